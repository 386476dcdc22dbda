/*
 * Activity whose `init` is empty, so it adds nothing to `BaseAct`.
 */
package com.evmelor.doctor.signed;

import com.ralvoro.BaseAct;

public class SignedAct extends BaseAct {

  @Override
  protected void init() {
  }

}
