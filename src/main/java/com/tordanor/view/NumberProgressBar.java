package com.tordanor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A page-load progress bar: the reached part of 0..100 drawn over the unreached part. */
public class NumberProgressBar extends View {

	private static final int MAX = 100;
	private final Paint paint = new Paint();
	private int progress;

	public NumberProgressBar(Context context) {
		super(context);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public void incrementProgressBy(int by) {
		setProgress(progress + by);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float reached = getWidth() * progress / (float) MAX;
		paint.setColor(Color.rgb(255, 102, 0));
		canvas.drawRect(0, 0, reached, getHeight(), paint);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(reached, 0, getWidth(), getHeight(), paint);
	}
}
