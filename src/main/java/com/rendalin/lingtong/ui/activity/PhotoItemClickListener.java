/*
 * Handles a pick in the album popup by switching the photo grid's adapter and item listener to the
 * chosen album, setting the album title and then closing the popup. It reaches the activity
 * through the PhotoLoadTask it was built with.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.ui.adapter.PhotoGridAdapter;

/**
 * 相册点击监听器
 * 
 */
class PhotoItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final PhotoActivity.PhotoLoadTask holder;

	PhotoItemClickListener(PhotoActivity.PhotoLoadTask task) {
		this.holder = task;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		// Each album entry is an OfflineProvince. Its cities fill the grid and getSpell gives
		// the album title.
		holder.activity.photoAdapter = new PhotoGridAdapter(holder.activity.getBaseContext(),
				holder.activity.albums.get(location).getCities(),
				holder.activity.getScreenWidth());

		holder.activity.photoGrid.setAdapter(holder.activity.photoAdapter);
		// The new listener keeps the album index, so later grid clicks use this album.
		holder.activity.photoGrid.setOnItemClickListener(holder.activity.new PhotoItemClickListener(location));
		holder.activity.albumName.setText(holder.activity.albums.get(location).getSpell());

		holder.activity.albumPopup.dismiss();
	}
}
