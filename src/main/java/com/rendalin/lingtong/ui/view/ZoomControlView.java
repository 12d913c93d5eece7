/*
 * Zoom in and zoom out buttons for a map. Taps are forwarded to a ZoomListener, and
 * updateZoomButtons enables or disables the buttons against the map's zoom limits. setBaiduMap
 * must be called first, because both the click handler and updateZoomButtons throw a
 * NullPointerException while no map is set.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.rendalin.lingtong.R;

public class ZoomControlView extends LinearLayout implements View.OnClickListener {

    private ImageButton zoomInBtn;
    private ImageButton zoomOutBtn;

    private BaiduMap baiduMap;
    private float maxZoomLevel;
    private float minZoomLevel;

    private ZoomListener zoomListener;

    @Override
    public void onClick(View view) {
        if (baiduMap == null) {
            throw new NullPointerException();
        }

        switch (view.getId()) {
            case R.id.ib_zoom_in:
                // Without a listener a tap does nothing; the map's zoom is not changed here.
                if (zoomListener != null) {
                    zoomListener.onZoomIn();
                }
                break;
            case R.id.ib_zoom_out:
                if (zoomListener != null) {
                    zoomListener.onZoomOut();
                }
                break;
            default:
                break;
        }
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoomControlView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zoom_controls, this);

        zoomInBtn = (ImageButton) view.findViewById(R.id.ib_zoom_in);
        zoomOutBtn = (ImageButton) view.findViewById(R.id.ib_zoom_out);

        zoomInBtn.setOnClickListener(this);
        zoomOutBtn.setOnClickListener(this);
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        // The limits are read once, so a later change to the map's limits is not seen.
        maxZoomLevel = baiduMap.getMaxZoomLevel();
        minZoomLevel = baiduMap.getMinZoomLevel();
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setZoomControlEventProcesser(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void updateZoomButtons(float zoomLevel) {
        if (baiduMap == null) {
            throw new NullPointerException("you can call setMapView(MapView mapView) at first");
        }

        // With limits 3 and 21, level 10 enables both buttons, 3 disables only zoom out and 21
        // disables only zoom in. A level outside the limits changes nothing.
        if (zoomLevel > minZoomLevel && zoomLevel < maxZoomLevel) {
            zoomInBtn.setEnabled(true);
            zoomOutBtn.setEnabled(true);
        } else if (zoomLevel == minZoomLevel) {
            zoomOutBtn.setEnabled(false);

        } else if (zoomLevel == maxZoomLevel) {
            zoomInBtn.setEnabled(false);
        }
    }

    public interface ZoomListener {
        void onZoomOut();

        void onZoomIn();
    }

}
