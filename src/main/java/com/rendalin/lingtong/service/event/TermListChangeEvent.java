/*
 * Term list event whose toString uses a fixed label instead of the class name. A null list prints
 * as null.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.DeviceStatus;

import java.util.List;

/**
 * Event signalling a change of the term list.
 */
public class TermListChangeEvent extends TermListEvent {
    public TermListChangeEvent(List<DeviceStatus> termList) {
        super(termList);
    }

    @Override
    public String toString() {
        return String.format("[TermListChangeEvent, termList=%s]", String.valueOf(termList));
    }
}
