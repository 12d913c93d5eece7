/*
 * Lists offline provinces, each row showing a cover image, the province's spell text and a count
 * of its cities. Row views are reused through a holder stored as the view tag, and the cover is
 * loaded by ImageLoaderUtil from a key built from the province code and letter.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.offline.OfflineProvince;
import com.rendalin.lingtong.ui.util.image.ImageLoaderUtil;
import com.rendalin.lingtong.ui.util.image.ImageViewWrapper;
import com.rendalin.lingtong.ui.util.image.StringMap;

import java.util.List;

/**
 * 文件列表适配器
 * 
 */
public class FolderListAdapter extends BaseAdapter {
	private Context context;
	private List<OfflineProvince> folders;
	/**
	 * Holder of the row bound last; it is reassigned on every getView call.
	 */
	private FolderListViewHolder holder;

	public FolderListAdapter(Context context, List<OfflineProvince> folders) {
		this.context = context;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the province.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before the reuse check and used for every field except the count, which reads
		// the list again.
		final OfflineProvince folder = folders.get(position);
		if (convertView == null) {
			holder = new FolderListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_list, null);
			ImageView cover = (ImageView) convertView.findViewById(R.id.iv_folder);
			TextView info = (TextView) convertView.findViewById(R.id.tv_info);
			TextView num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.cover = cover;
			holder.info = info;
			holder.count = num;
			convertView.setTag(holder);
		} else {
			holder = (FolderListViewHolder) convertView.getTag();
		}
		// snapshot_normal is the placeholder resource, passed with a wrapper that carries the
		// province name.
		ImageLoaderUtil.displayImageAware(StringMap.getString(folder.getCode(), folder.getLetter()),
					new ImageViewWrapper(holder.cover, folder.getName()), R.drawable.snapshot_normal);
		holder.info.setText(folder.getSpell());
		// A province with 12 cities shows "(12张)".
		holder.count.setText("(" + folders.get(position).getCities().size() + "张)");
		return convertView;
	}

	public class FolderListViewHolder {
		public ImageView cover;
		public TextView info;
		public TextView count;
	}
}
