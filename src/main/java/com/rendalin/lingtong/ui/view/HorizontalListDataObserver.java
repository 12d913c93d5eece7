/*
 * Relays adapter changes to the list. A change sets dataChanged under the list's lock, an
 * invalidation calls reset, and both redraw and relayout.
 */
package com.rendalin.lingtong.ui.view;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver
{
	final HorizontalListView listView;

	HorizontalListDataObserver(HorizontalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void onChanged()
	{
		synchronized (listView)
		{
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated()
	{
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
