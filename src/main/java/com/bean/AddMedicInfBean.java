/*
 * Serializable medicine information: effect, dependence and untoward-effect text, plus a list of
 * AddMedicBean entries.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

public class AddMedicInfBean implements Serializable{

    public String effect;
    public String dependence;
    public String untowardEffect;

    public List<AddMedicBean> medInfo;
}
