/*
 * Seek bar that narrows its track to a 20dp band and writes the progress with a percent sign,
 * centered on the thumb.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.rendalin.lingtong.util.DensityUtil;

public class NumSeekbar extends SeekBar {
	private Paint mPaint;

	private Context context;

	public NumSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(DensityUtil.dpToPx(context, 11));
		mPaint.setColor(Color.parseColor("#548aed"));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = this.getThumb().getBounds();
		Rect mProgress = this.getProgressDrawable().getBounds();
		int mCenter = (mProgress.bottom - mProgress.top) / 2;
		// Keeps the track's vertical middle and gives it a 20dp height. The new bounds share that
		// middle, so repeated draws stay stable. The change shows on the next draw, since
		// super.onDraw already ran.
		this.getProgressDrawable().setBounds(mProgress.left, mProgress.top + mCenter - DensityUtil.dpToPx(context, 10),
				mProgress.right, mProgress.top + mCenter + DensityUtil.dpToPx(context, 10));

		float ascent = mPaint.ascent();
		float fontHeight = mPaint.descent() - ascent;
		int mBoundsWidth = bounds.width();
		int mBoundsHeight = bounds.height();
		String mProgressNum = this.getProgress() + "%";
		// Baseline example: thumb top 10, height 40, ascent -12 and descent 3 give 10 + 12 + (40 -
		// 15) / 2 = 34.5.
		canvas.drawText(mProgressNum, bounds.left + (mBoundsWidth - mPaint.measureText(mProgressNum)) / 2,
				bounds.top - ascent + (mBoundsHeight - fontHeight) / 2, mPaint);
	}

}
