/*
 * Integer codes for message "what" values and a connect timeout value.
 */
package ble;

public interface BleWhatInfo {
	int MARK_CONNECT_DEV_TIME_OUT = 0;
	int CMD_CONNECT_DEV = 1;
	int CLM = 2;
	int MARK_LOGIN_DEV_TIME_OUT = 3;
	int DATA = 4;
	int MARK_DATA = 5;
	int MARK_DATA_TIME_OUT = 6;
	int DOIT_DATA = 7;

	int CONNECT_DEV_TIMEOUT = 10;
}
