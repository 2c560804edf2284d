/*
 * Lets the user place one draggable point marker on a Baidu map and reports its position as a
 * string. active installs the listeners. A long click or a GPS fix stores pointLatlng and draws a
 * marker through addVectorOverlay, and dragging updates pointLatlng. vectorInputDone drops the
 * marker reference but leaves the marker on the map, so the next point starts a new marker and the
 * finished one stays visible. forbidden detaches the listeners; myMarker, pointLatlng and
 * vectorDone are the state all methods share.
 */
package com.pelderex.gislab.action;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.util.LatLngAndStringTrans;

public class AddPointAction implements BaseActionDao{
    private BaiduMap mBaiduMap;
    private Context context;
    /**
     * Set true only through vectorInputDone; addVectorOverlay clears it each time a marker is
     * drawn.
     */
    private boolean vectorDone = false;
    private Marker myMarker = null;
    private InfoWindow mInfoWindow;
    private LatLng pointLatlng = null;
    private LatLngAndStringTrans latlngAndStringTrans = new LatLngAndStringTrans();

    public AddPointAction(BaiduMap mBaiduMap, Context context){
        this.mBaiduMap = mBaiduMap;
        this.context = context;
    }

    @Override
    public void active() {
        // 地图长点击监听
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                // 如果尚无Marker，则在该位置添加可拖动的Marker
                if(myMarker == null) {
                    pointLatlng = point;
                    addVectorOverlay();
                } else {
                    // 输入未完成时删除旧Marker，否则保留旧Marker并重置完成标志，再在新位置添加Marker
                    if(!vectorDone){
                        myMarker.remove();
                    } else {
                        myMarker = null;
                        vectorDone = false;
                    }
                    pointLatlng = point;
                    addVectorOverlay();
                }
            }
        });

        // Marker拖动监听
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Only the final drop position is kept; intermediate drag events change nothing.
                pointLatlng = marker.getPosition();
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

    @Override
    public void forbidden() {
        // 禁止监听
        mBaiduMap.setOnMapLongClickListener(null);
        mBaiduMap.setOnMarkerDragListener(null);
        // Also clears the marker click listener, which active itself does not set.
        mBaiduMap.setOnMarkerClickListener(null);
    }

    @Override
    public void removeLastMarker() {
        // 删除上一次的标志
        if (myMarker != null) {
            myMarker.remove();
            myMarker = null;
        }
    }

    @Override
    public void removeVector() {
        // Unlike removeLastMarker, this keeps the reference, so isVectorMarkerEmpty still reports
        // false. Neither method clears pointLatlng, so getMultiPoints still returns the last
        // point.
        if (myMarker != null) {
            myMarker.remove();
        }
    }

    @Override
    public void saveVectorToSqlite() {
    }

    @Override
    public Boolean isVectorEmpty() {
        // Checks the stored coordinate, not the marker, so it stays false after vectorInputDone or
        // removeVector.
        if (pointLatlng != null)
            return false;
        return true;
    }

    @Override
    public Boolean isVectorMarkerEmpty(){
        if(myMarker != null){
            return false;
        }

        return true;
    }

    @Override
    public String getMultiPoints() {
        // Empty string while no point exists; otherwise the point is formatted with the "Point"
        // tag.
        if(pointLatlng == null)
            return "";
        else
            return latlngAndStringTrans.latLngPointToString(pointLatlng, "Point");
    }

    /**
     * Requires pointLatlng to be non-null. Overwrites myMarker without removing the previous one,
     * so callers remove it first. The new marker is unfinished input, so the done flag is cleared.
     */
    @Override
    public void addVectorOverlay() {
        // 添加Marker标志
        vectorDone = false;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker);
        OverlayOptions option = new MarkerOptions().position(pointLatlng).draggable(true).icon(bitmap);
        myMarker = (Marker) mBaiduMap.addOverlay(option);
    }

    @Override
    public void gpsVector(LatLng latlng) {
        // A GPS fix replaces the current marker whatever vectorDone is, unlike a long click, which
        // checks the flag.
        if(myMarker == null){
            pointLatlng = latlng;
            addVectorOverlay();
        } else {
            myMarker.remove();
            pointLatlng = latlng;
            addVectorOverlay();
        }
    }

    @Override
    public void vectorInputDone(boolean done) {
        vectorDone = done;
        // The marker stays on the map; only the reference is dropped, so later removes no longer
        // reach it.
        myMarker = null;
    }

    @Override
    public boolean isVectorInputDone(){
        return vectorDone;
    }
}
