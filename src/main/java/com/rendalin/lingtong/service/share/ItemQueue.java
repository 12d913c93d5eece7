/*
 * Keeps two lists of string ids, primary and secondary, plus a ready flag. Each list sits in a
 * SyncList that copies it on every set and get under its own lock, so callers never hold the
 * internal list. setLists replaces both lists, with ready false while it does.
 */
package com.rendalin.lingtong.service.share;

import java.util.ArrayList;
import java.util.List;

public class ItemQueue
{
    private SyncList primaryItems = new SyncList();
    private SyncList secondaryItems = new SyncList();
    private volatile boolean ready = false;

    private class SyncList
    {
        private List<String> items = new ArrayList<String>();

        public void setItems(List<String> items)
        {
            synchronized (this)
            {
                this.items = new ArrayList<String>(items);
            }
        }

        public void removeItem(String id)
        {
            synchronized (this)
            {
                this.items.remove(id);
            }
        }

        public List<String> getItems()
        {
            synchronized (this)
            {
                return new ArrayList<String>(items);
            }
        }
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * Synchronized on the queue, so two setLists calls cannot interleave. Getters and removers
     * lock only one list, so a reader can still see the new primary list beside the old secondary
     * one.
     */
    public synchronized void setLists(List<String> primaryList, List<String> secondaryList)
    {
        setReady(false);
        primaryItems.setItems(primaryList);
        secondaryItems.setItems(secondaryList);
        setReady(true);
    }

    public List<String> getPrimaryItems()
    {
        return primaryItems.getItems();
    }

    public List<String> getSecondaryItems()
    {
        return secondaryItems.getItems();
    }

    public void removePrimary(String id)
    {
        primaryItems.removeItem(id);
    }

    public void removeSecondary(String id)
    {
        secondaryItems.removeItem(id);
    }

}
