/*
 * Applies row updates for VideoRecordAdapter on the thread the adapter was built on. For message
 * 1000 it fills a row's address text and starts loading its thumbnail. The messages come from
 * preloadRange and AddressResultCallback, and each one carries a ListItemPayload.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.rendalin.lingtong.database.Address;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.ui.view.BitmapLoader;

/**
 * 列表项消息处理器
 * {@link VideoRecordAdapter}
 */
class ItemMessageHandler extends Handler {
    final VideoRecordAdapter owner;

    ItemMessageHandler(VideoRecordAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //更新位置信息和略缩图
            case 1000: {
                VideoRecordAdapter.ListItemPayload item =
                        (VideoRecordAdapter.ListItemPayload) msg.obj;

                //定位到正确的文本框，图片路径以及文件名可靠
                TextView addressView = this.owner.listView.findViewWithTag(item.getTagName() + "text");
                Address addressObject = ServiceHub.getInstance().getDatabase().getLocationAddressTable()
                        .findByPath(item.getKey());
                // Addresses are kept in the database under the full file name. A miss geocodes the
                // KML track, and the result is inserted for next time. A hit sets the text but
                // does not add it to the adapter's addressTexts cache.
                if (null == addressObject) {
                    this.owner.reverseGeocode(item.getKmlPath(), addressView, item.getKey());
                } else if (null != addressView) {
                    addressView.setText(addressObject.getAddressContent());
                }

                // The return value is ignored; the thumbnail appears when ThumbnailLoadCallback
                // calls showThumbnail.
                BitmapLoader.getInstance().loadBitmap(item.getImagePath(), this.owner.thumbSize, this.owner
                        .new ThumbnailLoadCallback());
                break;
            }
            default:
                break;
        }
    }
}
