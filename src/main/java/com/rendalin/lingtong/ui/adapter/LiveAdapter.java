/*
 * Lists CallRecord entries, each row showing a bitmap, a name line and a second text line. The
 * image is decoded from the file path that getStartTime returns, the name comes from getCallee and
 * the second line from getEndTime.
 */
package com.rendalin.lingtong.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.call.CallRecord;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
	
	private Context context;

	private List<CallRecord> items;

	public LiveAdapter(Context context, Handler handler, List<CallRecord> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items != null) {
			LiveViewHolder holder = null;
			if (convertView == null) {
				holder = new LiveViewHolder();
				// Inflating against the parent with attachToRoot false gives the row the parent's
				// layout params without adding it to the parent here.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_livetelecast, parent, false);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_live_header);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_live_user);
				holder.vipView = (TextView) convertView.findViewById(R.id.tv_live_vip);
				convertView.setTag(holder);
			} else {
				holder = (LiveViewHolder) convertView.getTag();
			}
			
			CallRecord call = items.get(position);
			// The bitmap is decoded on every bind on the calling thread; if the file can't be
			// decoded, BitmapFactory returns null and the image is cleared.
			Bitmap bm = BitmapFactory.decodeFile(call.getStartTime());
			holder.avatarView.setImageBitmap(bm);
			holder.nameView.setText(call.getCallee());
			holder.vipView.setText(call.getEndTime());
		}
		return convertView;
	}
	
	private class LiveViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView vipView;
	}
}
