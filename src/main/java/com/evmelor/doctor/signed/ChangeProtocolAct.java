/*
 * Agreement-change screen whose init does no setup.
 */
package com.evmelor.doctor.signed;

import com.ralvoro.BaseAct;

/**
 * 协议变更
 */
public class ChangeProtocolAct extends BaseAct {


	@Override
	protected void init() {

	}

}
