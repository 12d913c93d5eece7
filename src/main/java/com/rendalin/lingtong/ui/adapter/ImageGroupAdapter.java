/*
 * Lists transfer jobs with one row each, showing the job name above a nested MyGridView of its
 * states served by a CaptureGridAdapter. Every getView builds a fresh inner adapter, applies the
 * current edit mode and records the adapter by job name, so updateGridProgress can route a file's
 * progress to its grid. setEditMode and setGroups both end in notifyDataSetChanged, which rebuilds
 * the inner adapters of the visible rows.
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

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.share.TransferJob;
import com.rendalin.lingtong.ui.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGroupAdapter extends BaseAdapter {
    private Context context;
    List < TransferJob > groups;
    Handler handler;
    /**
     * Keyed by job name, so jobs sharing a name share one entry, the most recently bound winning.
     * Jobs never bound have no entry.
     */
    private Map < String, CaptureGridAdapter > innerAdapters = new HashMap < >();
    private boolean editMode;

    public ImageGroupAdapter(Context context, Handler handler, List < TransferJob > groups) {
        this.context = context;
        this.handler = handler;
        this.groups = groups;
    }

    public int getCount() {
        return groups.size();
    }

    public Object getItem(int position) {
        return groups.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img_capture_list, null);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.grid_photo);
            viewHolder.shadow = (TextView) convertView.findViewById(R.id.operation_shadow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TransferJob item = groups.get(position);
        viewHolder.dateText.setText(item.getName());
        // 照相列表栅格
        CaptureGridAdapter gridAdapter = new CaptureGridAdapter(context, handler, item
                .getStates(), viewHolder.gridView);
        // A new inner adapter is built on each bind, so the check mode has to be applied here
        // every time.
        gridAdapter.setCheckMode(editMode);
        innerAdapters.put(item.getName(), gridAdapter);
        viewHolder.gridView.setAdapter(gridAdapter);
        viewHolder.gridView.setSelector(R.color.transparent);
        // The listener keeps this job so it can locate the tapped state among all groups' states.
        viewHolder.gridView.setOnItemClickListener(new GridItemClickListener(this, item));
        // Only the last row shows the shadow view.
        viewHolder.shadow.setVisibility(position == groups.size() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void updateGridProgress(String groupName, String captureFile, int
            progress) {
        try {
            // Names with no bound row are ignored. The catch only prints, so a failure inside
            // updateProgress never reaches the caller.
            if (innerAdapters.containsKey(groupName)) {
                innerAdapters.get(groupName).updateProgress(captureFile, progress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setGroups(List < TransferJob > groups) {
        this.groups = groups;
        // Adapters of the old jobs are dropped, and entries return as rows are bound again.
        innerAdapters.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView dateText;
        public MyGridView gridView;
        private TextView shadow;
    }
}
