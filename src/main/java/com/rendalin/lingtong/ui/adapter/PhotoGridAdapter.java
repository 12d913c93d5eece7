/*
 * Shows offline cities as square thumbnails in a three-column grid, sizing each cell from the
 * screen width given at construction. Views are reused through a holder kept as the view tag, and
 * each image is loaded by ImageLoaderUtil with a key built from the city's code and name.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.offline.OfflineCity;
import com.rendalin.lingtong.ui.util.image.ImageLoaderUtil;
import com.rendalin.lingtong.ui.util.image.ImageViewWrapper;
import com.rendalin.lingtong.ui.util.image.StringMap;

import java.util.List;

/**
 * 遥拍图片gridview适配器
 * 
 */
public class PhotoGridAdapter extends BaseAdapter {
	private List<OfflineCity> photos;
	private PhotoGridViewHolder holder;
	private Context context;
	int thumbSize;

	public PhotoGridAdapter(Context context, List<OfflineCity> photos, int screenWidth) {
		this.photos = photos;
		this.context = context;
		// Integer division: a 1080-pixel screen gives 360-pixel thumbnails, and any remainder is
		// dropped.
		thumbSize = screenWidth / 3;
	}

	/**
	 * 获取照片数量
	 */
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OfflineCity photo = photos.get(position);
		if (convertView == null) {
			holder = new PhotoGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.thumb = imageView;
			convertView.setTag(holder);
		} else {
			holder = (PhotoGridViewHolder) convertView.getTag();
		}
		// Width and height are set on every bind, so reused cells also keep the square size.
		LayoutParams mParams = holder.thumb.getLayoutParams();
		mParams.width = thumbSize;
		mParams.height = thumbSize;
		holder.thumb.setLayoutParams(mParams);
		// For a null entry nothing is loaded, so a reused cell keeps its earlier image.
		if(photo != null){
			// camera_normal is the placeholder, and the wrapper carries the city's spell.
			ImageLoaderUtil.displayImageAware(StringMap.getString(photo.getCode(), photo.getName()),
					new ImageViewWrapper(holder.thumb, photo.getSpell()), R.drawable.camera_normal);
		}
		
		return convertView;
	}

	public class PhotoGridViewHolder {
		public ImageView thumb;
	}
}
