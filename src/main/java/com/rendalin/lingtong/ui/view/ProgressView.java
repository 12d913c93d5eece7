/*
 * Draws circular progress: a ring, an arc swept clockwise from the top by progress over fMax times
 * 360 degrees, and the integer progress plus a percent sign at the center. setfMax needs a
 * positive maximum before setProgress clamps the value, computes the sweep and redraws.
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
public class ProgressView extends View {
	private float progress;
	private float fArcNum;
	private float fMax;

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 得到控件的宽度和高度
		int center = this.getWidth() >> 1;
		int centerH = this.getHeight() >> 1;
		// Sizes follow the smaller half-dimension; a 200 by 300 view gives c 100, ring radius 50,
		// arc radius 45 and ring stroke 5.
		int c = center > centerH ? centerH : center;
		int innerCycle = c >> 1;
		int outerCycle = innerCycle * 9 / 10;
		int diffrenceCycle = innerCycle * 1 / 10;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		if (fArcNum >= 0) {
			// 画内圆
			paint.setColor(Color.parseColor("#959595"));
			paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
			paint.setStrokeWidth(diffrenceCycle); // 线描边的宽度
			canvas.drawCircle(center, centerH, innerCycle, paint);
		}

		// 画外圆
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
		RectF oval2 = new RectF(center - outerCycle, centerH - outerCycle, center + outerCycle, centerH + outerCycle);
		canvas.drawArc(oval2, -90, fArcNum, false, paint);

		// 绘制百分比文字
		paint.setColor(Color.parseColor("#e6e6e6"));
		// The division comes first: radius 50 gives 50 / 4 * 3 = 36.
		paint.setTextSize(innerCycle / 4 * 3);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1);

		int percent = (int) progress;
		String fstrPrect = percent + "%";
		Paint.FontMetrics fm = paint.getFontMetrics();
		float mPercent = paint.measureText(fstrPrect);
		// This baseline centers the font's top-to-bottom box on the view's vertical middle.
		canvas.drawText(fstrPrect, center - mPercent / 2, centerH - fm.bottom + (fm.bottom - fm.top) / 2, paint);
	}

	public void setProgress(float i) {
		if (i > fMax) {
			i = fMax;
		}

		if (i <= fMax) {
			progress = i;
			// Example: fMax 200 and input 50 give a 90 degree sweep, while the text reads 50%
			// because it prints progress itself.
			fArcNum = (progress / fMax) * 360;
		}
		// 刷新绘画,调用onDraw方法
		invalidate();
	}
	
	public float getProgress() {
		return progress;
	}

	public float getfArcNum() {
		return fArcNum;
	}

	public void setfArcNum(float fArcNum) {
		this.fArcNum = fArcNum;
	}

	public float getfMax() {
		return fMax;
	}

	public void setfMax(float fMax) {
		this.fMax = fMax;
	}

}
