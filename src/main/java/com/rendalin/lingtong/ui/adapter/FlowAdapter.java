/*
 * Shows one card per DeviceSettings entry as a data plan, with a numbered title, name, remaining
 * and used amounts, a validity date and a progress wheel of the used share. getMode serves as the
 * plan total and getSpeed as the amount used. The wheel takes degrees from 0 to 360, while its
 * text gives a percentage.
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
import com.rendalin.lingtong.service.DeviceSettings;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.view.ProgressWheelView;

import java.util.List;

/**
 * 流量信息列表适配器
 * 
 * @see Adapter
 */
public class FlowAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<DeviceSettings> items;

	public FlowAdapter(Context context, List<DeviceSettings> items) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowViewHolder holder = null;
		if (convertView == null) {
			holder = new FlowViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_flow_info, null);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_flow_num);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_flow_name);
			holder.progressBar = (ProgressWheelView) convertView.findViewById(R.id.progress_bar_used);
			holder.surplusText = (TextView) convertView.findViewById(R.id.tv_flow_surplus);
			holder.usedText = (TextView) convertView.findViewById(R.id.tv_flow_used);
			holder.validityText = (TextView) convertView.findViewById(R.id.tv_flow_validity);
			holder.divider = convertView.findViewById(R.id.flow_divider);
			
			convertView.setTag(holder);
		} else {
			holder = (FlowViewHolder) convertView.getTag();
		}
		DeviceSettings entity = items.get(position);
		// Titles count from 1, so position 0 is labeled 套餐1.
		holder.numText.setText("套餐"+(position+1));
		holder.nameText.setText(entity.getDeviceName());
		// Remaining is total minus used, and both amounts are formatted by
		// CommonUtils.formatByteSizeShort.
		holder.surplusText.setText(CommonUtils.formatByteSizeShort(entity.getMode()-entity.getSpeed()));
		holder.usedText.setText(CommonUtils.formatByteSizeShort(entity.getSpeed()));
		holder.validityText.setText(CommonUtils.formatChineseDate(entity.getTimeout()));
		// The divider is hidden only on the last card.
		holder.divider.setVisibility(position == (items.size()-1) ? View.GONE : View.VISIBLE);
		
		String text = null;
		int progress = 0;
		
		// Once usage reaches or passes the total, the wheel is full and shows 100%; this branch
		// also catches a total of 0 with usage of 0 or more, so the division below never runs with
		// a zero divisor in that case.
		if (entity.getSpeed() >= entity.getMode()) {
			progress = 360;
			text = "已用\n100%";
		} else {
			// Integer division truncates: 30 used of 120 gives 90 degrees and 25%, and 1 used of 3
			// gives 120 degrees and 33%.
			progress = (entity.getSpeed() * 360) / entity.getMode();
			text = "已用\n" + (entity.getSpeed() * 100) / entity.getMode() + "%";
		}
		
		holder.progressBar.setProgress(progress);
		holder.progressBar.setText(text);
		
		return convertView;
	}
	
	/**
	 * Replaces the list and notifies, so the list redraws right away.
	 */
	public void setItems(List<DeviceSettings> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public class FlowViewHolder {
		private TextView surplusText;
		private TextView usedText;
		private TextView validityText;
		private TextView numText;
		private TextView nameText;
		private ProgressWheelView progressBar;
		private View divider;
	}
	
	class ProgressAnimator implements Runnable {
		private int progress;
		private int end;
		private FlowViewHolder holder;
		
		public ProgressAnimator(FlowViewHolder holder, int progress, int end) {
			this.holder =  holder;
			this.end = end;
			this.progress = progress;
		}

		@Override
		public void run() {
			progress = 0;
			while(progress < 361) {
				holder.progressBar.incrementProgress();
				progress++;
				if(progress > end) {
					break;
				}

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
