/*
 * Holds one string per symptom, plus an "other" and a "nothing" entry.
 */
package com.bean;

import java.io.Serializable;

public class SymptomBean implements Serializable{

	public String headache;
	public String palpitation;
	public String giddiness;
	public String suck;
	public String breath;
	public String epistaxis;
	public String other;
	public String nothing;
}
