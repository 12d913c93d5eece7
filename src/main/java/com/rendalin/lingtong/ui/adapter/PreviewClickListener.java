/*
 * A tap on a thumbnail passes the capture's URL to ListUtil.playVideo with the adapter's context
 * and false. getView disables the photo view for paused states, so those taps do nothing.
 */
package com.rendalin.lingtong.ui.adapter;

import android.view.View;

import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.ui.util.ListUtil;

class PreviewClickListener implements View.OnClickListener {
    final CaptureGridAdapter2 owner;
    final DownloadItem capture;

    PreviewClickListener(CaptureGridAdapter2 owner, DownloadItem capture) {
        this.owner = owner;
        this.capture = capture;
    }

    @Override
    public void onClick(View v) {
        ListUtil.playVideo(owner.context, capture.getUrl(), false);
    }
}
