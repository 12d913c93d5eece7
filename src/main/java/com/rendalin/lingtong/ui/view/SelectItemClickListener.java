/*
 * Plays the video of a tapped item in the popup, then dismisses the popup.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.ui.offline.CityMarker;
import com.rendalin.lingtong.ui.offline.CityName;
import com.rendalin.lingtong.ui.util.ListUtil;

import java.util.List;

class SelectItemClickListener implements AdapterView.OnItemClickListener
{
	final VideoSelectPopup dialog;
	final List videoList;
	final Context context;

	SelectItemClickListener(VideoSelectPopup dialog, List videoList, Context context)
	{
		this.dialog = dialog;
		this.videoList = videoList;
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long rowid)
	{
		// The row id, not the position, indexes videoList, and each element must be a CityMarker.
		// Its info's pinyin is what playVideo receives.
		CityName cityName = ((CityMarker)videoList.get((int)rowid)).getInfo();
		ListUtil.playVideo(context, cityName.getPinyin(), true);
		dialog.dismiss();
	}
}
