/*
 * Shows one saved record as a draggable marker on a map. onInitial reads the record's OID from the
 * intent extras, loads that record through RecordDBM, centres the map on its latitude and
 * longitude at zoom 15, and adds the marker. Tapping the marker opens a PointTabletDialog for the
 * record's OID and title. The dialog is kept in pointTabletDialog, which the getter and setter
 * expose.
 */
package com.pelderex.gislab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.util.BaiduMapUtil;
import com.pelderex.gislab.view.PointTabletDialog;

public class PointMapActivity extends BaseActivity {
	@ViewInject(R.id.bmapView2)
	private MapView mMapView;
	
	private static final int PHOTO = 0x0000;
	private Intent intent;
	Bundle myBundle;	
	String oid = "";
	public static String filePath = "";
	private PointTabletDialog pointTabletDialog;
	
	RecordDBM recordDBM;
	Record record;

	public BaiduMap mBaiduMap;
	private Marker myMarker = null;
	private LatLng pointLatlng;

	public PointTabletDialog getPointTabletDialog() {
		return pointTabletDialog;
	}

	public void setPointTabletDialog(PointTabletDialog pointTabletDialog) {
		this.pointTabletDialog = pointTabletDialog;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pointmap;
	}

	@Override
	public void onInitial() {
		mBaiduMap = mMapView.getMap();
		intent = getIntent();
		myBundle = intent.getExtras();	
		// The launching intent is expected to carry an "OID" extra that identifies the record to
		// load.
		oid = myBundle.getString("OID");
		
		// 获取record数据
		try {
			// The database is opened only to read this one row and is closed right after. An
			// exception here is only printed.
			recordDBM = new RecordDBM(this);
			record = recordDBM.getOneLine(oid);
			recordDBM.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}						
		// The map camera and the marker both use the record's stored coordinates.
		pointLatlng = new LatLng(record.getLatitude(), record.getLongitude());
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(pointLatlng).zoom(15).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(msu);
		
		BaiduMapUtil.setZoomControlsInvisibility(mMapView);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.icon_geo);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(pointLatlng)
				.draggable(true).icon(bitmap);
		// 在地图上添加Marker，并显示
		myMarker = (Marker) mBaiduMap.addOverlay(option);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// A new dialog is built on each marker tap and replaces the one held in
				// pointTabletDialog.
				pointTabletDialog = new PointTabletDialog(
						PointMapActivity.this, R.style.MyDialog,
						record.getOID(), record.getTitle());
				pointTabletDialog.show();
				return false;
			}
		});
	}

	public void ProMapClickBack(View v) {
		finish();
	}

}
