package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.share.DownloadItem;

import java.util.List;

/**
 * Event carrying a list of download items.
 */
public class TermStatusListEvent extends Message2 {
    /**
     * Holds DownloadItem entries. It is package-private and null until setItems.
     */
    List<DownloadItem> items = null;

    public TermStatusListEvent() {

    }

    public void setItems(List<DownloadItem> items) {
        this.items = items;
    }

    public List<DownloadItem> getItems() {
        return items;
    }

}
