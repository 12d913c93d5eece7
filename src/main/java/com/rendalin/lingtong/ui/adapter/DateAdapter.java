/*
 * Backs a horizontal list of dates, showing each as a month-and-day label and marking at most one
 * row as selected. The selection is a single index held here; setSelectedPosition only stores it,
 * so the caller must refresh the list for the highlight to move.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.CommonUtils;

import java.util.Date;
import java.util.List;

/**
 * 日期选择列表适配器
 * 
 * @see Adapter
 */
public class DateAdapter extends BaseAdapter {
	
	private Context context;

	private List<Date> dates;
	
	/**
	 * -1 means no row is selected, since it matches no position.
	 */
	private int selectedPosition = -1;

	public DateAdapter(Context context, List<Date> list) {
		this.context = context;
		this.dates = list;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateViewHolder holder = null;
		if (convertView == null) {
			holder = new DateViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.horizontal_list_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.text_list_item);
			convertView.setTag(holder);
		} else {
			holder = (DateViewHolder) convertView.getTag();
		}
		
		// Selection is set both ways because a recycled view keeps the selected state of the row
		// it showed before.
		if (position == selectedPosition) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		
		// The pattern gives a two-digit month followed by 月 and a two-digit day followed by 日.
		holder.label.setText(CommonUtils.formatDate(dates.get(position), "MM月dd日"));
		return convertView;
	}
	
	public void setDates(List<Date> dates) {
		this.dates = dates;

		this.notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Unlike setDates, this does not notify the list; the caller must call notifyDataSetChanged.
	 */
	public void replaceDates(List<Date> dates) {
		this.dates = dates;
	}
	
	private static class DateViewHolder {
		private TextView label;
	}
}
