/*
 * Models one frame of the device protocol and turns it into bytes. A frame is the head byte, cmd,
 * little-endian seq and msgLength, state, param, a CRC8 checksum and the tail byte. toBytes builds
 * a frame for sending, and check rebuilds the same bytes to verify the checksum of a parsed frame.
 */
package ble.bp;

import ble.Tool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MessageBean {

	public static final byte MSG_HEAD = 91;
	public static final byte MSG_TAIL = 93;
	public byte cmd;
	public short seq;
	public byte[] param;
	public short msgLength;
	public byte state;
	public byte checksum;
	public boolean head = false;

	public MessageBean(byte cmd, short seq, byte[] param, byte state) {
		this.seq = 0;
		this.state = 0;
		this.cmd = cmd;
		this.seq = seq;
		this.param = param;
		// Nine fixed bytes: head, cmd, two of seq, two of length, state, checksum and tail; cmd 17
		// with one param byte gives 10.
		this.msgLength = (short) (this.param != null ? 9 + this.param.length
				: 9);
		this.state = state;
	}

	public MessageBean(byte cmd, byte[] param) {
		this(cmd, (short) 0, param, (byte) 0);
	}

	public MessageBean(byte cmd, short seq, byte[] param) {
		this(cmd, seq, param, (byte) 0);
	}

	public MessageBean() {
		this.seq = 0;
		this.state = 0;
	}

	public byte[] byShort(short s) {
		ByteBuffer buffer = ByteBuffer.allocate(2).order(
				ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(s);
		return buffer.array();
	}

	public byte[] toBytes() {
		Tool to = Tool.getIntance(msgLength);
		to.write(MSG_HEAD);
		to.write(cmd);

		try {
			to.write(byShort(seq));
			to.write(byShort(msgLength));
			to.write(state);

			if (param != null) {
				to.write(param);
			}
			// The checksum covers msgLength minus 3 bytes from index 1, that is cmd through param,
			// leaving out head, checksum and tail.
			checksum = CRC8.calcCrc8(to.getBuffer(), 1, msgLength - 3);

			to.write(checksum);
			to.write(MSG_TAIL);
		} catch (Throwable e) {
		}
		return to.getBuffer();
	}

	/**
	 * True when the stored checksum equals one computed over the same bytes toBytes uses; any
	 * exception counts as a mismatch.
	 */
	public boolean check() {
		Tool to = Tool.getIntance(msgLength);
		to.write(MSG_HEAD);
		to.write(cmd);
		try {
			to.write(byShort(seq));
			to.write(byShort(msgLength));
			to.write(state);
			 
			if (param != null) {
				to.write(param);
			}
			byte checksum = CRC8.calcCrc8(to.getBuffer(), 1, msgLength - 3);
			return this.checksum == checksum;
		} catch (Throwable e) {
			return false;

		}

	}

	@Override
	public String toString() {
		return "MessageBean [cmd=" + cmd + ", seq=" + seq + ", msgLength="
				+ msgLength + ", state=" + state + ", checksum=" + checksum
				+ "]";
	}
}
