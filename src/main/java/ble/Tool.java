package ble;

import java.io.ByteArrayOutputStream;

/**
 * Builds one frame of a known length. getBuffer() returns the array itself, sized to the length
 * given to getIntance, so a frame written in full needs no copy.
 */
public class Tool extends ByteArrayOutputStream {

	public static Tool getIntance(int size) {
		return new Tool(size);
	}

	protected Tool(int size) {
		super(Math.max(size, 1));
	}

	public byte[] getBuffer() {
		return buf;
	}
}
