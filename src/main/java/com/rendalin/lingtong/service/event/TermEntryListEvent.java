/*
 * Event holding a list of file entries. The package-private field starts null and setEntries
 * replaces it with the given list reference.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.share.FileEntry;

import java.util.List;

/**
 * Event carrying a list of file entries.
 */
public class TermEntryListEvent extends Message2 {
    List<FileEntry> entries = null;

    public TermEntryListEvent() {

    }

    public void setEntries(List<FileEntry> entries) {
        this.entries = entries;
    }

    public List<FileEntry> getEntries() {
        return entries;
    }

}
