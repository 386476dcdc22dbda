package com.evmelor.doctor.user.life;

/**
 * 吸烟情况
 */
public class SmonkAct extends LifeBaseAct {
	@Override
	protected String[] rows() {
		return new String[] { "smokeStatusCode;吸烟状态", "dailySmokeAmt;日吸烟量(支)", "startSmokeAge;开始吸烟年龄", "stopSmokeAge;戒烟年龄" };
	}

	@Override
	protected String title() {
		return "吸烟情况";
	}
}
