package com.evmelor.doctor.user.life;

/**
 * 饮酒情况
 */
public class DrinkAct extends LifeBaseAct {
	@Override
	protected String[] rows() {
		return new String[] { "drinkFreqCode;饮酒频率", "alcoholType;饮酒种类", "dailyDrinkAmt;日饮酒量(两)", "startDrinkAge;开始饮酒年龄", "stopDrinkMark;是否戒酒", "stopDrinkAge;戒酒年龄" };
	}

	@Override
	protected String title() {
		return "饮酒情况";
	}
}
