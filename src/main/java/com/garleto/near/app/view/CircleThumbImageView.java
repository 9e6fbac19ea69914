package com.garleto.near.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.mlj.framework.widget.imageview.MThumbImageView;

/**
 * 圆形网络缩略图
 */
public class CircleThumbImageView extends MThumbImageView {
	private final Path mPath = new Path();

	public CircleThumbImageView(Context context) {
		super(context);
	}

	public CircleThumbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
