/*
 * Connection and measurement stages BpService reports to its BpV listener.
 */
package ble.bp;

public enum BpStatus {

	Bluetoothoff, BluetoothOpening, Bluetoothon, ScannerDev, NoFondDev, FondDev, ConnectTimeOut,
	Logining, LoginTimeOut, Clming, Fail, Success

}
