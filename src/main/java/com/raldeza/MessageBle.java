package com.raldeza;

import ble.bp.MessageBean;

import java.nio.ByteBuffer;

/**
 * A frame of the HM113B/HM116B cuffs, the same frame as ble.bp.MessageBean: '[' cmd seq(LE16)
 * len(LE16) state param crc8 ']'. MessageParser fills it byte by byte; serilized() gives it ready
 * for BleManager.to().
 */
public class MessageBle extends MessageBean {

	public MessageBle() {
		super();
	}

	public MessageBle(byte cmd, short seq, byte[] param) {
		super(cmd, seq, param);
	}

	public ByteBuffer serilized() {
		return ByteBuffer.wrap(toBytes());
	}

	/** The frames' checksum, also used for the Wi-Fi settings text of the HM116W. */
	public static class CRC8 extends ble.bp.CRC8 {
	}
}
