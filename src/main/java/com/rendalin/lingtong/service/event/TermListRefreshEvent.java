package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.DeviceStatus;

import java.util.List;

/**
 * Event signalling a refresh of the term list.
 */
public class TermListRefreshEvent extends TermListEvent {
    /**
     * Adds nothing to TermListEvent; only the type separates a refresh from a change.
     */
    public TermListRefreshEvent(List<DeviceStatus> termList) {
        super(termList);
    }
}
