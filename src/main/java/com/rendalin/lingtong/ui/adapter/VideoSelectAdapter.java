/*
 * Binds CityMarker items to video select rows. Each row shows the info's name in the duration text
 * and an image decoded from the file path returned by getShortName. Decoding runs on the calling
 * thread on every bind.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.offline.CityMarker;
import com.rendalin.lingtong.ui.offline.CityName;

import java.util.List;

public class VideoSelectAdapter extends BaseAdapter {
    private Context context;
    private List < CityMarker > videos;

    public VideoSelectAdapter(Context context, List < CityMarker > videos) {
        this.context = context;
        this.videos = videos;
    }

    public int getCount() {
        return videos.size();
    }

    public Object getItem(int position) {
        return videos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With a null list, nothing is bound and convertView is returned as passed.
        if (videos!=null) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_video_select, null);
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.video_img);
                viewHolder.durationText = (TextView) convertView.findViewById(R.id.video_duration);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CityName info = videos.get(position).getInfo();
            // A null or empty name becomes an empty string, so a recycled row never keeps the
            // previous item's text.
            viewHolder.durationText.setText(TextUtils.isEmpty(info.getName()) ? "" :info.getName());

            // decodeFile returns null for a missing or unreadable file, which clears the image so
            // a recycled row does not keep the old bitmap.
            viewHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(info.getShortName()));
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView thumbnail;
        private TextView durationText;
    }
}
