package com.rendalin.lingtong.ui.activity;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric shadow of the platform Geocoder: every lookup finds the addresses a test gives. */
@Implements(Geocoder.class)
public class AddressGeocoder {
    static final List<Address> addresses = new ArrayList<Address>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
