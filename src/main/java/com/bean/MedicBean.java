/*
 * Describes one medicine in use through public string fields and turns the meal-timing code into a
 * display label.
 */
package com.bean;

import java.io.Serializable;

/**
 * @Description: 在用药品
 */
public class MedicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String adviceId, medName, dosage, period, frequency, mesure, startDate;
    private String beforeOrAfterMeal;

    /**
     * Returns "饭前" for code "1" and "饭后" for "2". Null or any other value gives an empty string,
     * and the raw code cannot be read back.
     */
    public String getBeforeOrAfterMeal() {
        if ("1".equals(beforeOrAfterMeal)) {
            return "饭前";
        } else if ("2".equals(beforeOrAfterMeal)) {
            return "饭后";
        } else {
            return "";
        }
    }

    public void setBeforeOrAfterMeal(String beforeOrAfterMeal) {
        this.beforeOrAfterMeal = beforeOrAfterMeal;
    }

}
