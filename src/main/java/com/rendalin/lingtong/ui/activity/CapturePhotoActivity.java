/*
 * Shows the user's captures in a fragment area, with a photo/video segment control and a title bar
 * whose right side starts batch deletion. Only the photo fragment is added at start; the tab and
 * title-bar clicks are handled by separate listener classes that receive this activity. Selection
 * state moves in both directions. The attached fragment reports changes through onSelect, and the
 * activity pushes a reset back through selectionListener when back is pressed in batch mode. The
 * batchMode, hasSelection and allChecked flags record the current state of the title bar.
 */
package com.rendalin.lingtong.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.record.RecordSelectionListener;
import com.rendalin.lingtong.ui.fragment.CaptureByPhotoFragment;
import com.rendalin.lingtong.ui.fragment.CaptureByVideoFragment;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.ui.view.UISegmentControl;

@ContentView(R.layout.activity_capture_photo)
public class CapturePhotoActivity extends BaseActivity implements
        View.OnClickListener, RecordSelectionListener {

    @ViewInject(R.id.title_capture)
    TitleBarView titleBar;
    
    @ViewInject(R.id.segment_capture)
    UISegmentControl segmentControl;
    
    FragmentTransaction fragmentTransaction;
    /**
     * Set in onAttachFragment to the most recently attached fragment that implements
     * RecordSelectionListener.
     */
    RecordSelectionListener selectionListener;
    CaptureByPhotoFragment photoFragment;
    CaptureByVideoFragment videoFragment;
    android.support.v4.app.FragmentManager fragmentManager;
    
    boolean hasSelection = false;
    boolean allChecked = false;
    /**
     * While true, the back key leaves batch mode instead of closing the activity.
     */
    boolean batchMode = false;
    @Override
    public void initView() {
        initTitleBar();
        initSegmentControl();
        initFragments();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only the photo fragment is created and added here, so videoFragment stays null at this
     * point; hideFragments checks for that.
     */
    private void initFragments() {
        photoFragment = new CaptureByPhotoFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
        .add(R.id.content_capture, photoFragment)
        .commit();
        
    }
    
    /**
     * Adds hide operations for any existing fragments to the given transaction without committing
     * it; the caller must commit.
     */
    void hideFragments(FragmentTransaction fragmentTransaction) {
        if (photoFragment != null) {
            fragmentTransaction.hide(photoFragment);
        }
        if (videoFragment != null) {
            fragmentTransaction.hide(videoFragment);
        }
    }
    
    private void initSegmentControl() {
        segmentControl.setLeftRightText("照片", "视频");
        // Disabling the left button marks the photo tab as current, matching the fragment added in
        // initFragments.
        segmentControl.getBtnLeft().setEnabled(false);
        segmentControl.getBtnRight().setEnabled(true);
        segmentControl.getBtnLeft().setOnClickListener(new CapturePhotoTabPhotoClickListener(this));
        segmentControl.getBtnRight().setOnClickListener(new CapturePhotoTabVideoClickListener(this));
    }
    
    private void initTitleBar() {
        titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setTvLeftText("我的抓拍");
        titleBar.setTvRightText("批量删除");
        titleBar.setLyLeftOnclickListener(new CapturePhotoBackClickListener(this));
        titleBar.setLyRightOnclickListener(new CapturePhotoSelectAllClickListener(this));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // A fragment that does not implement the interface throws ClassCastException here, and
            // the earlier listener is kept.
            selectionListener = (RecordSelectionListener) fragment;
        } catch(Exception ex){
            // the fragment does not listen for selection changes
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onSelect(RecordSelection selection) {
        // When the terminal side is not selected, batch mode ends and the right side goes back to
        // the "批量删除" text, passing -1 to setRightTextOrCheckBox. phoneSelected then sets the
        // checkbox and allChecked, so termSelected true with phoneSelected false keeps batch mode
        // with the box unchecked.
        if(!selection.isTermSelected()){
            batchMode = false;
            titleBar.setRightTextOrCheckBox(-1, "批量删除");
            hasSelection = false;
            allChecked = false;
        }
        
        if(selection.isPhoneSelected()){
            titleBar.setCheckBoxChecked(true);
            allChecked = true;
        } else {
            titleBar.setCheckBoxChecked(false);
            allChecked = false;
        }
        
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // In batch mode, back restores the title bar, clears all three flags and tells the
            // fragment both selections are false; the event is consumed, so the activity stays
            // open.
            if (batchMode) {
                titleBar.setRightTextOrCheckBox(-1, "批量删除");
                hasSelection = false;
                allChecked = false;
                batchMode = false;
                selectionListener.onSelect(buildSelectionState(false, false));
                return true;
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    RecordSelection buildSelectionState(boolean termSelected, 
            boolean phoneSelected) {
        RecordSelection recordSelection = new RecordSelection();
        recordSelection.setTermSelected(termSelected);
        recordSelection.setPhoneSelected(phoneSelected);
        return recordSelection;
    }
}
