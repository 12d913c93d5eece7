/*
 * Plays the video of a tapped item in the horizontal video list, or shows a short error toast when
 * the item has no pinyin.
 */
package com.rendalin.lingtong.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.offline.CityMarker;
import com.rendalin.lingtong.ui.offline.CityName;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ToastUtil;

import java.util.List;

class VideoSelectItemClickListener implements AdapterView.OnItemClickListener
{
	final VideoSelectView owner;
	final List videoList;

	VideoSelectItemClickListener(VideoSelectView owner, List videoList)
	{
		this.owner = owner;
		this.videoList = videoList;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long rowid)
	{
		// The row id, not the position, indexes videoList, so the adapter's ids must equal list
		// indexes. Each element must be a CityMarker.
		CityName cityName = ((CityMarker)videoList.get((int)rowid)).getInfo();
		if(!TextUtils.isEmpty(cityName.getPinyin())){
			ListUtil.playVideo(owner.context, cityName.getPinyin(), true);
		} else{
			ToastUtil.showShort(owner.getResources().getString(R.string.video_error));
		}
	}
}
