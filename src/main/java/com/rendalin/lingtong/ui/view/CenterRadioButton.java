/*
 * Vertically centers the top compound drawable (index 1) and the text of a radio button as one
 * block, by setting a top padding on the first draw.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.rendalin.lingtong.ui.util.image.DrawableUtil;

public class CenterRadioButton extends RadioButton {

	private boolean needsCentering = true;
	
	public CenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CenterRadioButton(Context context) {
		super(context);
		init();
	}
	
	private void init() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Runs once, because setPadding asks for a new layout and redraw; later text or icon
		// changes are not re-centered.
		if (needsCentering) {
			// Get the drawable bitmap
			Bitmap iconBitmap = DrawableUtil.toBitmap(getCompoundDrawables()[1]);
			// Height of the icon
			int iconHeight = iconBitmap.getHeight();
			// Measure the text bounds
			Paint textPaint = getPaint();
			String text = getText().toString();
			Rect rc = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rc);
			// Height of the text
			int textHeight = rc.height();
			// Center icon and text vertically through the top padding
			int topPadding = (getHeight() - iconHeight - textHeight) >> 1;
			setPadding(0, topPadding, 0, 0);
			needsCentering = false;
		}
		super.onDraw(canvas);
	}
}
