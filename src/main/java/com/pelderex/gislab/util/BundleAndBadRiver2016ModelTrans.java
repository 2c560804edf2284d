/*
 * Converts between a BadRiver2016 record and an Android Bundle in both directions. It writes
 * thirteen fields under fixed string keys and reads them back under the same keys. The two methods
 * form a round trip only while their key strings match, so a key renamed in one method must be
 * renamed in the other.
 */
package com.pelderex.gislab.util;

import android.os.Bundle;

import com.pelderex.gislab.model.BadRiver2016;

public class BundleAndBadRiver2016ModelTrans {
	/**
	 * Id goes in as an int and the coordinates and angle as doubles, so their numeric types
	 * survive the Bundle unchanged; string fields may be null.
	 */
	public static Bundle badRiver2016ToBundle(BadRiver2016 badRiver2016) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", badRiver2016.getId());
        bundle.putString("city", badRiver2016.getCity());
        bundle.putString("county", badRiver2016.getCounty());
        bundle.putString("system", badRiver2016.getSystem());
        bundle.putString("river", badRiver2016.getRiver());
        bundle.putString("section", badRiver2016.getSection());
		bundle.putString("type", badRiver2016.getType());
		bundle.putString("functype", badRiver2016.getFunctype());
        bundle.putString("quality", badRiver2016.getQuality());
        bundle.putDouble("lon", badRiver2016.getLon());
		bundle.putDouble("lat", badRiver2016.getLat());
		bundle.putString("data", badRiver2016.getData());
		bundle.putDouble("angle", badRiver2016.getAngle());
		return bundle;
	}
	
	/**
	 * Reads each key with the Bundle's typed getter. An absent key yields 0 for id, 0.0 for lon,
	 * lat and angle, and null for the strings. So a Bundle that badRiver2016ToBundle did not build
	 * still produces a record rather than an error.
	 */
	public static BadRiver2016 bundleToBadRiver2016To(Bundle bundle) {
		BadRiver2016 badriver2016 = new BadRiver2016();
		badriver2016.setId(bundle.getInt("id"));
		badriver2016.setCity(bundle.getString("city"));
		badriver2016.setCounty(bundle.getString("county"));
		badriver2016.setSystem(bundle.getString("system"));
		badriver2016.setRiver(bundle.getString("river"));
		badriver2016.setSection(bundle.getString("section"));
		badriver2016.setType(bundle.getString("type"));
		badriver2016.setFunctype(bundle.getString("functype"));
		badriver2016.setQuality(bundle.getString("quality"));
		badriver2016.setLon(bundle.getDouble("lon"));
		badriver2016.setLat(bundle.getDouble("lat"));
		badriver2016.setData(bundle.getString("data"));
		badriver2016.setAngle(bundle.getDouble("angle"));
		return badriver2016;
	}
}
