package ble.bp;

/**
 * CRC-8 (polynomial x^8 + x^2 + x + 1, initial value 0) over frame bytes.
 */
public class CRC8 {

	public static byte calcCrc8(byte[] data) {
		return calcCrc8(data, 0, data.length);
	}

	public static byte calcCrc8(byte[] data, int offset, int len) {
		int crc = 0;
		for (int i = offset; i < offset + len; i++) {
			crc ^= data[i] & 0xFF;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
			}
		}
		return (byte) crc;
	}
}
