/*
 * Converts a DM record to a Bundle and back, storing thirteen fields under fixed string keys that
 * both methods must share. Not every key follows its getter's name: the row id travels under
 * "PK_UID" and getID under "ID".
 */
package com.pelderex.gislab.util;

import android.os.Bundle;

import com.pelderex.gislab.model.DM;

public class BundleAndDMModelTrans {
	public static Bundle DMToBundle(DM dm) {
		Bundle bundle = new Bundle();
		bundle.putInt("PK_UID", dm.getRowid());
		bundle.putInt("ID", dm.getID());
		bundle.putString("city", dm.getCity());
		bundle.putString("waterSys", dm.getWaterSys());
		bundle.putString("river", dm.getRiver());
		bundle.putString("section", dm.getSection());
		bundle.putString("county", dm.getCounty());
		bundle.putString("function", dm.getFunction());
		bundle.putString("waterQuality", dm.getWaterQuality());
		bundle.putDouble("latitude", dm.getLatitude());
		bundle.putDouble("longitude", dm.getLongitude());
		bundle.putString("plan", dm.getPlan());
		bundle.putDouble("angle", dm.getAngle());
		return bundle;
	}

	/**
	 * Sets fields in a different order than DMToBundle writes them, which does no harm because
	 * each value is fetched by key. Missing numeric keys read as 0 or 0.0 and missing strings as
	 * null.
	 */
	public static DM bundleToDM(Bundle bundle) {
		DM dm = new DM();
		dm.setCity(bundle.getString("city"));
		dm.setCounty(bundle.getString("county"));
		dm.setFunction(bundle.getString("function"));
		dm.setID(bundle.getInt("ID"));
		dm.setLatitude(bundle.getDouble("latitude"));
		dm.setLongitude(bundle.getDouble("longitude"));
		dm.setPlan(bundle.getString("plan"));
		dm.setRiver(bundle.getString("river"));
		dm.setRowid(bundle.getInt("PK_UID"));
		dm.setSection(bundle.getString("section"));
		dm.setWaterQuality(bundle.getString("waterQuality"));
		dm.setWaterSys(bundle.getString("waterSys"));
		dm.setAngle(bundle.getDouble("angle"));
		return dm;
	}
}
