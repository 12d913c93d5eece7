/*
 * Requests a layout of the list when run, letting a relayout be posted for later.
 */
package com.rendalin.lingtong.ui.view;

class HorizontalListLayoutRunnable implements Runnable
{
	final HorizontalListView listView;

	HorizontalListLayoutRunnable(HorizontalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void run()
	{
		listView.requestLayout();
	}
}
