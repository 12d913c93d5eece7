/*
 * Circular progress drawn in one color throughout: a ring, an arc that starts at twelve o'clock
 * and sweeps clockwise in proportion to progress over fMax, and the progress value with a percent
 * sign in the middle. Unlike ProgressView it redraws through postInvalidate.
 */
package com.rendalin.lingtong.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class ProgressViewBlue extends View {
	private float progress;
	private float fArcNum;
	private float fMax;

	public ProgressViewBlue(Context context) {
		super(context);
	}

	public ProgressViewBlue(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 得到控件的宽度和高度
		int center = this.getWidth() >> 1;
		int centerH = this.getHeight() >> 1;
		// For a 100 by 80 view: c 40, ring radius 20, arc radius 18 and ring stroke 2.
		int c = center > centerH ? centerH : center;
		int innerCycle = c >> 1;
		int outerCycle = innerCycle * 9 / 10;
		int diffrenceCycle = innerCycle * 1 / 10;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// A negative sweep, as from a negative progress, which setProgress does not raise to zero,
		// skips the ring and leaves the arc with the default stroke width.
		if (fArcNum >= 0) {
			// 画内圆
			paint.setColor(Color.parseColor("#499BF7"));
			paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
			paint.setStrokeWidth(diffrenceCycle); // 线描边的宽度
			canvas.drawCircle(center, centerH, innerCycle, paint);
		}

		// 画外圆
		paint.setColor(Color.parseColor("#499BF7"));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
		RectF oval2 = new RectF(center - outerCycle, centerH - outerCycle, center + outerCycle, centerH + outerCycle);
		canvas.drawArc(oval2, -90, fArcNum, false, paint);

		// 绘制百分比文字
		paint.setColor(Color.parseColor("#499BF7"));
		paint.setTextSize(innerCycle / 4 * 3);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1);

		int percent = (int) progress;
		String fstrPrect = percent + "%";
		Paint.FontMetrics fm = paint.getFontMetrics();
		float mPercent = paint.measureText(fstrPrect);
		canvas.drawText(fstrPrect, center - mPercent / 2, centerH - fm.bottom + (fm.bottom - fm.top) / 2, paint);
	}

	public void setProgress(float i) {
		if (i > fMax) {
			i = fMax;
		}

		if (i <= fMax) {
			progress = i;
			fArcNum = (progress / fMax) * 360;
			// postInvalidate may be called off the UI thread, so setProgress can run on a
			// background thread.
			postInvalidate();
		}

	}
	
	public float getProgress() {
		return progress;
	}

	public float getfArcNum() {
		return fArcNum;
	}

	/**
	 * Changes the sweep alone and does not redraw, so arc and text can disagree until setProgress
	 * runs again.
	 */
	public void setfArcNum(float fArcNum) {
		this.fArcNum = fArcNum;
	}

	public float getfMax() {
		return fMax;
	}

	/**
	 * Does not recompute the sweep; the new maximum applies from the next setProgress call, which
	 * divides by it.
	 */
	public void setfMax(float fMax) {
		this.fMax = fMax;
	}

}
