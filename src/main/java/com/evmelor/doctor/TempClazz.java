package com.evmelor.doctor;

import java.io.Serializable;

/**
 * A038 reply: the number of warnings still to handle in the hospital.
 */
public class TempClazz implements Serializable {
	public int total;
}
