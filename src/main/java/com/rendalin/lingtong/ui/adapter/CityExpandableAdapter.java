/*
 * Feeds an expandable list with offline-map cities: each OfflineGroup becomes a header row and
 * each of its OfflineTasks a child row showing name, size and a download status label. Tapping a
 * status label goes through CityDownloadListener to toggleDownload, which starts or pauses the
 * city on the MKOfflineMap, and then posts code 1000 to the handler. The group list and map are
 * held by reference and can be swapped with the setters, and each row's label is read from its
 * task's current state every time the view is bound.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.offline.OfflineGroup;
import com.rendalin.lingtong.ui.offline.OfflineTask;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

import java.util.List;

public class CityExpandableAdapter extends BaseExpandableListAdapter {
		
	/**
	 * Package-visible so the listener classes in this package can post to it.
	 */
	Handler handler;

	private Context context;
	
	private List<OfflineGroup> groups;
	
	private MKOfflineMap offlineMap;

	public CityExpandableAdapter(Context context, Handler handler, 
			MKOfflineMap offlineMap, List<OfflineGroup> groups) {
		this.context = context;
		this.groups = groups;
		this.offlineMap = offlineMap;
		this.handler = handler;
	}
	
	/**
	 * Replaces the list without notifying the view; the caller must call notifyDataSetChanged for
	 * it to redraw.
	 */
	public void setGroups(List<OfflineGroup> groups) {
		this.groups = groups;
	}
	
	/**
	 * Later clicks made through toggleDownload go to the new map instance.
	 */
	public void setOfflineMap(MKOfflineMap offlineMap) {
		this.offlineMap = offlineMap;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getTasks().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getTasks().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are only positions, so they do not follow a group or city when the data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		
		// Views are inflated and looked up only for fresh rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_map_expandable_group, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_map_group_title);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_map_group_arrows);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		holder.titleText.setText(groups.get(groupPosition).getName());
		
		// The arrow points up while the group is open and down while it is closed.
		if (isExpanded) {
			holder.arrowView.setImageResource(R.drawable.arrows_up);
		} else {
			holder.arrowView.setImageResource(R.drawable.arrows_down);
		}
		
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (groups != null) {
			ChildViewHolder holder = null;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_map_city, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_map_city);
				holder.sizeText = (TextView) convertView.findViewById(R.id.tv_map_city_size);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_map_city_status);
				holder.lineTop = convertView.findViewById(R.id.view_line);
				holder.lineBottom = convertView.findViewById(R.id.view_line_bottom);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			final OfflineTask offlineTask = groups.get(groupPosition)
					.getTasks().get(childPosition);
			MKOLSearchRecord record = offlineTask.getRecord();
			holder.nameText.setText(record.cityName);
			holder.sizeText.setText(MapUtils.formatFileSize(record.size));
			holder.statusText.setText(getStatusText(offlineTask));
			// A new listener is bound on every bind, so a recycled row never acts on the task it
			// showed before.
			holder.statusText.setOnClickListener(
					new CityDownloadListener(this, offlineTask));
			// The last child of a group hides the top divider and shows the bottom one, all others
			// do the reverse; with 3 tasks, only child 2 shows lineBottom.
			holder.lineTop.setVisibility(childPosition == 
					groups.get(groupPosition).getTasks().size() - 1 ? View.GONE : View.VISIBLE);
			holder.lineBottom.setVisibility(childPosition == 
					groups.get(groupPosition).getTasks().size() - 1 
						? View.VISIBLE : View.GONE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Only UNDEFINED and SUSPENDED tasks are started and only DOWNLOADING ones paused; WAITING,
	 * FINISHED and any other state leave the map untouched, so such a click only triggers the
	 * refresh message.
	 */
	protected void toggleDownload(OfflineTask offlineTask) {
		switch (offlineTask.getState()) {
		case UNDEFINED:
			offlineMap.start(offlineTask.getRecord().cityID);
			break;
		case DOWNLOADING:
			offlineMap.pause(offlineTask.getRecord().cityID);
			break;
		case SUSPENDED:
			offlineMap.start(offlineTask.getRecord().cityID);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps the state to a label meaning download, waiting, downloaded, downloading or paused; any
	 * other state falls back to the download label.
	 */
	private String getStatusText(OfflineTask offlineTask) {
		String text = null;
		switch (offlineTask.getState()) {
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
			break;
		default:
			text = "下载"; 
			break;
		}
		return text;
	}
	
	private class GroupViewHolder {
		private TextView titleText;
		private ImageView arrowView;
	}
	
	private class ChildViewHolder {
		private TextView nameText;
		private TextView sizeText;
		private TextView statusText;
		private View lineTop;
		private View lineBottom;
	}

}
