/*
 * Plain data holder for one QSH river record. Each column is a public field with a matching getter
 * and setter, so callers may use either. Every value except the two integer keys, rowid and
 * pk_uid, is a string, including length and geometry, and nothing here parses or checks them.
 */
package com.pelderex.gislab.model;

public class QSH {
	/**
	 * Literal labels for two river categories, black-and-odorous river and garbage river; as
	 * compile-time constants they can be used wherever that exact text is needed.
	 */
	public final static String RIVER_HEICHOU="黑臭河";
	public final static String RIVER_LAJI="垃圾河";
	/**
	 * Labels meaning accepted and not accepted, written in Chinese.
	 */
	public final static String ACCEPTANCE_YES="已验收";
	public final static String ACCEPTANCE_NO="未验收";

	/**
	 * rowid and pk_uid are separate integer keys, and both stay 0 until set.
	 */
	public int rowid;
	public int pk_uid;
	/**
	 * guid is a string key, distinct from the two integer ids.
	 */
	public String guid;
	public String river_name;
	/**
	 * Kept as a string.
	 */
	public String acceptance;
	public String city;
	public String town;
	public String secname;
	public String dirname;
	public String dirpos;
	public String location;
	/**
	 * Held as text, so any arithmetic on a length needs the caller to parse it first.
	 */
	public String length;
	public String startpoint;
	public String endpoint;
	public String problem;
	public String couneasure;
	public String geometry;


	public int getRowid() {
		return rowid;
	}

	public void setRowid(int rowid) {
		this.rowid = rowid;
	}

	public int getPk_uid() {
		return pk_uid;
	}

	public void setPk_uid(int pk_uid) {
		this.pk_uid = pk_uid;
	}

	public String getRiver_name() {
		return river_name;
	}

	public void setRiver_name(String river_name) {
		this.river_name = river_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getSecname() {
		return secname;
	}

	public void setSecname(String secname) {
		this.secname = secname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getStartpoint() {
		return startpoint;
	}

	public void setStartpoint(String startpoint) {
		this.startpoint = startpoint;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getCouneasure() {
		return couneasure;
	}

	public void setCouneasure(String couneasure) {
		this.couneasure = couneasure;
	}

	public String getDirname() {
		return dirname;
	}

	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	public String getDirpos() {
		return dirpos;
	}

	public void setDirpos(String dirpos) {
		this.dirpos = dirpos;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGeometry() {
		return geometry;
	}

	public void setGeometry(String geometry) {
		this.geometry = geometry;
	}

	public String getAcceptance() {
		return acceptance;
	}

	public void setAcceptance(String acceptance) {
		this.acceptance = acceptance;
	}

}
