/*
 * Drives the car-location screen from the main screen against a simulated dashcam that the test
 * account owns and that setUp connects. Each test sets the device's position and the geocoder's
 * canned addresses before openOrientation taps the location button. tearDown clears those
 * addresses, so a later lookup finds none unless the test adds one. The tests read the map's
 * status, overlays and info window through MapProbe, and check toasts for the no-fix and
 * no-address paths.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import terminal.TerminalStandIn;

/**
 * Where the car is: the dashcam's position (0x1050) on the map with its address, the zoom buttons,
 * and the paths without a fix or without an address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class CarLocationTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000066";
    private static final String UID = "LTDC0000000000000066";
    private TerminalStandIn.Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        device = Screens.ownDashcam(PHONE, UID, "66");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The setup fails here if the main screen cannot link to the dashcam at index 0, so a
        // failed link shows up now rather than as a missing position later.
        assertTrue(Screens.connect(main, 0));
    }

    @After
    public void tearDown() {
        // The geocoder's address list is static and shared by all tests, so it must be emptied
        // here; aPlaceWithoutAnAddressSaysSo relies on it being empty.
        AddressGeocoder.addresses.clear();
        Screens.stop();
    }

    /** Taps the main screen's location button and opens the screen it starts. */
    private OrientationActivity openOrientation() throws Exception {
        click(main, R.id.img_main_location);
        assertTrue(Screens.starts(main, OrientationActivity.class));
        // The intent that the main screen fired is replayed into a fresh controller, so the new
        // screen gets exactly the extras the app passed it.
        return Robolectric.buildActivity(OrientationActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void carOnTheMapWithItsAddress() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区东长安街1号");
        AddressGeocoder.addresses.add(address);
        // The device gives its position in millionths of a degree: 39907000 and 116397000 are
        // checked below against 39.907 and 116.397.
        device.latitude = 39907000;
        device.longitude = 116397000;
        OrientationActivity screen = openOrientation();
        // the first visit shows the introduction until tapped
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_orientation_map_introduce).getVisibility());
        click(screen, R.id.rl_orientation_map_introduce);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_orientation_map_introduce).getVisibility());

        assertTrue(await(() -> MapProbe.infoWindow(screen.baiduMap) != null));
        Location gps = new Location("test");
        gps.setLatitude(39.907);
        gps.setLongitude(116.397);
        // The expected point goes through the app's own MapUtils.convertLocation, so the test
        // checks that the screen applies the same conversion to the raw GPS position, not fixed
        // map coordinates.
        LatLng car = MapUtils.convertLocation(gps);
        assertEquals(car.latitude, screen.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(car.longitude, screen.baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals(17f, screen.baiduMap.getMapStatus().zoom, 0f);
        List<Overlay> overlays = MapProbe.overlays(screen.baiduMap);
        // Exactly one overlay, the car's marker, is expected; a duplicate marker would fail here.
        assertEquals(1, overlays.size());
        assertEquals(car.latitude, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);
        assertEquals(car.longitude, ((Marker) overlays.get(0)).getPosition().longitude, 1e-9);
        TextView bubble = (TextView) MapProbe.view(MapProbe.infoWindow(screen.baiduMap))
                .findViewById(R.id.tv_marker_content);
        assertTrue(bubble.getText().toString().contains("北京市东城区东长安街1号"));

        // zoom in up to the map's limit, then out down to the other
        View in = screen.findViewById(R.id.ib_zoom_in);
        View out = screen.findViewById(R.id.ib_zoom_out);
        // The loop relies on the button disabling itself at the limit; the assertion after it
        // shows that this happens exactly at the map's maximum zoom.
        while (in.isEnabled()) {
            in.performClick();
        }
        assertEquals(screen.baiduMap.getMaxZoomLevel(), screen.baiduMap.getMapStatus().zoom, 0f);
        while (out.isEnabled()) {
            out.performClick();
        }
        assertEquals(screen.baiduMap.getMinZoomLevel(), screen.baiduMap.getMapStatus().zoom, 0f);
        // Once the map is at its minimum zoom, zoom-in must be usable again.
        assertTrue(in.isEnabled());

        click(screen, R.id.ib_orientation_offline);
        assertTrue(Screens.starts(screen, OfflineMapActivity.class));
    }

    @Test
    public void aDashcamWithoutAFixSaysSo() throws Exception {
        // The device's position is left unset here, which the screen reports with the no-GPS toast
        // and no info window.
        OrientationActivity screen = openOrientation();
        assertTrue(toasts("无法获取设备GPS信息"));
        assertNull(MapProbe.infoWindow(screen.baiduMap));
    }

    @Test
    public void aPlaceWithoutAnAddressSaysSo() throws Exception {
        // A position but no canned address: the map still centres at zoom 17, but no bubble is
        // shown.
        device.latitude = 39907000;
        device.longitude = 116397000;
        OrientationActivity screen = openOrientation();
        assertTrue(toasts("抱歉，未能找到结果"));
        assertEquals(17f, screen.baiduMap.getMapStatus().zoom, 0f);
        assertNull(MapProbe.infoWindow(screen.baiduMap));
    }
}
