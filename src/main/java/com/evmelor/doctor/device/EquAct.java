package com.evmelor.doctor.device;

/**
 * 设备检查 as opened from EquFra: the same screen as com.evmelor.doctor.EquAct.
 */
public class EquAct extends com.evmelor.doctor.EquAct {
}
