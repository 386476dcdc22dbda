package com.ble;

import com.ralvoro.IOUtils;

import java.io.File;

/**
 * ECG helpers on top of ble.BleUtils (UUID short forms). Samples are 10 bits, 128 per second.
 */
public class BleUtils extends ble.BleUtils {

	public static final int RATE = 128;

	/**
	 * Unpacks 10-bit samples, most significant bit first: every 5 bytes from offset give 4
	 * samples, until out is full.
	 */
	public static void DecodeData5BTo4W(int offset, byte[] src, int[] out) {
		for (int i = 0; i < out.length; i++) {
			int bit = i * 10, v = 0;
			for (int k = 0; k < 10; k++, bit++) {
				v = (v << 1) | ((src[offset + bit / 8] >> (7 - bit % 8)) & 1);
			}
			out[i] = v;
		}
	}

	/**
	 * Heart rate (beats per minute) of the samples: R peaks are the local maxima above 60% of the
	 * range, at least 0.25 s apart; 0 when fewer than two are found.
	 */
	public static int Analysis(double[] samples) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (double s : samples) {
			min = Math.min(min, s);
			max = Math.max(max, s);
		}
		if (max - min < 1)
			return 0;
		double level = min + (max - min) * 0.6;
		int first = -1, last = -1, beats = 0;
		for (int i = 1; i < samples.length - 1; i++) {
			if (samples[i] >= level && samples[i] >= samples[i - 1] && samples[i] > samples[i + 1]
					&& (last < 0 || i - last >= RATE / 4)) {
				if (first < 0)
					first = i;
				else
					beats++;
				last = i;
			}
		}
		return beats == 0 ? 0 : Math.round(60f * RATE * beats / (last - first));
	}

	/** The file of an ECG record, named by the time it was saved. */
	public static File getFile(long time) {
		return IOUtils.getFile("ecg", time + ".ecg");
	}
}
