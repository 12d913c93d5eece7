/*
 * Handles a tap in one job's inner grid by flattening the states of all ImageGroupAdapter groups,
 * in group order, and finding the tapped state's index in that list. It posts message 1001 whose
 * Bundle holds that index under "postion" and the whole list under "imagelist".
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.service.share.TransferJob;
import com.rendalin.lingtong.service.share.TransferState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final ImageGroupAdapter owner;
    private final TransferJob group;

    GridItemClickListener(ImageGroupAdapter owner, TransferJob group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<TransferState> all = new ArrayList<>();
        for (int index = 0; index < owner.groups.size(); index++) {
            all.addAll(owner.groups.get(index).getStates());
        }
        // Stays 0 if no equal state is found, and the loop breaks on the first match, so with
        // duplicates the earliest one wins. For example, with groups of 3 and 2 states, tapping
        // position 1 of the second group gives index 4.
        int targetIndex = 0;
        for (int index = 0; index < all.size(); index++) {
            if (group.getStates().get(position).equals(all.get(index))) {
                targetIndex = index;
                break;
            }
        }
        Message message = owner.handler.obtainMessage();
        message.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putInt("postion", targetIndex);
        // ArrayList is Serializable, so the cast holds, but serializing the Bundle also needs each
        // TransferState to be serializable.
        bundle.putSerializable("imagelist", (Serializable) all);
        message.setData(bundle);
        message.sendToTarget();
    }
}
