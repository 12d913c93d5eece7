/*
 * Holds a FeatureEntry list directly on Message2, unlike EntryListMessage, which builds on
 * LongValueMessage; the list reference is stored and returned unchanged.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.ElementTypeAnnotation;
import com.rendalin.lingtong.service.compatibility.FeatureEntry;

import java.util.List;

public class ListMessage extends Message2 {

    @ElementTypeAnnotation(type = FeatureEntry.class)
    private List<FeatureEntry> items;

    public void setItems(List<FeatureEntry> items) {
        this.items = items;
    }

    public List<FeatureEntry> getItems() {
        return items;
    }
}
