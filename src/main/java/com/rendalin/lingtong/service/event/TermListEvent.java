/*
 * Event holding a list of device statuses and a separate count. Subclasses reach the list directly
 * through the protected field.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base event carrying a term list.
 */
public class TermListEvent extends Message2 {
    /**
     * This empty list is replaced by the constructor's argument, so a null argument leaves the
     * field null.
     */
    protected List<DeviceStatus> termList = new ArrayList<>();
    /**
     * Not derived from the list size; it stays 0 until setCount is called.
     */
    private int count;

    public TermListEvent(List<DeviceStatus> termList) {
        this.setTermList(termList);
    }

    public List<DeviceStatus> getTermList() {
        return termList;
    }

    public void setTermList(List<DeviceStatus> termList) {
        this.termList = termList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public String toString() {
        return String.format("[%s, termList=%s]", getClass().toString(), String.valueOf(termList));
    }
}
