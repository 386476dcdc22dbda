package com.ble;

import java.util.UUID;

/**
 * GATT layout of the serial-port cuffs and ECG recorders. A two-letter name (BG…, BD…) is the
 * "double" module: service ffe0 with one characteristic ffe1 that notifies and takes writes; the
 * others (J…, H…) are the "single" module: service ff12, notify ff02, write ff01.
 */
public class BleDefineds {

	public static class Service {
		public static final UUID DOUBLE = BleUtils.fromString(ble.BleDefineds.DoubleDev);
		public static final UUID SINGLE = BleUtils.fromString(ble.BleDefineds.SingleDev);
	}

	public static class Characteristic {
		public static final UUID DOUBLE = BleUtils.fromString(ble.BleDefineds.DoubleRead);
		public static final UUID SINGLE_NOTIFY = BleUtils.fromString(ble.BleDefineds.SingleRead);
		public static final UUID SINGLE_WRITE = BleUtils.fromString(ble.BleDefineds.SingleWrite);
	}

	/** Text commands written to the device: start a measurement (cuff) or the stream (ECG). */
	public static class Cmd {
		public static final String START_BP = "+SLA:1^";
		public static final String START_ECG = "+ECG:1^";
	}
}
