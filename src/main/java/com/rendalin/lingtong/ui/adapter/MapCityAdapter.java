/*
 * Lists offline-map cities with name, formatted size and download status, and lets a tap on the
 * status start or pause that city in the Baidu MKOfflineMap. Each bind attaches a new
 * CityDownloadClickListener that calls toggleDownload and then messages the handler given here.
 * The city list and offline map can be swapped through setters, and offlineMap must be set before
 * any status is tapped.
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

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.offline.OfflineTask;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

import java.util.List;

/**
 * 地图城市Adapter
 * 
 */
public class MapCityAdapter extends BaseAdapter {
	Handler handler;
	private Context context;
	private List<OfflineTask> cities;
	private MKOfflineMap offlineMap;

	public MapCityAdapter(Context context, Handler handler, MKOfflineMap offlineMap, List<OfflineTask> cities) {
		this.context = context;
		this.cities = cities;
		this.offlineMap = offlineMap;
		this.handler = handler;
	}

	public void setCities(List<OfflineTask> cities) {
		// Only swaps the reference; the list is redrawn when notifyDataSetChanged is called.
		this.cities = cities;
	}

	public void setOfflineMap(MKOfflineMap offlineMap) {
		this.offlineMap = offlineMap;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null list, convertView is returned without being bound.
		if (null != cities) {
			MapCityViewHolder hold;
			if (convertView == null) {
				hold = new MapCityViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_map_city, null);
				hold.cityName = (TextView) convertView.findViewById(R.id.tv_map_city);
				hold.sizeText = (TextView) convertView.findViewById(R.id.tv_map_city_size);
				hold.statusText = (TextView) convertView.findViewById(R.id.tv_map_city_status);
				hold.divider = convertView.findViewById(R.id.view_line);
				convertView.setTag(hold);
			} else {
				hold = (MapCityViewHolder) convertView.getTag();
			}

			OfflineTask offlineTask = cities.get(position);
			MKOLSearchRecord record = offlineTask.getRecord();
			hold.cityName.setText(record.cityName);
			hold.sizeText.setText(MapUtils.formatFileSize(record.size));
			hold.statusText.setText(getStatusText(offlineTask));
			hold.statusText.setOnClickListener(new CityDownloadClickListener(this, offlineTask, record));
			// The divider is hidden only under the last row; with 5 cities, position 4 has none.
			hold.divider.setVisibility(position == cities.size() - 1 ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}

	protected void toggleDownload(OfflineTask offlineTask, MKOLSearchRecord record) {
		// UNDEFINED and SUSPENDED start the city, DOWNLOADING pauses it, and WAITING, FINISHED or
		// any other state does nothing.
		switch (offlineTask.getState()) {
		case UNDEFINED:
			offlineMap.start(record.cityID);
			break;
		case DOWNLOADING:
			offlineMap.pause(record.cityID);
			break;
		case SUSPENDED:
			offlineMap.start(record.cityID);
		default:
			break;

		}
	}

	/**
	 * Views of one row, kept as the row's tag so a reused row skips findViewById.
	 */
	private class MapCityViewHolder {
		private TextView cityName;
		private TextView sizeText;
		private TextView statusText;
		private View divider;
	}

	private String getStatusText(OfflineTask task) {
		// Defaults to 下载, which is also the text for any state not listed below.
		String text = "下载";
		switch (task.getState()) {
		case UNDEFINED:
			text = "下载";
			break;
		case WAITING:
			text = "等待下载";
			break;
		case FINISHED:
			text = "已下载";
			break;
		case DOWNLOADING:
			text = "下载中";
			break;
		case SUSPENDED:
			text = "已暂停";
		default:
			break;
		}
		return text;
	}
}
