/*
 * Serializable record of one bound device: rid, number, type, description, SIM, serial and index,
 * all strings, with a no-argument constructor.
 */
package com.bean;

import java.io.Serializable;

public class BindDevicesBean implements Serializable {
    public String rid;
    public String deviceNo;
    public String deviceType;
    public String deviceDesc;
    public String deviceSim;
    public String deviceSerial;
    public String deviceIndex;

    public BindDevicesBean() {

    }

}
