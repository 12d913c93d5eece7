/*
 * Full-screen, focusable popup listing CityMarker entries horizontally through a
 * VideoSelectAdapter. Item clicks go to SelectItemClickListener, which also receives the popup,
 * the same marker list and the context, and touches on the content view go to
 * OutsideTouchListener.
 */
package com.rendalin.lingtong.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.adapter.VideoSelectAdapter;
import com.rendalin.lingtong.ui.offline.CityMarker;

import java.util.List;

@SuppressLint("ViewConstructor")
public class VideoSelectPopup extends PopupWindow {
    View contentView;
    private VideoSelectAdapter adapter;
    private HorizontalListView listView;

    @SuppressLint("InflateParams")
    public VideoSelectPopup(Context context, List<CityMarker> markers) {
        super(context);

        // Inflated without a parent, so the layout root's own size attributes are not applied; the
        // popup sets MATCH_PARENT width and height itself.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.custom_view_video_select_alertdialog, null);

        listView = (HorizontalListView) contentView.findViewById(R.id.horizon_listview);

        adapter = new VideoSelectAdapter(context, markers);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new SelectItemClickListener(this, markers, context));

        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);

        // Color 0 is fully transparent, so only the inflated layout shows over the activity.
        ColorDrawable dw = new ColorDrawable(0);

        setBackgroundDrawable(dw);

        setOutsideTouchable(true);

        contentView.setOnTouchListener(new OutsideTouchListener(this));
    }
}
