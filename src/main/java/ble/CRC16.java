package ble;

/**
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) of the qLabs frames.
 */
public class CRC16 {

	public static int calcCrc16(byte[] data) {
		int crc = 0xFFFF;
		for (byte d : data) {
			crc ^= (d & 0xFF) << 8;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}

	/** The CRC as two bytes, high byte first, as they follow the frame. */
	public static byte[] calcCrc16B(byte[] data) {
		int crc = calcCrc16(data);
		return new byte[]{(byte) (crc >> 8), (byte) crc};
	}
}
