package com.garleto.near.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belrizo.xsjzb333.R;

/**
 * 语音气泡（自己发的，靠右）
 */
public class PlayRightBubble extends PlayBubble {

	public PlayRightBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.audio_right_bubble;
	}

	@Override
	protected int getBubbleResId() {
		return R.drawable.bg_right_bubble;
	}

	@Override
	protected int getNormalResId() {
		return R.drawable.ic_right_bubble_normal;
	}

	@Override
	protected int[] getWaveResIds() {
		return new int[] { R.drawable.ic_right_bubble_1, R.drawable.ic_right_bubble_2, R.drawable.ic_right_bubble_3 };
	}
}
