/*
 * Carries a FeatureEntry list on top of LongValueMessage; the setter and getter store and return
 * the same list reference.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.ElementTypeAnnotation;
import com.rendalin.lingtong.service.compatibility.FeatureEntry;

import java.util.List;

public class EntryListMessage extends LongValueMessage {
    /**
     * Generic type arguments are erased at runtime, so the element class is named again in
     * ElementTypeAnnotation.
     */
    @ElementTypeAnnotation(type = FeatureEntry.class)
    private List<FeatureEntry> entries;

    public void setEntries(List<FeatureEntry> entries) {
        this.entries = entries;
    }

    public List<FeatureEntry> getEntries() {
        return entries;
    }
}
