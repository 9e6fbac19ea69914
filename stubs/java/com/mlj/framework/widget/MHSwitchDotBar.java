// Replacement of the library's page-indicator dots, written from the app's callers: count dots, the focused one highlighted.
package com.mlj.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MHSwitchDotBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int focusIndex;

	public MHSwitchDotBar(Context context) {
		super(context);
	}

	public MHSwitchDotBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDatas(int count, int focusIndex) {
		this.count = count;
		this.focusIndex = focusIndex;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == focusIndex ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
		}
	}
}
