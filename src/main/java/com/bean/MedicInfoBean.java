/*
 * Plain holder of a medicine name, dosage and period as public strings.
 */
package com.bean;

/**
 * @Description: 随访药品
 */
public class MedicInfoBean{
    public String dosage, period, medName;
}
