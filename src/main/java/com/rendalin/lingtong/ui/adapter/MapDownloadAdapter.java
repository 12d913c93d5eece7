/*
 * Shows offline map cities being downloaded, one row per MKOLUpdateElement with its name,
 * formatted server size and progress ratio. Which controls a row shows, and which listener each
 * receives, depends on the element's status. Each listener holds this adapter and the city
 * element. Binding any row whose ratio is 100 sends empty message 1000 to the handler, so the
 * message repeats whenever that row is redrawn.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.geo.MapUtils;
import com.rendalin.lingtong.ui.view.ProgressViewBlue;

import java.util.List;

public class MapDownloadAdapter extends BaseAdapter {
    private Context context;
    private List < MKOLUpdateElement > cities;
    Handler handler;

    public MapDownloadAdapter(Context context, Handler handler, List < MKOLUpdateElement >cities) {
        this.context = context;
        this.cities = cities;
        this.handler = handler;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must do that for the
     * rows to redraw.
     */
    public void setCities(List < MKOLUpdateElement > cities) {
        this.cities = cities;
    }

    public int getCount() {
        return cities.size();
    }

    public Object getItem(int position) {
        return cities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With a null list, no row is bound and convertView is returned as passed.
        if (cities!=null) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_map_downloading_city, null);
                viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_map_city);
                viewHolder.citySize = (TextView) convertView.findViewById(R.id.tv_map_city_size);
                viewHolder.progressView = (ProgressViewBlue) convertView.findViewById(R.id.pv_map_downloading_num);
                viewHolder.pauseButton = (ImageView) convertView.findViewById(R.id.iv_map_downloading_pause);
                viewHolder.cancelButton = (ImageView) convertView.findViewById(R.id.iv_map_downloading_cancel);
                viewHolder.waitingIcon = (ImageView) convertView.findViewById(R.id.iv_map_downloading_waiting);
                viewHolder.divider = convertView.findViewById(R.id.view_line);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MKOLUpdateElement city = cities.get(position);
            viewHolder.cityName.setText(city.cityName);
            viewHolder.citySize.setText(MapUtils.formatFileSize(city.serversize));
            // The divider is hidden only under the last row.
            viewHolder.divider.setVisibility(position == cities.size()-1 ? View.GONE : View.VISIBLE);

            // Reset to VISIBLE on every bind, since statuses 2 and 3 hide the progress view and
            // the row may be recycled.
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setfMax(100);
            viewHolder.progressView.setProgress(city.ratio);

            // Checked before the status switch, so the message goes out for a ratio of 100 under
            // any status.
            if (city.ratio == 100) {
                handler.sendEmptyMessage(1000);
            }
            // Status 1 hides pause, cancel and the waiting icon and makes the progress view
            // clickable. Status 2 shows only the waiting icon. Status 3 shows pause and cancel in
            // place of progress. Any other status keeps the control visibility and listeners left
            // over from the row's previous bind.
            switch (city.status) {
                case 1:
                    viewHolder.pauseButton.setVisibility(View.GONE);
                    viewHolder.cancelButton.setVisibility(View.GONE);
                    viewHolder.waitingIcon.setVisibility(View.GONE);
                    viewHolder.progressView.setOnClickListener(new CityCommandListener(this, city));
                    break;
                case 2:
                    viewHolder.waitingIcon.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.pauseButton.setVisibility(View.GONE);
                    viewHolder.cancelButton.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.waitingIcon.setVisibility(View.GONE);
                    viewHolder.pauseButton.setVisibility(View.VISIBLE);
                    viewHolder.pauseButton.setOnClickListener(new CityControlListener(this, city));
                    viewHolder.cancelButton.setVisibility(View.VISIBLE);
                    viewHolder.cancelButton.setOnClickListener(new CityActionListener(this, city));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views in its tag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        private TextView cityName;
        private TextView citySize;
        private ProgressViewBlue progressView;
        private ImageView pauseButton;
        private ImageView cancelButton;
        private ImageView waitingIcon;
        private View divider;
    }

}
