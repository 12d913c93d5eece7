/*
 * Lists cities already stored offline, one row per MKOLUpdateElement with its name, formatted size
 * and a gray delete label. Tapping the label posts code 1003 with the city ID to the shared
 * handler through CityDeleteListener, so the removal happens wherever that handler runs. Rows are
 * bound straight from the element list, which can be swapped with setElements.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
		
	/**
	 * Package-visible so CityDeleteListener can post to it.
	 */
	Handler handler;

	private Context context;

	private List<MKOLUpdateElement> elements;

	public CityListAdapter(Context context, Handler handler, 
			List<MKOLUpdateElement> elements) {
		this.context = context;
		this.elements = elements;
		this.handler = handler;
	}
	
	/**
	 * Replaces the list without notifying the view; the caller must call notifyDataSetChanged for
	 * it to redraw.
	 */
	public void setElements(List<MKOLUpdateElement> elements) {
		this.elements = elements;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (elements != null) {
			CityViewHolder holder = null;
			// Views are inflated and looked up only for fresh rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new CityViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_map_city, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_map_city);
				holder.sizeText = (TextView) convertView.findViewById(R.id.tv_map_city_size);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_map_city_status);
				holder.lineView = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}
			
			MKOLUpdateElement element = elements.get(position);
			holder.nameText.setText(element.cityName);
			holder.sizeText.setText(MapUtils.formatFileSize(element.size));
			// Color, text and listener are set again on every bind, so a recycled row always shows
			// the delete label for its own element.
			holder.statusText.setTextColor(context.getResources().getColor(R.color.gray_787878));
			holder.statusText.setText("删除");
			holder.statusText.setOnClickListener(
					new CityDeleteListener(this, element));
			// The divider is hidden only on the last row.
			holder.lineView.setVisibility(position == elements.size() - 1 
					? View.GONE : View.VISIBLE);
		}
		
		return convertView;
	}
	
	private class CityViewHolder {
		private TextView nameText;
		private TextView sizeText;
		private TextView statusText;
		private View lineView;
	}

}
