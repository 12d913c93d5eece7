/*
 * Hosts a four-page pager of album fragments (photos, short videos, drive videos, drive events)
 * under a radio-button tab strip, with a terminal picker popup and an edit toggle. Tab clicks only
 * move the pager; the pager's page-change callback then checks the matching radio button, ends
 * edit mode, points transListener at the visible child and sends it a SELEC_TERM event once per
 * terminal choice. Edit toggles go to both the current child and the hosting activity, while
 * incoming DELETE, SELECTEDALL, DESELECTALL and EDIT_OUT events are passed on to the current
 * child. onResume must set transListener before initTermList, because initTermList sends to it.
 */
package com.rendalin.lingtong.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torneto.service.service.Service;
import com.torneto.service.service.TermInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.adapter.SpinnerAdapter;
import com.rendalin.lingtong.ui.adapter.ViewPagerAdapter;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransEvent;
import com.rendalin.lingtong.ui.fragmentmanager.FragmentTransListener;
import com.rendalin.lingtong.ui.fragmentmanager.RecorderListType;
import com.rendalin.lingtong.ui.util.ScreenUtils;
import com.rendalin.lingtong.ui.view.NoScrollViewPager;
import com.rendalin.lingtong.ui.view.SelectedBiggerRadioButton;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumFragment extends BaseFragment implements FragmentTransListener {
    /**
     * Page indices; they must match the order of fragmentList in initViewPager and of
     * radioButtonIDs.
     */
    private final static int PHOTO_POSITION = 0;
    private final static int SHORT_VIDEO_POSITION = 1;
    private final static int DRIVE_VIDEO_POSITION = 2;
    private final static int DRIVE_EVENT_POSITION = 3;

    @ViewInject(R.id.photo_album_picture)
    private SelectedBiggerRadioButton picture;
    @ViewInject(R.id.photo_album_short_video)
    private SelectedBiggerRadioButton shortVideo;
    @ViewInject(R.id.photo_album_drive_video)
    private SelectedBiggerRadioButton driveVideo;
    @ViewInject(R.id.photo_album_event)
    private SelectedBiggerRadioButton event;
    @ViewInject(R.id.photo_album_gridview)
    private NoScrollViewPager mainViewPager;
    @ViewInject(R.id.main_radiogroup)
    private RadioGroup mainVadioGroup;

    @ViewInject(R.id.custom_edit)
    private TextView edit;

    @ViewInject(R.id.term_name)
    private TextView termName;

    /**
     * Indexed by page position, so onPageSelected can check the button for page pos.
     */
    private int[] radioButtonIDs = {R.id.photo_album_picture, R.id.photo_album_short_video,
            R.id.photo_album_drive_video, R.id.photo_album_event};

    private List<Fragment> fragmentList;
    private ViewPagerAdapter viewPagerAdapter;
    private PhotoFragment photoFragment;
    private ShortVideoFragment shortVideoFragment;
    private DriveVideoFragment driveVideoFragment;
    private DriveEventFragment driveEventFragment;
    /**
     * The visible child that receives forwarded events; it stays null until initTransListener runs
     * in onResume or a page is selected.
     */
    private FragmentTransListener transListener;

    private List<String> recorderList;

    private PopupWindow termNamePop;
    /**
     * The host activity, cast in onAttach; it receives the EDIT_IN and EDIT_OUT events alongside
     * the child.
     */
    private FragmentTransListener parentTransListener;
    /**
     * One flag per page: a page gets SELEC_TERM only the first time it is selected after the
     * terminal changes, until resetSelectedMark clears the flags.
     */
    private boolean[] fragmentSelectedMark = {false, false, false, false};

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_photo_album, container, false);
    }

    @Override
    public void init(View mainView) {
        initViewPager();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before initTermList, which sends its event through transListener.
        initTransListener();

        initTermList();

        // Runs after initTermList, so the selected terminal's name replaces the first list entry
        // that initTermList showed; if no terminal is selected, that text stays.
        refreshTermName();
    }

    private void refreshTermName() {
        TermInfo info = Service.getInstance().getTermManager().getSelectedTerminal();
        if (info != null) {
            termName.setText(info.getTermName());
        }
    }

    @Override
    public void onDestroy() {
        // A picker still open when the fragment is destroyed is dismissed here so it does not
        // outlive the fragment.
        if (termNamePop != null && termNamePop.isShowing()) {
            termNamePop.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement FragmentTransListener fails here with a
        // ClassCastException, so the fragment cannot attach without one.
        try {
            parentTransListener = (FragmentTransListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement FragmentTransListener");
        }

        super.onAttach(activity);
    }

    @OnClick({R.id.photo_album_picture, R.id.photo_album_short_video, R.id.photo_album_drive_video, R.id.photo_album_event, R.id.custom_edit,
            R.id.path_layout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_album_picture:
                changeView(PHOTO_POSITION);

                break;
            case R.id.photo_album_short_video:
                changeView(SHORT_VIDEO_POSITION);
                break;
            case R.id.photo_album_drive_video:
                changeView(DRIVE_VIDEO_POSITION);
                break;
            case R.id.photo_album_event:
                changeView(DRIVE_EVENT_POSITION);
                break;
            case R.id.custom_edit:
                editMode();
                break;
            case R.id.path_layout:
                setSelectedTerm();
                break;
            default:
                break;
        }
    }

    /**
     * Called from onPageSelected. exitEditMode runs before transListener is reassigned, so
     * EDIT_OUT reaches the page being left, not the one being entered.
     */
    private void changeSelectedView(int position) {
        changeView(position);
        exitEditMode();

        switch (position) {
            case PHOTO_POSITION:
                transListener = photoFragment;
                break;
            case SHORT_VIDEO_POSITION:
                transListener = shortVideoFragment;
                break;
            case DRIVE_VIDEO_POSITION:
                transListener = driveVideoFragment;
                break;
            case DRIVE_EVENT_POSITION:
                transListener = driveEventFragment;
                break;
        }

        sendSelectTermEvent(position);
    }

    /**
     * Example: after a terminal switch all flags are false; selecting page 2 sets flag 2 and sends
     * SELEC_TERM, and later visits to page 2 send nothing until the next switch. The length check
     * keeps position inside the array.
     */
    private void sendSelectTermEvent(int position) {
        if (position < fragmentSelectedMark.length) {
            if (!fragmentSelectedMark[position]) {
                fragmentSelectedMark[position] = true;

                FragmentTransEvent event = new FragmentTransEvent();
                event.setTransEvent(FragmentTransEvent.TransEvent.SELEC_TERM);

                transListener.transferEvent(event);
            }
        }
    }

    private void setSelectedTerm() {
        // The count comes from the live service list, while the popup rows come from recorderList
        // built in onResume; with no terminals nothing is shown.
        int count = Service.getInstance().getTermList().size();

        if (count != 0) {
            ListView listview = new ListView(getActivity());

            SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), recorderList);
            ViewGroup.LayoutParams plan = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listview.setLayoutParams(plan);
            listview.setBackgroundResource(R.color.main_background);
            listview.setSelector(R.drawable.selector_custom_view);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used as the terminal index, which holds as long as
                    // recorderList keeps the service list's order.
                    Service.getInstance().selectTerminal(position);
                    termName.setText(recorderList.get(position));
                    //当切换终端的时候，重置片段被选标志
                    resetSelectedMark();

                    termNamePop.dismiss();

                    //发送切换终端的事件
                    FragmentTransEvent event = new FragmentTransEvent();
                    event.setTransEvent(FragmentTransEvent.TransEvent.SELEC_TERM);

                    // Only the visible child gets SELEC_TERM right away; its flag stays false, so
                    // it gets the event again the next time its page is selected.
                    transListener.transferEvent(event);
                }
            });
            termNamePop = makePopupWindow(getActivity(), listview);
            termNamePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            termNamePop.showAsDropDown(termName);
        }

    }

    private void resetSelectedMark() {
        int length = fragmentSelectedMark.length;

        for (int i = 0; i < length; i++) {
            fragmentSelectedMark[i] = false;
        }
    }

    /**
     * The list is wrapped in a vertical LinearLayout and the popup is half the screen width, e.g.
     * 1080 px gives 540 px via the right shift.
     */
    private PopupWindow makePopupWindow(Context context, ListView view) {
        PopupWindow pop = new PopupWindow(context);

        LinearLayout ll_popup = new LinearLayout(getActivity());
        ll_popup.addView(view);

        ll_popup.setOrientation(LinearLayout.VERTICAL);
        // 设置Pop的显示内容
        pop.setContentView(ll_popup);
        // 设置Pop的宽与高
        pop.setWidth(ScreenUtils.getScreenWidth(getActivity()) >> 1);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches off, so the popup takes touches until a row is picked or
        // it is dismissed.
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(false);

        return pop;
    }

    private void editMode() {
        // The button label is the edit-mode state: a label equal to the cancel string means edit
        // mode is on, so a click turns it off; otherwise it turns it on.
        if (edit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel))) {
            edit.setText(getResources().getString(R.string.edit));

            FragmentTransEvent event = new FragmentTransEvent();

            event.setTransEvent(FragmentTransEvent.TransEvent.EDIT_OUT);
            transListener.transferEvent(event);
            // Both the child and the host activity get the same event object.
            parentTransListener.transferEvent(event);
        } else {
            edit.setText(getResources().getString(R.string.cancel));

            FragmentTransEvent event = new FragmentTransEvent();

            event.setTransEvent(FragmentTransEvent.TransEvent.EDIT_IN);

            transListener.transferEvent(event);
            parentTransListener.transferEvent(event);
        }
    }

    private void initViewPager() {
        mainViewPager.setNoScroll(false);

        fragmentList = new ArrayList<Fragment>();

        photoFragment = new PhotoFragment();
        shortVideoFragment = new ShortVideoFragment();
        driveVideoFragment = new DriveVideoFragment();
        driveEventFragment = new DriveEventFragment();

        fragmentList.add(photoFragment);
        fragmentList.add(shortVideoFragment);
        fragmentList.add(driveVideoFragment);
        fragmentList.add(driveEventFragment);

        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        mainViewPager.setAdapter(viewPagerAdapter);
        // With four pages a limit of 4 keeps every page alive, so switching tabs does not rebuild
        // the child fragments.
        mainViewPager.setOffscreenPageLimit(4);
        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Guards the radioButtonIDs lookup against a page index beyond the four buttons.
                if (pos < radioButtonIDs.length) {
                    mainVadioGroup.check(radioButtonIDs[pos]);

                    changeSelectedView(pos);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    private void changeView(int desTab) {
        mainViewPager.setCurrentItem(desTab, true);
    }

    /**
     * Acts only while edit mode is on (label equals cancel), sending EDIT_OUT to the current child
     * and the host, then restoring the edit label.
     */
    private void exitEditMode() {
        if (edit.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel))) {
            FragmentTransEvent event = new FragmentTransEvent();

            event.setTransEvent(FragmentTransEvent.TransEvent.EDIT_OUT);
            transListener.transferEvent(event);
            parentTransListener.transferEvent(event);
            edit.setText(getResources().getString(R.string.edit));
        }
    }

    @Override
    public void transferEvent(FragmentTransEvent event) {
        // Events with no type are ignored, as are types not listed below.
        if (event.getTransEvent() != null) {
            switch (event.getTransEvent()) {
                case DELETE:
                case SELECTEDALL:
                case DESELECTALL:
                    transListener.transferEvent(event);
                    break;
                case EDIT_OUT:
                    // EDIT_OUT from outside resets the label and tells the child, but is not sent
                    // back to the host.
                    edit.setText(getResources().getString(R.string.edit));
                    transListener.transferEvent(event);
                    break;
            }
        }
    }

    private void initTransListener() {
        // Maps the pager's current page to its child; needed on each resume because otherwise
        // transListener changes only when a page is selected.
        switch (mainViewPager.getCurrentItem()) {
            case PHOTO_POSITION:
                transListener = photoFragment;
                break;
            case SHORT_VIDEO_POSITION:
                transListener = shortVideoFragment;
                break;
            case DRIVE_VIDEO_POSITION:
                transListener = driveVideoFragment;
                break;
            case DRIVE_EVENT_POSITION:
                transListener = driveEventFragment;
                break;
        }
    }

    private void initTermList() {
        // Names are copied in the same order as the service list, which the picker relies on when
        // it turns a row position into a terminal index.
        List<TermInfo> termList = new ArrayList<>(Service.getInstance().getTermList());

        recorderList = new ArrayList<String>();
        for (TermInfo content : termList) {
            recorderList.add(content.getTermName());
        }

        // With no terminals the no_term text is shown and no event is sent; otherwise the first
        // name is shown and the current child is told to use the PHONE_RECORD list type.
        if (recorderList.size() == 0){
            termName.setText(getResources().getString(R.string.no_term));
        }else{
            termName.setText(recorderList.get(0));

            FragmentTransEvent event = new FragmentTransEvent();

            event.setRecorderListType(RecorderListType.PHONE_RECORD);

            transListener.transferEvent(event);
        }
    }
}
