/*
 * Converts a QSH record to a Bundle and back under fourteen fixed keys. Only the primary key is
 * numeric: it is stored as an int under "id" although its getter is getPk_uid. Every other field,
 * length included, is a string.
 */
package com.pelderex.gislab.util;

import android.os.Bundle;

import com.pelderex.gislab.model.QSH;

public class BundleAndQSHModelTrans {

	/**
	 * Each key string here must match the one read in bundleToQSH exactly, including the spelling
	 * "couneasure", or that field comes back null.
	 */
	public static Bundle QSHToBundle(QSH qsh) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", qsh.getPk_uid());
		bundle.putString("city", qsh.getCity());
		bundle.putString("town", qsh.getTown());
		bundle.putString("river_name", qsh.getRiver_name());
		bundle.putString("location", qsh.getLocation());
		bundle.putString("length", qsh.getLength());
		bundle.putString("startpoint", qsh.getStartpoint());
		bundle.putString("endpoint", qsh.getEndpoint());
		bundle.putString("problem", qsh.getProblem());
		bundle.putString("couneasure", qsh.getCouneasure());
		bundle.putString("acceptance", qsh.getAcceptance());
		bundle.putString("dirname", qsh.getDirname());
		bundle.putString("dirpos", qsh.getDirpos());
		bundle.putString("guid", qsh.getGuid());
		return bundle;
	}

	/**
	 * A Bundle without "id" gives pk_uid 0, and any missing string key leaves that field null.
	 */
	public static QSH bundleToQSH(Bundle bundle) {
		QSH qsh = new QSH();
		qsh.setPk_uid(bundle.getInt("id"));
		qsh.setCity(bundle.getString("city"));
		qsh.setTown(bundle.getString("town"));
		qsh.setRiver_name(bundle.getString("river_name"));
		qsh.setLocation(bundle.getString("location"));
		qsh.setLength(bundle.getString("length"));
		qsh.setStartpoint(bundle.getString("startpoint"));
		qsh.setEndpoint(bundle.getString("endpoint"));
		qsh.setProblem(bundle.getString("problem"));
		qsh.setCouneasure(bundle.getString("couneasure"));
		qsh.setAcceptance(bundle.getString("acceptance"));
		qsh.setDirname(bundle.getString("dirname"));
		qsh.setDirpos(bundle.getString("dirpos"));
		qsh.setGuid(bundle.getString("guid"));
		return qsh;
	}
}
