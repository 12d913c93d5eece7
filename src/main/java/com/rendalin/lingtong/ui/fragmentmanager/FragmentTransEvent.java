/*
 * Mutable carrier passed to FragmentTransListener.transferEvent: an event kind plus optional data,
 * namely a selected position, an upgrade flag, a user state and a record type. Each field is set
 * on its own and keeps its default until set. UserFragment reads only the user state, and a null
 * there makes it fall back to ServiceHub.
 */
package com.rendalin.lingtong.ui.fragmentmanager;

import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.ui.record.RecordType;

public class FragmentTransEvent {

    private TransEvent transEvent;

    /**
     * Starts at -1 and stays there until setSelectPosition is called.
     */
    private int selectPosition = -1;
    private boolean isNeedUpgrade = false; //是否检查到了需要更新的APP
    private UserState userIdentity;
    private RecordType recorderListType;

    public void setUserIdentity(UserState userIdentity) {
        this.userIdentity = userIdentity;
    }

    public UserState getUserIdentity() {
        return userIdentity;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }


    public boolean isNeedUpgrade() {
        return isNeedUpgrade;
    }

    public void setNeedUpgrade(boolean isNeedUpgrade) {
        this.isNeedUpgrade = isNeedUpgrade;
    }

    public RecordType getRecordType() {
        return recorderListType;
    }

    public void setRecordType(RecordType recorderListType) {
        this.recorderListType = recorderListType;
    }

    public TransEvent getTransEvent() {
        return transEvent;
    }

    public void setTransEvent(TransEvent transEvent) {
        this.transEvent = transEvent;
    }

    public enum TransEvent {
        EDIT_IN,
        EDIT_OUT,
        SELECTEDALL,
        DESELECTALL,
        NOSELECTED,
        DELETE,
        CHANGE_RECORD_TYPE,
        POSITION,
        SELEC_TERM,
        SELECT_FRAGMENT,
        HAS_NEW_MESSAGE,
        REFRESH_UI,
    }

}
