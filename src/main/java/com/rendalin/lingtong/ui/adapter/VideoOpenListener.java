/*
 * Opens a record in the video player through ListUtil.playVideo, passing the entry's name and its
 * isDirectory flag. getView disables the thumbnail for shared or locked entries, and a disabled
 * view delivers no clicks.
 */
package com.rendalin.lingtong.ui.adapter;

import android.view.View;

import com.rendalin.lingtong.service.share.FileEntry;
import com.rendalin.lingtong.ui.util.ListUtil;

/**
 * 打开视频点击事件
 */
class VideoOpenListener implements View.OnClickListener {
    final VideoRecordAdapter owner;

    final FileEntry entry;

    VideoOpenListener(VideoRecordAdapter owner, FileEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        ListUtil.playVideo(owner.context, this.entry.getName(), this.entry.isDirectory());
    }
}
