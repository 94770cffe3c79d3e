/*
 * Read-only station of a line, parsed from the server. Its coordinates are floats in the bd09
 * system, unlike the string coordinates in Site and CrowdLine. purpose and onOffSite default to 0
 * when absent.
 */
package com.mobile.ym.models;

/**
 * 线路站点对象
 */
public class SiteEntity {
	/**
	 * 站点ID
	 */
	private String id;
	/**
	 * 站点名称
	 */
	private String name;
	/**
	 * 用途：1为停靠站点，其他为途经点
	 */
	private int purpose;
	/**
	 * 1为上车站点，2为下车站点
	 */
	private int onOffSite;
	/**
	 * 百度坐标纬度
	 */
	private float bd09Lat;
	/**
	 * 百度坐标经度
	 */
	private float bd09Long;
	/**
	 * 到站时间 HH:mm
	 */
	private String endTime;

	public SiteEntity() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPurpose() {
		return purpose;
	}

	public int getOnOffSite() {
		return onOffSite;
	}

	public float getBd09Lat() {
		return bd09Lat;
	}

	public float getBd09Long() {
		return bd09Long;
	}

	public String getEndTime() {
		return endTime;
	}
}
