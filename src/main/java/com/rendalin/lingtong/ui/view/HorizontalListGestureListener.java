/*
 * Turns gestures on a horizontal list into scrolling and item events. Down and fling go back to
 * the list, and scroll distances are summed for layout. Taps and long presses are matched to the
 * child under the finger.
 */
package com.rendalin.lingtong.ui.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final HorizontalListView listView;

	HorizontalListGestureListener(HorizontalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent event)
	{
		return listView.onDown(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return listView.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		synchronized(listView)
		{
			// Distances are summed into nextScrollX under the list's lock before a layout is
			// requested.
			listView.nextScrollX += (int) distanceX;
		}
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// Only the first child containing the touch gets events. Its adapter position is its child
		// index plus leftViewIndex plus one, so with leftViewIndex 4 the third child (i = 2)
		// reports 7.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			if (!isTouchInView(e, child)) {
				continue;
			}
			if (listView.onItemClickListener != null) {
				listView.onItemClickListener.onItemClick(listView, child, i + listView.leftViewIndex + 1, listView.adapter.getItemId(i + listView.leftViewIndex + 1));
			}
			if (listView.onItemSelectedListener != null) {
				listView.onItemSelectedListener.onItemSelected(listView, child, i + listView.leftViewIndex + 1, listView.adapter.getItemId(i + listView.leftViewIndex + 1));
			}
			break;
		}

		// The tap is consumed even when no child was hit.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = listView.getChildAt(i);
			if (!isTouchInView(e, child)) {
				continue;
			}
			if (listView.onItemLongClickListener != null) {
				listView.onItemLongClickListener.onItemLongClick(listView, child, i + listView.leftViewIndex + 1, listView.adapter.getItemId(i + listView.leftViewIndex + 1));
			}
			break;
		}

	}

	/**
	 * Compares the event's raw screen coordinates with the view's on-screen bounds, so both sides
	 * of the test use the same frame.
	 */
	private boolean isTouchInView(MotionEvent event, View view) {
		Rect viewRect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int right = left + view.getWidth();
		int top = location[1];
		int bottom = top + view.getHeight();
		viewRect.set(left, top, right, bottom);
		return viewRect.contains((int) event.getRawX(), (int) event.getRawY());
	}
}
