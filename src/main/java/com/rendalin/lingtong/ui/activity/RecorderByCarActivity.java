/*
 * Hosts the driving-record screen, where a list fragment and a map fragment share one container.
 * The list starts visible and the map is added hidden. The title bar's back, event and map buttons
 * each get a listener object built with this activity. Each attached fragment that implements
 * RecordSelectionListener becomes the current callback, so the last such fragment to attach
 * receives the empty selection sent on a back press. The RecordFileManager poller is stopped while
 * this screen is in the foreground and started again on pause.
 */
package com.rendalin.lingtong.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.record.RecordSelectionListener;
import com.rendalin.lingtong.ui.fragment.RecoderEventListFragment;
import com.rendalin.lingtong.ui.fragment.RecorderListFragment;
import com.rendalin.lingtong.ui.fragment.RecorderMapFragment;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.service.share.RecordFileManager;

@ContentView(R.layout.activity_recorder_by_car)
public class RecorderByCarActivity extends BaseActivity implements RecordSelectionListener {
    @ViewInject(R.id.title_recorder)
    TitleBarView titleBar;

    RecorderListFragment listFragment;
    RecorderMapFragment mapFragment;
    RecoderEventListFragment eventListFragment;
    /**
     * Null until a fragment implementing RecordSelectionListener attaches; afterwards it always
     * holds the most recently attached one.
     */
    RecordSelectionListener currentCallback;

    FragmentManager fragmentManager;
    /**
     * Holds the transaction begun and committed in initFragments.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Written only by onSelect, with the position from the latest selection.
     */
    int currentPosition;

    @Override
    public void initView() {
        initFragments();
        initTitleBar();
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        listFragment = new RecorderListFragment();
        mapFragment = new RecorderMapFragment();
        
       // Both fragments go into the same container. Hiding the map and showing the list makes the
       // list the first visible view.
       fragmentTransaction.add(R.id.content_recorder, mapFragment)
                            .add(R.id.content_recorder, listFragment)
                            .hide(mapFragment)
                            .show(listFragment);
        fragmentTransaction.commit();
    }

    /**
     * Each field is null-checked because the event-list fragment is not created in initFragments.
     * The list and event-list fragments also get onPause called directly when hidden, while the
     * map fragment is only hidden.
     */
    void hideFragments(FragmentTransaction transaction) {
        if (mapFragment != null) {
            transaction.hide(mapFragment);
        }
        if (listFragment != null) {
            transaction.hide(listFragment);
            listFragment.onPause();
        }
        if (eventListFragment != null){
            transaction.hide(eventListFragment);
            eventListFragment.onPause();
        }
    }

    private void initTitleBar() {
        titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setTvLeftText("行车记录");
        titleBar.setImgRightOneResource(R.drawable.selector_btn_event);
        titleBar.setImgRightTwoResource(R.drawable.map);

        titleBar.setLyLeftOnclickListener(new RecorderCloseListener(this));
        titleBar.setImgRightOneOnclickListener(new RecorderEventTabListener(this));
        titleBar.setImgRightTwoOnclickListener(new RecorderViewToggleListener(this));
    }

	@Override
	protected void onResume() {
		super.onResume();
		RecordFileManager.getInstance().stopPoller();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		RecordFileManager.getInstance().startPoller();
	}

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // Fragments that do not implement the interface throw ClassCastException here. That
            // exception is swallowed, so currentCallback keeps its previous value.
            currentCallback = (RecordSelectionListener)fragment;
        }catch (Exception e){}
        super.onAttachFragment(fragment);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // On the back key's down event, both the term and phone flags are cleared and sent to the
        // current fragment. Returning true keeps that down event from reaching super; every other
        // event goes to super unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            RecordSelection selection = new RecordSelection();
            selection.setTermSelected(false);
            selection.setPhoneSelected(false);
            currentCallback.onSelect(selection);
            ret = true;
        }else{
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public void onSelect(RecordSelection selection) {
         // Only the position is stored; the selection flags are ignored.
         currentPosition = selection.getPosition();
    }
}
