// Stand-in for the Baidu location SDK's client: while started, it hands the platform's last
// known location (any LocationManager provider that has one), named through GeoCoder, to its
// listeners on the main thread, once or (scan span of 1000 ms or more) every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final GeoCoder geoCoder = GeoCoder.newInstance();
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private volatile Location pending;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            Location last = lastKnownLocation();
            // When no provider has a last known location, no listener is called in this stub,
            // unlike the Baidu SDK, which reports a failed fix through a BDLocation with an error
            // location type.
            if (last != null) {
                pending = last;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(new LatLng(last.getLatitude(), last.getLongitude())));
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                deliver(result);
            }
        });
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private Location lastKnownLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) {
                    return l;
                }
            }
        } catch (RuntimeException e) {
            // no permission or no location service: no fix
        }
        return null;
    }

    private void deliver(ReverseGeoCodeResult result) {
        Location l = pending;
        if (!started || l == null) {
            return;
        }
        BDLocation location = new BDLocation();
        // Coordinates are the platform fix as it stands; the coordinate type set in the options is
        // ignored, unlike the Baidu SDK, which returns them in that type.
        location.latitude = l.getLatitude();
        location.longitude = l.getLongitude();
        location.radius = l.getAccuracy();
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            location.province = result.getAddressDetail().province;
            location.city = result.getAddressDetail().city;
            location.district = result.getAddressDetail().district;
            location.addrStr = result.getAddress();
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
