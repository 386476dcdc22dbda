/*
 * Integer codes 1000 to 1004 for Bluetooth open, close, search, device identification and clear
 * actions, plus the standard Serial Port Profile UUID for RFCOMM sockets.
 */
package com.evmelor.doctor.user.clm.ble;

import java.util.UUID;

public class BltContant {

    // 开启蓝牙
    public static final int BLUE_TOOTH_OPEN = 1000;
    // 关闭蓝牙
    public static final int BLUE_TOOTH_CLOSE = 1001;
    // 搜索自己的蓝牙
    public static final int BLUE_TOOTH_SEARTH = 1002;
    // 谁是我的蓝牙
    public static final int BLUE_TOOTH_MY_SEARTH = 1003;
    // 清空数据
    public static final int BLUE_TOOTH_CLEAR = 1004;


    public static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

}
