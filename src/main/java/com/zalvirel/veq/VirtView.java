/*
 * Reuses BassView's track, drag handling and 0..1000 mapping unchanged, swapping only the level
 * hooks so drags read, store and apply VirtLevel through SetVIRT.
 */
package com.zalvirel.veq;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same knob as BassView, for the virtualizer strength MusicVolumeEQ.VirtLevel.
 */
public class VirtView extends BassView {
	public VirtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int getLevel() {
		return MusicVolumeEQ.VirtLevel;
	}

	@Override
	void putLevel(int level) {
		MusicVolumeEQ.VirtLevel = level;
	}

	@Override
	public void setEQ() {
		MusicVolumeEQ.SetVIRT();
	}
}
