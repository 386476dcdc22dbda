package com.bean;

/**
 * One entry of a consultation record's history lists (allergy, disease, trauma, transfusion,
 * deformity, family). Bound only through R.xml.disease: name to R.id.name, date to R.id.date.
 */
public class DiseaseHistoryBean {
    public String name;
    public String date;
}
