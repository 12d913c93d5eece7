/*
 * Binds a list of transfer states to grid cells that show a thumbnail, a selection checkbox, a
 * waiting icon and a download progress bar. getView picks the indicators from each item's
 * DownloadStatus and records which progress bar currently shows each URL. updateProgress pushes
 * progress into that bar, and removeProgressView and clearProgressViews drop entries. The adapter
 * also registers itself as the grid's scroll listener, which only logs the visible range.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.service.share.TransferState;
import com.rendalin.lingtong.ui.util.ScreenUtils;
import com.rendalin.lingtong.ui.view.BitmapLoader;
import com.rendalin.lingtong.ui.view.ProgressView;
import com.rendalin.lingtong.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 遥拍图片gridview Adapter
 * 
 */
public class CaptureGridAdapter extends BaseAdapter implements OnScrollListener {
	/**
	 * Target size passed to BitmapLoader when loading thumbnails of photos already stored locally.
	 */
	private static final Point THUMB_SIZE = new Point(200, 200);
	Handler handler;
	private Context context;
	private List<TransferState> items;
	GridView gridView;
	private boolean checkMode;
	/**
	 * Maps an item URL to the progress bar of the cell now bound to it; each bar sits under at
	 * most one URL because getView removes it before putting it again.
	 */
	private Map<String, ProgressView> progressViews = new HashMap<String, ProgressView>();
	public class CaptureViewHolder {
		private ImageView photoView;
		private CheckBox checkBox;
		private ImageView waitingView;
		private ProgressView progressView;
	}

	public CaptureGridAdapter(Context context, Handler handler, List<TransferState> items, GridView gridView) {
		this.gridView = gridView;
		this.items = items;
		this.context = context;
		this.handler = handler;
		// Replaces any scroll listener set on the grid before, so the grid's scroll events reach
		// this adapter.
		this.gridView.setOnScrollListener(this);
	}

	/**
	 * 获取照片数量
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
		// Rebinds the visible cells so each checkbox is shown or hidden for the new mode.
		notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaptureViewHolder hold;
		if (convertView == null) {
			hold = new CaptureViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img_capture_grid, null);
			// Cell height comes from a third of the screen width less 20 pixels of spacing, then
			// minus 5; on a 1080-pixel screen (1080-20)/3 = 353, so cells are 348 high.
			int width = (ScreenUtils.getScreenWidth(context) - 20) / 3;
			convertView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, width - 5));
			hold.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
			hold.checkBox = (CheckBox) convertView.findViewById(R.id.img_select_checkBox);
			hold.waitingView = (ImageView) convertView.findViewById(R.id.iv_waiting);
			hold.progressView = (ProgressView) convertView.findViewById(R.id.progress_download);
			convertView.setTag(hold);
		} else {
			hold = (CaptureViewHolder) convertView.getTag();
		}

		TransferState state = items.get(position);
		DownloadItem item = state.getItem();

		if (checkMode) {
			hold.checkBox.setVisibility(View.VISIBLE);
		} else {
			hold.checkBox.setVisibility(View.GONE);
		}
		
		hold.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, state));
		hold.checkBox.setChecked(state.isCompleted());

		hold.photoView.setTag(item.getUrl());
		// Reset to black first so a recycled cell does not keep the previous photo when the item
		// is not local or loadBitmap returns null.
		hold.photoView.setImageResource(R.color.black);
		if (item.getStatus() == DownloadItem.DownloadStatus.EXIST_ON_LOCAL) {
			Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(item.getUrl(),
					THUMB_SIZE, new ImageTagCallback(this));
			if (null != bitmap) {
				hold.photoView.setImageBitmap(bitmap);
			}
		}
		hold.progressView.setVisibility(item.getStatus() == DownloadItem.DownloadStatus.DOWNLOADING ? View.VISIBLE
				: View.GONE);
		hold.progressView.setfMax(100);
		hold.waitingView.setVisibility(item.getStatus() == DownloadItem.DownloadStatus.WAIT_FOR_DOWNLOAD ? View.VISIBLE
				: View.GONE);
		// A recycled view is dropped from the URL it showed before, and the latest view bound for
		// a URL is stored, so updateProgress drives the row now on screen.
		progressViews.values().remove(hold.progressView);
		// Only cells not yet on local storage are registered, so progress for local photos is
		// ignored.
		if (item.getStatus() != DownloadItem.DownloadStatus.EXIST_ON_LOCAL) {
			progressViews.put(item.getUrl(), hold.progressView);
		}
		return convertView;
	}
	
	public void updateProgress(String url, int i){
		// URLs with no registered bar are skipped, and any exception from the bar is printed, not
		// thrown.
		try {
			if(progressViews.containsKey(url)){
	    		progressViews.get(url).setProgress(i);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeProgressView(String url){
		// Null or empty URLs are ignored.
		if(!TextUtils.isEmpty(url) 
				&& progressViews.containsKey(url)){
			progressViews.remove(url);
		}
	}
	
	public void clearProgressViews(){
		if(progressViews.size() != 0){
			progressViews.clear();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only logs the first and last visible positions; no loading is paused or resumed here.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			Logger.info("%s in idle, visible: [%d, %d]", gridView, gridView.getFirstVisiblePosition(),
					gridView.getLastVisiblePosition());
		} else {
			Logger.info("%s in scroll, visible: [%d, %d]", gridView, gridView.getFirstVisiblePosition(),
					gridView.getLastVisiblePosition());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
