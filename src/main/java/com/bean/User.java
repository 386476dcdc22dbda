/*
 * Holds one patient as serializable strings and derives display values from them: a shortened
 * name, a signed flag, an age and a localized sex. The age comes from the identity number through
 * IDCardValidate when that check returns empty, and otherwise from birthday. Equality and hashing
 * use patientId, while ordering uses namePinyin, so the two can disagree.
 */
package com.bean;

import android.content.Context;
import android.text.TextUtils;

import com.evmelor.doctor.R;
import com.evmelor.doctor.signed.IDCardValidate;
import com.ralvoro.FormatUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class User implements Serializable, Comparable<User>{

	private static final long serialVersionUID = 805376151964621831L;
	public String hospitalId;
	public String patientId;
	public String patientName;
	public String namePinyin;
	public String birthday;// 生日
	public String mobileNo;// 手机号
	public String sex;// 性别1男2女
	public String bloodGrade;
	public String headPhoto;// 头像
	public String diseaseType;
	public String deviceFlag;// 设备标志
	public String isSigned;// 签约
	public String signedNo;
	public String identityNo;
	public String bedNo;
	public String registerNo;

	/**
	 * Public and mutable, included in toString but not in equals or hashCode.
	 */
	public boolean isChecked = false;

	@Override
	public String toString()
	{
		return "User{" + "hospitalId='" + hospitalId + '\'' + ", patientId='" + patientId + '\'' + ", patientName='" + patientName + '\'' + ", namePinyin='" + namePinyin + '\'' + ", birthday='"
				+ birthday + '\'' + ", mobileNo='" + mobileNo + '\'' + ", sex='" + sex + '\'' + ", bloodGrade='" + bloodGrade + '\'' + ", headPhoto='" + headPhoto + '\'' + ", diseaseType='" + diseaseType
				+ '\'' + ", deviceFlag='" + deviceFlag + '\'' + ", isSigned='" + isSigned + '\'' + ", signedNo='" + signedNo + '\'' + ", identityNo='" + identityNo + '\'' + ", bedNo='" + bedNo + '\''
				+ ", registerNo='" + registerNo + '\'' + ", isChecked=" + isChecked + '}';
	}

	public String showName(){
		// Null or empty gives "". A ten-character name keeps its first eight characters and gains
		// "...".
		if (TextUtils.isEmpty(patientName)) {
			return "";
		}
		if (patientName.length() > 8) {
			return patientName.substring(0, 8) + "...";
		}
		return patientName;
	}


	public boolean isSigned(){
		// Only the exact string "1" counts; null or any other value is false.
		if ("1".equals(isSigned)) {
			return true;
		}
		return false;
	}

	public String getAge(){
		int i = getAgeInteger();
		// Any age of 0 or less shows as "", so a child under one year gets no age text.
		return i > 0 ? String.valueOf(i)+ "岁":"";
	}

	public int getAgeInteger(){
		try {
			// The identity number is used only when IDCardValidate.IDCardValidate returns null or
			// empty. A ParseException is printed and falls through to the birthday path.
			if (TextUtils.isEmpty(IDCardValidate.IDCardValidate(identityNo))) {
				return IDCardValidate.getAge(identityNo);//直接获取身份证的年龄　
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If the parse yields null, getAge returns 0.
		Date birthDay = FormatUtils.parse("yyyyMMdd", birthday);
		int age = getAge(birthDay);
		return age;
	}

	/**
	 * 根据出生日期返回到当前的年龄
	 * 
	 * @param birthday
	 *            出生日期
	 * @return 根据出生日期返回到当前的年龄 int
	 */
	public static int getAge(Date birthday) {
		// Returns 0 for a null date or a date in the future. Otherwise it subtracts the years and
		// takes one off when today's day of year is still before the birth's: born on day 200 of
		// 1990 and checked on day 150 of 2020 gives 30 - 1 = 29.
		int age = 0;
		Calendar born = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		if (birthday != null) {
			now.setTime(new Date());
			born.setTime(birthday);
			if (born.after(now)) {
				return 0;
			}
			age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
			int bornDayOfYear = born.get(Calendar.DAY_OF_YEAR);
			if (nowDayOfYear < bornDayOfYear) {
				age -= 1;
			}
		}
		return age;
	}

	public String getSex(Context context){
		if ("1".equals(sex)) {
			return context.getString(R.string.man);
		}else if ("2".equals(sex)) {
			return context.getString(R.string.woman);
		}
		// Any code other than "1" or "2" also clears the field to "", a side effect of calling
		// this getter.
		sex="";
		return "";
	}
	/**
	 * Equality and hash use patientId only, so two patients whose names share a pinyin stay apart
	 * in sets and maps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((patientId == null) ? 0 : patientId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		// Two users whose patientId is null are equal.
		if (patientId == null) {
			if (other.patientId != null)
				return false;
		} else if (!patientId.equals(other.patientId))
			return false;
		return true;
	}

	/**
	 * 按字母排列
	 */
	@Override
	public int compareTo(User another) {
		// Users with a null or empty pinyin sort after all others, and two such users compare as
		// 0. Otherwise case is ignored, so "li" comes before "Wang".
		if (TextUtils.isEmpty(namePinyin)) {
			if (TextUtils.isEmpty(another.namePinyin)) {
				return 0;
			}
			else {
				return 1;
			}
		}else if (TextUtils.isEmpty(another.namePinyin)) {
			return -1;
		}
		return namePinyin.compareToIgnoreCase(another.namePinyin);
	}
	
	
}
