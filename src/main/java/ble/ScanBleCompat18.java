package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Scanner on the API-18 LeScanCallback. It parses the raw advertising record itself.
 */
public class ScanBleCompat18 extends ScanDev implements BluetoothAdapter.LeScanCallback {

	public ScanBleCompat18(ScanResultCallback mScanResult) {
		super(mScanResult);
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		// check is true for unnamed devices or MACs already seen this scan.
		if (check(device))
			return;
		UUID uuid = parseUUIDs(scanRecord);
		if (uuid != null)
			find(uuid, device);
	}

	@Override
	protected void startScan() {
		BluetoothAdapter.getDefaultAdapter().startLeScan(this);
	}

	@Override
	protected void stopScan() {
		BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
	}

	/**
	 * Returns the first service UUID in the AD structures, or null. Each structure is
	 * [len][type][data], and len counts the type byte plus the data.
	 */
	public UUID parseUUIDs(final byte[] advdata) {
		final byte[] advData = advdata;
		int offset = 0;
		final UUID uuid = null;

		while (offset < (advData.length - 2)) {
			int len = advData[offset++] & 0xFF;
			if (len == 0)
				break;
			// A structure running past the record ends parsing.
			if (offset + len > advData.length)
				break;

			int type = advData[offset++];
			switch (type) {
			case 0x02: // Partial list of 16-bit UUIDs
			case 0x03: // Complete list of 16-bit UUIDs
			{
				// Only the first 16-bit UUID is taken; bytes F0 FF yield "fff0".
				if (len > 2) {
					// the 16-bit UUID is stored little-endian
					String UUID16 = String.format("%02x", advData[offset] & 0xFF);
					UUID16 = String.format("%02x", advData[offset + 1] & 0xFF) + UUID16;
					UUID u = UUID.fromString(UUID16 + "-0000-1000-8000-00805f9b34fb");
					return u;
				}
			}
				break;
			case 0x06:// Partial list of 128-bit UUIDs
			case 0x07:// Complete list of 128-bit UUIDs
			{
				// Loop through the advertised 128-bit UUID's.
				while (len >= 16) {
					try {
						// Wrap the advData bytes into a ByteBuffer
						// to make it easier to do
						// the subsequent operations.
						ByteBuffer buffer = ByteBuffer.wrap(advData, offset,
								16).order(ByteOrder.LITTLE_ENDIAN);

						// Mask off the low 64 bits (of 128)
						long lsb = buffer.getLong();
						long msb = buffer.getLong();

						// In little-endian order the first 8 bytes are the low half, which is why
						// lsb is read before msb.
						return new UUID(msb, lsb);

					} catch (IndexOutOfBoundsException e) {
						// Defensive programming.
						continue;
					} finally {
						// Move the offset to read the next uuid.
						offset += 16;
						len -= 16;
					}
				}
			}
				break;
			default: {
				// len - 1 because the type byte was already consumed.
				offset += (len - 1);
			}
				break;
			}
		}
		return uuid;
	}
}
