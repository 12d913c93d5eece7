/*
 * A pull-to-refresh container whose refreshable view is a plain ListView, with the edge checks
 * based on its visible rows.
 */
package com.rendalin.lingtong.ui.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新的列表，getRefreshableView 返回其中的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// With no child the list counts as ready. Otherwise row 0 must be visible and its top must
		// not be scrolled above the top padding.
		View first = refreshableView.getChildAt(0);
		return first == null || (refreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= refreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getChildCount();
		// With no children, getChildAt(-1) returns null, so an empty list is ready for a pull up
		// as well.
		View last = refreshableView.getChildAt(count - 1);
		return last == null || (refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom());
	}
}
