/*
 * Stands in for android.location.Geocoder in Robolectric tests: place() fills a static list of
 * addresses in Delhi, India, and the two lookups answer from that list. Coordinates get the
 * nearest point, and names get a case-insensitive match on the first address line. The list and
 * the offline switch are static, so every Geocoder instance in a test shares them, and reset()
 * clears them between tests.
 */
package com.milerio.smarttube;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's Geocoder, played by a Robolectric shadow: it knows the places a test or the start gives it. */
@Implements(Geocoder.class)
public class HostGeocoder {
    static final List<Address> places = new ArrayList<>();
    static boolean offline;

    static void place(String line, String line1, String city, double lat, double lng) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setAddressLine(1, line1);
        address.setLocality(city);
        address.setAdminArea("Delhi");
        address.setCountryName("India");
        address.setLatitude(lat);
        address.setLongitude(lng);
        places.add(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
        if (offline) {
            throw new IOException("geocoder unavailable");
        }
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            // Keeps only the single closest place, so at most one address comes back whatever max
            // is. A tie keeps the earlier place, and an empty list of places gives an empty
            // result. Example: places at (28.57, 77.24) and (28.46, 77.03), asked for (28.50,
            // 77.10), lie 0.157 and 0.081 apart, so the second is returned.
            if (found.isEmpty() || distance(address, lat, lng) < distance(found.get(0), lat, lng)) {
                found.clear();
                found.add(address);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) throws IOException {
        if (offline) {
            throw new IOException("geocoder unavailable");
        }
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            if (found.size() < max && address.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                found.add(address);
            }
        }
        return found;
    }

    private static double distance(Address address, double lat, double lng) {
        return Math.hypot(address.getLatitude() - lat, address.getLongitude() - lng);
    }

    @Resetter
    public static void reset() {
        places.clear();
        offline = false;
    }
}
