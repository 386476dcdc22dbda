package com.evmelor.doctor.user.life;

/**
 * 体育锻炼
 */
public class SportAct extends LifeBaseAct {
	@Override
	protected String[] rows() {
		return new String[] { "exerciseFreqCode;锻炼频率", "exerciseDurationMins;每次锻炼时间(分钟)", "exerciseMonths;坚持锻炼时间(月)", "exerciseWay;锻炼方式" };
	}

	@Override
	protected String title() {
		return "体育锻炼";
	}
}
