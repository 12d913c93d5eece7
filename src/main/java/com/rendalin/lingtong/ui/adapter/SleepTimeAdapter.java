/*
 * Lists ModifySleepTimeActivity's sleep time choices, one row each, showing the item's text and a
 * mark that appears only for selected items. The adapter keeps no selection state of its own and
 * reads isSelected on each bind. A selection change therefore shows only after the caller updates
 * the items and calls notifyDataSetChanged.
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
import com.rendalin.lingtong.ui.activity.ModifySleepTimeActivity;

import java.util.List;

public class SleepTimeAdapter extends BaseAdapter {
    private Context context;
    private List<ModifySleepTimeActivity.SleepTimeItem> sleepTimes;

    public SleepTimeAdapter(Context context, List<ModifySleepTimeActivity.SleepTimeItem> sleepTimes) {
        this.context = context;
        this.sleepTimes = sleepTimes;
    }

    @Override
    public int getCount() {
        return sleepTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return sleepTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ResourceAsColor", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in the tag, so a recycled row reuses
        // them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_term_sleep_time, null);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_term_sleep_time);
            viewHolder.checkBox = (TextView) convertView.findViewById(R.id.checkbox_sleep_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ModifySleepTimeActivity.SleepTimeItem item = sleepTimes.get(position);
        viewHolder.timeText.setText((item.getText()));
        // GONE removes the mark's space for unselected items. The mark is a TextView, so selection
        // is shown only through visibility, not a checked state.
        viewHolder.checkBox.setVisibility(item.isSelected()?View.VISIBLE:View.GONE);

        return convertView;
    }

    class ViewHolder {
        private TextView timeText;
        private TextView checkBox;
    }
}
