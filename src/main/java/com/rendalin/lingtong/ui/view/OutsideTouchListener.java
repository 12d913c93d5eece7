/*
 * Dismisses the popup when a touch is released above or below its operation area, and consumes
 * every touch.
 */
package com.rendalin.lingtong.ui.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.rendalin.lingtong.R;

class OutsideTouchListener implements View.OnTouchListener
{
	final VideoSelectPopup dialog;

	OutsideTouchListener(VideoSelectPopup dialog)
	{
		this.dialog = dialog;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int top = dialog.contentView.findViewById(R.id.operation_layout).getTop();
		int bottom = dialog.contentView.findViewById(R.id.operation_layout).getBottom();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
		    // Only the vertical position counts. With the area's top at 300 and bottom at 600, a
		    // release at y 650 dismisses and one at 450 does not.
		    if (y < top || y > bottom) {
		    	dialog.dismiss();
		    }
		}
		return true;
	}
}
