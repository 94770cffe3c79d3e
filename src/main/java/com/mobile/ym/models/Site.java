/*
 * Serializable place that mirrors a row of the Site table created by DBManager. It holds cityname,
 * placename and lat/lon as text, plus the row id.
 */
package com.mobile.ym.models;

import java.io.Serializable;

/**
 * 地点对象（搜索到的地点或历史记录）
 */
public class Site implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 历史记录ID
	 */
	private int id;
	/**
	 * 城市名称
	 */
	private String cityname;
	/**
	 * 地点名称
	 */
	private String placename;
	/**
	 * 纬度
	 */
	private String lat;
	/**
	 * 经度
	 */
	private String lon;

	public Site() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPlacename() {
		return placename;
	}

	public void setPlacename(String placename) {
		this.placename = placename;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
