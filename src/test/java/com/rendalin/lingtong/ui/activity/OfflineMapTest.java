/*
 * Drives OfflineMapActivity under Robolectric and moves the main looper by hand, so that posted
 * work and timed download reports run inside each test. open builds the activity and drains the
 * looper. The helpers row, rows, city and text then read lists through their adapters rather than
 * through laid-out children. AddressGeocoder, installed as a shadow, supplies the address a
 * location resolves to. tearDown empties those addresses and dismisses any dialog DialogHelper
 * still holds, so neither carries over into the next test.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.view.ProgressViewBlue;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Offline maps: the city lists, the search, starting and pausing a city, the download manager and
 * the current city found through the phone's location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class OfflineMapTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    /**
     * Set by open, which every test calls first; each helper below dereferences it.
     */
    private OfflineMapActivity screen;

    @After
    public void tearDown() {
        // The address list is static and outlives a test, so an address added for the location
        // test must not answer lookups in another test.
        AddressGeocoder.addresses.clear();
        DialogHelper.dismissDialog();
    }

    private void open() {
        // setup takes the activity through creation to a resumed, visible state; the idle that
        // follows runs whatever it posted to the main looper while starting.
        screen = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list of the screen, as its adapter makes it. */
    private View row(int list, int i) {
        // Asking the adapter for a row with no view to recycle builds it from the adapter's
        // current data, whether or not the ListView has laid it out.
        ListView view = (ListView) screen.findViewById(list);
        return view.getAdapter().getView(i, null, view);
    }

    private int rows(int list) {
        return ((ListView) screen.findViewById(list)).getAdapter().getCount();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** City c of province g in the list of all cities. */
    private View city(int g, int c) {
        ExpandableListView all = (ExpandableListView) screen.findViewById(R.id.elv_map_all_city);
        // The child is asked for as not the last in its group; the view returned reflects the
        // adapter's data at the moment of the call, which is why each check after a tap fetches
        // the city again.
        return all.getExpandableListAdapter().getChildView(g, c, false, null, all);
    }

    private void tap(View row, int id) {
        // performClick runs the listener at once; idling then runs anything the listener posted,
        // such as a status change.
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wait(int millis) {
        // idleFor moves the looper's clock forward and runs every delayed message that falls due,
        // so timed progress happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cityListsSearchAndStartPause() {
        open();
        View root = screen.getWindow().getDecorView();
        // 全国基础包 is the nationwide base package row, found on the window's decor view because it
        // lies outside the lists.
        assertEquals("全国基础包", text(root, R.id.tv_map_national));
        // the nationwide package: its row follows the download's state reports until it is done
        tap(root, R.id.tv_map_national_status);
        assertEquals("下载中", text(root, R.id.tv_map_national_status));
        // Twelve seconds of looper time let the package's delayed reports run through to the end,
        // so the status turns from 下载中 (downloading) to 已下载 (downloaded).
        wait(12000);
        assertEquals("已下载", text(root, R.id.tv_map_national_status));


        // A name that matches shows the search panel and hides the offline layout.
        Screens.type(screen, R.id.et_map_search, "绵阳");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_map_search).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ly_map_offline).getVisibility());
        assertEquals("绵阳市", text(row(R.id.lv_map_search_city, 0), R.id.tv_map_city));
        // Starting 绵阳市 from the search result is what the province list later shows as
        // downloading.
        tap(row(R.id.lv_map_search_city, 0), R.id.tv_map_city_status);
        // A query with no match (火星) hides the search panel again.
        Screens.type(screen, R.id.et_map_search, "火星");
        assertEquals(View.GONE, screen.findViewById(R.id.rl_map_search).getVisibility());
        // An empty query brings back the offline layout with its city lists.
        Screens.type(screen, R.id.et_map_search, "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_map_offline).getVisibility());

        // 四川省 lists 绵阳市 as downloading; a tap pauses it
        assertEquals("下载中", text(city(9, 1), R.id.tv_map_city_status));
        // Each tap on the status toggles it, so two taps return it to 下载中.
        tap(city(9, 1), R.id.tv_map_city_status);
        assertEquals("已暂停", text(city(9, 1), R.id.tv_map_city_status));
        tap(city(9, 1), R.id.tv_map_city_status);
        assertEquals("下载中", text(city(9, 1), R.id.tv_map_city_status));
    }

    @Test
    public void downloadManager() throws Exception {
        open();
        // Three downloads are started in this order; the download manager lists them in the same
        // order, and only the first one runs while the others wait.
        tap(city(9, 1), R.id.tv_map_city_status); // 绵阳市, 12.6M
        tap(city(8, 1), R.id.tv_map_city_status); // 宜昌市
        tap(row(R.id.lv_map_hot_city, 0), R.id.tv_map_city_status); // 北京市
        // The right button of the segment control switches to the download manager's lists.
        screen.segmentControl.getBtnRight().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, rows(R.id.lv_map_downloading_city));
        // Row 1 (宜昌市) waits behind row 0, so its waiting icon shows.
        assertEquals(View.VISIBLE, row(R.id.lv_map_downloading_city, 1).findViewById(R.id.iv_map_downloading_waiting).getVisibility());
        // After one second the first row's progress bar has moved above 0.
        wait(1000);
        assertTrue(((ProgressViewBlue) row(R.id.lv_map_downloading_city, 0).findViewById(R.id.pv_map_downloading_num)).getProgress() > 0);
        // At four seconds in all, 绵阳市 has finished: it moves to the complete list, and the
        // downloading list shrinks from 3 rows to 2.
        wait(3000);
        assertEquals(1, rows(R.id.lv_map_complete_city));
        assertEquals("绵阳市", text(row(R.id.lv_map_complete_city, 0), R.id.tv_map_city));
        assertEquals(2, rows(R.id.lv_map_downloading_city));

        // 宜昌市 downloads now: pause it, then start it again: it waits behind 北京市
        tap(row(R.id.lv_map_downloading_city, 0), R.id.pv_map_downloading_num);
        assertEquals(View.VISIBLE, row(R.id.lv_map_downloading_city, 0).findViewById(R.id.iv_map_downloading_pause).getVisibility());
        // Restarting the paused city puts it in line behind 北京市, which started while it was
        // paused, so it shows the waiting icon rather than progress.
        tap(row(R.id.lv_map_downloading_city, 0), R.id.iv_map_downloading_pause);
        assertEquals(View.VISIBLE, row(R.id.lv_map_downloading_city, 0).findViewById(R.id.iv_map_downloading_waiting).getVisibility());

        // pause all; remove one, then all downloading and all downloaded
        Screens.click(screen, R.id.tv_map_pause);
        // The pause-all asks for confirmation; the positive answer pauses both remaining rows, and
        // each then shows its cancel icon.
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, row(R.id.lv_map_downloading_city, i).findViewById(R.id.iv_map_downloading_cancel).getVisibility());
        }
        // Cancelling one row removes it from the list, leaving 1.
        tap(row(R.id.lv_map_downloading_city, 0), R.id.iv_map_downloading_cancel);
        assertEquals(1, rows(R.id.lv_map_downloading_city));
        // Cancel-all and delete-all each need a confirmation; afterwards both lists are empty.
        Screens.click(screen, R.id.tv_map_cancel);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(R.id.lv_map_downloading_city));
        Screens.click(screen, R.id.tv_map_delete);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(R.id.lv_map_complete_city));
        // With every city removed, the activity's offlineMap reports no update info at all (null).
        assertEquals(null, screen.offlineMap.getAllUpdateInfo());
    }

    @Test
    public void currentCityFromThePhonesLocation() throws Exception {
        // The single address AddressGeocoder hands back for any lookup in this test: 广东省, 深圳市.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        AddressGeocoder.addresses.add(address);
        // Permission and an enabled GPS provider are set before open, so the activity can ask for
        // location updates as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.543);
        fix.setLongitude(114.057);
        // The simulated fix reaches the activity's location listener; the address it looks up
        // supplies the one current-city row.
        shadowOf(manager).simulateLocation(fix);

        // The row appears only after the address lookup finishes, so the test waits for it instead
        // of asserting at once.
        assertTrue(await(() -> rows(R.id.lv_map_cur_city) == 1));
        assertEquals("深圳市", text(row(R.id.lv_map_cur_city, 0), R.id.tv_map_city));
    }
}
