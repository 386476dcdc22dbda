package com.bean;

import java.io.Serializable;

/**
 * H5 家属病史 familyDiseases String H5 家属病史 patientRelCode 是 String 00 父 个人与家属关系 11
 * 母 个人与家属关系 12 兄弟 个人与家属关系 13 姐妹 个人与家属关系 14 之女 个人与家属关系 15 之子 个人与家属关系 16 祖父母
 * 个人与家属关系 17 孙子 个人与家属关系 18 外曾祖父母 个人与家属关系 19 曾孙子 个人与家属关系 20 姐（妹）夫 个人与家属关系 29 姐（妹）夫
 * 个人与家属关系 21 嫂、弟妇 个人与家属关系 22 姑、姨父 个人与家属关系 23 舅母 个人与家属关系 24 甥 个人与家属关系 25 外甥女
 * 个人与家属关系 26 堂兄弟、表兄弟、堂姐妹、表姐妹 个人与家属关系 27 孙媳、孙婿 个人与家属关系 28 未说明 个人与家属关系 99 其他 个人与家属关系
 * 30 COPD 婚姻状况 40 轻中度COPD 婚姻状况 41 重度COPD 婚姻状况 42 慢性支气管炎 婚姻状况 43 支气管哮喘 婚姻状况 44
 * 支气管扩张 婚姻状况 45 结核病 婚姻状况 46 支气管扩张 婚姻状况 48 ILD 婚姻状况 47 纵膈占位病变 婚姻状况 49 气胸 婚姻状况
 * 50 肺癌 婚姻状况 51 肺栓塞 婚姻状况 52 肺大泡 婚姻状况 53 慢性阻塞性肺气肿 婚姻状况 54 未分类肺气肿 婚姻状况 55 囊肿 婚姻状况 56
 * 慢性支气管炎 婚姻状况 71 胸腔积液 婚姻状况 57 支气管肺大泡 婚姻状况 61 支气管扩张症 婚姻状况 62 胸腔积液 婚姻状况 72 肺炎
 * 婚姻状况 73 睡眠呼吸紊乱 婚姻状况 74 肺大泡 婚姻状况 75 气胸 婚姻状况 76
 * 
 */
public class H5Bean implements Serializable {
	public String familyDiseases;
	public String patientRelCode;// 个人与家属关系(01,02)
	public String otherDiseaseName;

	public String name() {
		// Delegates to GetValue.toDiseases, passing familyDiseases unchanged, even when it is
		// null.
		return GetValue.toDiseases(familyDiseases);
	}

	public String rel() {
		// Same backward scan as the other beans: a later duplicate code wins, and no match returns
		// an empty string.
		for (int i = GetValue.Data.size() - 1; i >= 0; i--) {
			if (GetValue.Data.get(i).first.equals(patientRelCode)) {
				return GetValue.Data.get(i).second;
			}
		}
		return "";
	}

}
