/*
 * Binds a list of TransferState download entries to grid cells. Each cell shows a thumbnail and a
 * title, a date header on the first entry of each day, and controls chosen by its DownloadItem
 * status. User actions leave as Messages to the shared handler through per-cell listeners that
 * capture the bound position, so arg1 indexes the list this adapter currently holds. Progress
 * reaches setDownloadProgress, which updates the ProgressView that the last getView recorded for
 * that URL. refresh and setCaptures clear that record and recompute date flags before redrawing.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.service.share.TransferState;
import com.rendalin.lingtong.ui.view.BitmapLoader;
import com.rendalin.lingtong.ui.view.ProgressView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CaptureGridAdapter2 extends BaseAdapter {
    /**
     * Target size handed to BitmapLoader for every thumbnail load.
     */
    private Point thumbSize = new Point(200, 200);
    Context context;
    Handler handler;
    /**
     * Held by reference, so the caller's later edits to the list only show, with correct date
     * headers, after refresh.
     */
    private List < TransferState > captures;
    private Map<String, ProgressView> progressMap = new HashMap<>();

    public CaptureGridAdapter2(Context context, Handler handler, List < TransferState > captures) {
        this.captures = captures;
        this.context = context;
        this.handler = handler;
        // Date flags must exist before the first getView reads isSkipped.
        calculateDateFlags();
    }

    // Flags the first capture of each day so its date header is shown
    private void calculateDateFlags() {
        // The day is the year times 1000 plus the day of the year, never 0, so starting at 0 always
        // flags the first capture. For days 40, 40, 41 the flags are true, false, true.
        int lastDayKey = 0;
        // Each capture is compared only with the previous one, so headers are right only when
        // captures are sorted by date.
        for (TransferState state : captures) {
            Calendar c = Calendar.getInstance();
            c.setTime(state.getItem().getDate());
            int dayKey = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
            if (dayKey != lastDayKey) {
                state.setSkipped(true);
                lastDayKey = dayKey;
            } else {
                state.setSkipped(false);
            }
        }
    }

    public int getCount() {
        return captures.size();
    }

    public Object getItem(int position) {
        return captures.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated and its views are cached in a ViewHolder tag. A recycled cell
        // reuses them, so every view below must be set again on each bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_capture_grid, null);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.img_select_checkBox);
            viewHolder.dateTimeText = (TextView) convertView.findViewById(R.id.tv_datetime);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete_capture);
            viewHolder.progressBar = (ProgressView)convertView.findViewById(R.id.progress_download);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);

            viewHolder.waitingIcon = (ImageView)convertView.findViewById(R.id.iv_waiting);
            viewHolder.completeDeleteButton = (ImageView)convertView.findViewById(R.id.img_delete_complete);
            viewHolder.cancelButton = (ImageView)convertView.findViewById(R.id.img_delete_cancel);
            viewHolder.downloadButton = (ImageView)convertView.findViewById(R.id.img_delete_download);

            viewHolder.shadow = (TextView) convertView.findViewById(R.id.operation_shadow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TransferState state = captures.get(position);
        final DownloadItem capture = state.getItem();

        // 日期
        String widgetSectionDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(capture.getDate());
        viewHolder.dateText.setText(widgetSectionDate);
        // The header appears only on entries that calculateDateFlags marked as the first of their
        // day.
        viewHolder.dateText.setVisibility(state.isSkipped() ? View.VISIBLE : View.GONE);

        // 加载缩略图
        viewHolder.photoView.setTag(capture.getLocalPath());
        // The tag set just above lets GridImageCallback match a late bitmap to this photo view by
        // path. If the cell has been rebound to another path by then, no view matches and the
        // bitmap is not applied. A null return shows black until the callback delivers the bitmap.
        Bitmap thumb = BitmapLoader.getInstance().loadBitmap(capture.getLocalPath(), thumbSize, new GridImageCallback(this, convertView));
        if (thumb != null) {
            viewHolder.photoView.setImageBitmap(thumb);
        } else {
            viewHolder.photoView.setImageResource(R.color.black);
        }
        // Paused entries disable the preview tap and show the select box. Other entries hide the
        // box but keep its space, because it is set to INVISIBLE.
        viewHolder.photoView.setEnabled(!state.isPaused());
        viewHolder.photoView.setOnClickListener(new PreviewClickListener(this, capture));
        viewHolder.selectBox.setVisibility(state.isPaused() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.selectBox.setOnCheckedChangeListener(new SelectCheckListener(this, position));
        // The listener is attached before setChecked, so a change of checked state made here also
        // reaches the handler as message 1033 for this position.
        viewHolder.selectBox.setChecked(state.isCompleted());
        viewHolder.dateTimeText.setText(capture.getTitle());
        viewHolder.locationText.setText(capture.getThumbPath());
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        if (capture.getStatus() == DownloadItem.DownloadStatus.DOWNLOAD_FAIL) {
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadButton.setVisibility(View.GONE);
        }

        viewHolder.progressBar.setVisibility(capture.getStatus() == DownloadItem.DownloadStatus.DOWNLOADING ? View.VISIBLE : View.GONE);
        viewHolder.progressBar.setfMax(100);
        // The waiting icon replaces the progress bar whenever the entry is not downloading. It
        // shows the waiting drawable for queued entries and the play drawable for all others.
        viewHolder.waitingIcon.setImageResource(capture.getStatus() == DownloadItem.DownloadStatus.WAIT_FOR_DOWNLOAD ? R.drawable.download_waiting : R.drawable.video_play);
        viewHolder.waitingIcon.setVisibility(capture.getStatus() == DownloadItem.DownloadStatus.DOWNLOADING ? View.GONE : View.VISIBLE);
        viewHolder.completeDeleteButton.setVisibility(capture.getStatus() == DownloadItem.DownloadStatus.EXIST_ON_LOCAL ? View.VISIBLE : View.GONE);
        // Cancel shows for queued or active downloads, and delete-local shows only for files on
        // the device, so the two never appear together.
        viewHolder.cancelButton.setVisibility(capture.getStatus() == DownloadItem.DownloadStatus.WAIT_FOR_DOWNLOAD || capture.getStatus()
                == DownloadItem.DownloadStatus.DOWNLOADING ?View.VISIBLE : View.GONE);

        viewHolder.completeDeleteButton.setOnClickListener(new DeleteLocalClickListener(this, position, capture));
        viewHolder.cancelButton.setOnClickListener(new CancelClickListener2(this, position));

        // The ProgressView bound most recently for a URL is recorded, and a recycled view is
        // dropped from the URL it showed before. Local files get none.
        progressMap.values().remove(viewHolder.progressBar);
        if (capture.getStatus() != DownloadItem.DownloadStatus.EXIST_ON_LOCAL) {
            progressMap.put(capture.getUrl(), viewHolder.progressBar);
        }

        // Only the last cell shows the shadow view.
        viewHolder.shadow.setVisibility(position == captures.size()-1 ? View.VISIBLE:View.GONE);
        return convertView;
    }

    public void refresh() {
        calculateDateFlags();
        // Until notifyDataSetChanged rebinds the visible cells, progress updates find no bar and
        // are ignored.
        progressMap.clear();
        notifyDataSetChanged();
    }

    public void setCaptures(List < TransferState > captures) {
        // Cleared so that no URL from the old list keeps pointing at a cell.
        this.captures = captures;
        progressMap.clear();
        calculateDateFlags();
        notifyDataSetChanged();
    }

    public void setDownloadProgress(String url, int progress) {
        // Only URLs bound since the last clear are updated. Any exception is printed and swallowed
        // rather than thrown to the caller.
        try {
            if (progressMap.containsKey(url)) {
                progressMap.get(url).setProgress(progress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeProgress(String url) {
        // Null, empty and unknown URLs are ignored. The bar keeps its last drawn progress, because
        // only the mapping is removed.
        if(!TextUtils.isEmpty(url) && progressMap.containsKey(url)){
            progressMap.remove(url);
        }
    }

    public class ViewHolder {
        private ImageView photoView;
        private CheckBox selectBox;
        private TextView dateTimeText;
        private TextView locationText;
        private ImageView deleteButton;
        private ProgressView progressBar;
        private TextView dateText;
        private ImageView downloadButton;
        private ImageView waitingIcon;
        private ImageView completeDeleteButton;
        private ImageView cancelButton;
        private TextView shadow;
    }

}
