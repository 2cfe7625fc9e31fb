/*
 * Wraps one Visualizer on the global output mix: start and stop toggle capture, release frees it,
 * and getFormattedData reads the current waveform on each call.
 */
package com.zalvirel.veq;

import android.media.audiofx.Visualizer;

/**
 * Captures what the device plays through a Visualizer on the output mix (audio session 0). The
 * volume screens ask for type 0, the waveform, the one capture this reads.
 */
public class AudioCapture {
	private final Visualizer mVisualizer;

	public AudioCapture(int type, int size) {
		mVisualizer = new Visualizer(0);
		mVisualizer.setCaptureSize(size);
	}

	public void start() {
		mVisualizer.setEnabled(true);
	}

	public void stop() {
		mVisualizer.setEnabled(false);
	}

	public void release() {
		mVisualizer.release();
	}

	/**
	 * The latest captured samples as ints centred on 0, scaled by num / den. A failed capture
	 * gives no samples.
	 */
	public int[] getFormattedData(int num, int den) {
		byte[] raw = new byte[mVisualizer.getCaptureSize()];
		if (mVisualizer.getWaveForm(raw) != Visualizer.SUCCESS) {
			return new int[0];
		}
		int[] data = new int[raw.length];
		// Example with num 1, den 1: byte 0xFF gives 255 - 128 = 127 and 0x00 gives -128;
		// multiplying before dividing keeps small ratios from truncating to 0.
		for (int i = 0; i < raw.length; i++) {
			// Waveform samples are unsigned 8-bit, centred on 128.
			data[i] = ((raw[i] & 0xFF) - 128) * num / den;
		}
		return data;
	}
}
