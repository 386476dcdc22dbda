/*
 * Reassembles protocol frames from a byte stream one byte at a time. A single shared instance
 * keeps parser state between calls, so a frame may arrive across several buffers. init(byte) walks
 * from head through cmd, seq, length, state, payload, checksum and tail, and yields a MessageBean
 * only when the tail matches and check passes.
 */
package ble.bp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MessageFactory {
	static MessageFactory instance = new MessageFactory();
	/**
	 * Parser state: 0 waits for the head byte, 1 reads cmd, 2 and 4 read the two-byte seq and
	 * length, 6 the state byte, 7 the payload, 8 the checksum and 9 the tail.
	 */
	int status = 0;
	byte cmd;
	short seq;
	short msgLength;
	private byte temp;
	byte crc;
	byte payload[] = null;
	int index;
	int length;
	ByteBuffer byteBuffer = ByteBuffer.allocate(2).order(
			ByteOrder.LITTLE_ENDIAN);
	int MSG_FIX = 9;

	public static MessageFactory create() {
		return instance;
	}

	/**
	 * Resets to waiting for a head byte, dropping any partial frame.
	 */
	public void init() {
		status = 0;
	}

	// Feeds one received byte into the parser; returns a message once complete and valid
	public MessageBean init(byte e) {

		switch (status) {
		case 0:
			if (e == MessageBean.MSG_HEAD) {
				status = 1;
			}
			break;
		case 1:
			status = 2;
			((Buffer) byteBuffer).rewind();
			cmd = e;
			break;
		case 2:
			byteBuffer.put(e);
			if (byteBuffer.position() == 2) {
				((Buffer) byteBuffer).rewind();
				seq = byteBuffer.getShort();
				((Buffer) byteBuffer).rewind();
				status = 4;
			}
			break;
		case 4:
			byteBuffer.put(e);
			if (byteBuffer.position() == 2) {
				((Buffer) byteBuffer).rewind();
				msgLength = byteBuffer.getShort();
				status = 6;

			}
			break;
		case 6:
			temp = e;
			// A length below the 9 fixed bytes drops the frame; exactly 9 means no payload, so the
			// checksum byte comes next.
			if (msgLength < MSG_FIX) {
				status = 0;
				break;
			}
			if (msgLength == MSG_FIX) {
				payload = null;
				status = 8;
				break;
			}
			// For example, msgLength 12 leaves 3 payload bytes.
			length = msgLength - MSG_FIX;
			index = 0;
			status = 7;
			payload = new byte[length];
			break;
		case 7:

			length--;
			payload[index++] = e;
			if (length == 0) {
				status = 8;
			}
			break;
		case 8:
			crc = e;
			status = 9;
			break;
		case 9:
			status = 0;
			// Any other byte here, or a checksum mismatch, discards the frame and returns null;
			// status is already 0, so the next head byte starts over.
			if (e == MessageBean.MSG_TAIL) {
				MessageBean test = new MessageBean();
				test.checksum = crc;
				test.cmd = cmd;
				test.msgLength = msgLength;
				test.param = payload;
				test.seq = seq;
				test.state = temp;
				if (test.check()) {
					return test;
				}
			}
			break;
		}
		return null;
	}

}
