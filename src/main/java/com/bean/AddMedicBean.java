/*
 * Serializable record of one medicine entry: its name, dosage and times, each kept as a public
 * string.
 */
package com.bean;

import java.io.Serializable;

public class AddMedicBean implements Serializable {

    public String medicname;
    public String dosage;
    public String some_times;

    public AddMedicBean() {

    }
}
