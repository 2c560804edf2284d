// Stand-in for the Baidu search SDK's geocoder: hands each look-up to Android's Geocoder (the one
// SDKInitializer.getGeocoder gives) on a background thread and answers the listener on the main
// thread, never with null: NO_ERROR with the location or address, else RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class GeoCoder {
    private volatile OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean geocode(GeoCodeOption option) {
        String name = option.address == null ? null
                : (option.city == null || "全国".equals(option.city) ? "" : option.city) + option.address;
        lookup(name, null);
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        lookup(null, option.location);
        return true;
    }

    private void lookup(final String name, final LatLng at) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Address a = find(name, at);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (l != null && at == null) {
                            l.onGetGeoCodeResult(geoCodeResult(a));
                        } else if (l != null) {
                            l.onGetReverseGeoCodeResult(reverseResult(a, at));
                        }
                    }
                });
            }
        }, "GeoCoder").start();
    }

    private static Address find(String name, LatLng at) {
        final AtomicReference<Address> found = new AtomicReference<Address>();
        final CountDownLatch done = new CountDownLatch(1);
        Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                if (!addresses.isEmpty()) {
                    found.set(addresses.get(0));
                }
                done.countDown();
            }

            @Override
            public void onError(String message) {
                done.countDown();
            }
        };
        try {
            Geocoder g = SDKInitializer.getGeocoder();
            if (g == null || (name == null && at == null)) {
                return null;
            }
            if (at != null) {
                g.getFromLocation(at.latitude, at.longitude, 1, answer);
            } else {
                g.getFromLocationName(name, 1, answer);
            }
            // A missing Geocoder, a thrown exception and a 20-second wait with no answer all end
            // as RESULT_NOT_FOUND, while the Baidu SDK reports further codes such as
            // NETWORK_ERROR.
            done.await(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
        return found.get();
    }

    private static GeoCodeResult geoCodeResult(Address a) {
        GeoCodeResult r = new GeoCodeResult();
        if (a != null && a.hasLatitude() && a.hasLongitude()) {
            r.error = SearchResult.ERRORNO.NO_ERROR;
            // The coordinates are kept as Android's Geocoder gives them, with no conversion into
            // the BD09 system the Baidu SDK uses by default.
            r.location = new LatLng(a.getLatitude(), a.getLongitude());
        }
        return r;
    }

    private static ReverseGeoCodeResult reverseResult(Address a, LatLng at) {
        ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        r.location = at;
        if (a != null) {
            r.error = SearchResult.ERRORNO.NO_ERROR;
            r.addressDetail.province = text(a.getAdminArea());
            r.addressDetail.city = text(a.getLocality());
            r.addressDetail.district = text(a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea());
            r.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
                    : r.addressDetail.province + r.addressDetail.city + r.addressDetail.district
                    + text(a.getThoroughfare()) + text(a.getSubThoroughfare());
        }
        return r;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
