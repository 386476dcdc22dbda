package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field type, including the MedicInfoBean items in medlist, must also be
 * serializable.
 */
public class FollowDetialBean implements Serializable{
	public String hospitalId;//	string	医院ID
	public String doctorId;//	string	医生ID
	public String patientId;//	string	患者ID	是
	public String height;//	string	身高	是
	public String weight;//	string	体重	是
	public String bmi;//	string	BMI	是
	public String shr;
	public String dia;
	public String glyx;
	public String behavior;//	string	生活方式干预	是
	public String type;//	string	空腹餐后	是
	public String eatHabit;
	public String drink;//	string	饮酒	是
	public String smoke;//	string	吸烟	是
	public String sport;//	string	运动	是
	public String targetSmoke;//	string	目标吸烟	是
	public String targetDrink;//	string	目标饮酒	是
	
	public String patientName;
	public String targetSport;
	public String targetSportTime;
	public String arteriopalmus;
	public String symptom;//	string	目前症状	是
	public String adjust;
	public List<MedicInfoBean> medlist;//	用药List
	public String labCheck;//	string	实验室及其检查	是
	public String compliance;//	string	服药依从性	是
	public String others;//	string	其他情况	是
	public String flupClassify;
	public String flupWay;
	/**
	 * Held as text; no date format is enforced here.
	 */
	public String nextFlupDate;
	public String sportTime;
	public String isEffect;
	public String effect;
	public String  doctorName;
	public String  gluTime;
	
}
