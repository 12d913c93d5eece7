/*
 * Builds either a single video tile or a horizontal list of videos from inflated layouts. A single
 * CityName gives a thumbnail decoded from the file at getShortName and a label from getName. A
 * list of CityMarker is bound through VideoSelectAdapter to a HorizontalListView whose taps go to
 * VideoSelectItemClickListener.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.adapter.VideoSelectAdapter;
import com.rendalin.lingtong.ui.offline.CityMarker;
import com.rendalin.lingtong.ui.offline.CityName;

import java.util.List;

public class VideoSelectView extends LinearLayout
{
    /**
     * Kept for the inflater and for the item listener, which plays videos through it.
     */
    Context context;

	public VideoSelectView(Context context, CityName VideoInfo)
	{
	    super(context);
	    this.context = context;
		setupSingleVideo(VideoInfo);
	}

	public VideoSelectView(Context context, List<CityMarker> VideoList)
	{
	    super(context);
	    this.context = context;
		setupVideoList(VideoList);
	}

	private void setupSingleVideo(CityName VideoInfo) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_video_select_view, this);

		ImageView mImg = (ImageView)view.findViewById(R.id.video_img);
		// decodeFile yields null for a missing or unreadable file, which leaves the image view
		// empty.
		Bitmap bitmap = BitmapFactory.decodeFile(VideoInfo.getShortName());
		mImg.setImageBitmap(bitmap);

		TextView mTimeTv = (TextView)view.findViewById(R.id.video_duration);
		// A null or empty name becomes an empty label.
		String sTime = TextUtils.isEmpty(VideoInfo.getName()) ? "" : VideoInfo.getName();
		mTimeTv.setText(sTime);
	}

	private void setupVideoList(List<CityMarker> VideoList) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_view_video_select_alertdialog, this);

		VideoSelectAdapter mAdapter = new VideoSelectAdapter(context, VideoList);
		HorizontalListView mHListView = (HorizontalListView)view.findViewById(R.id.select_horizontal_listview);
		mHListView.setAdapter(mAdapter);
		mHListView.setOnItemClickListener(new VideoSelectItemClickListener(this, VideoList));
	}
}
