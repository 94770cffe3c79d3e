/*
 * Read-only search hit. name describes a station, while number and sites describe a line; id and
 * lineId can both be set.
 */
package com.mobile.ym.models;

import java.util.List;

/**
 * 站点/线路搜索结果
 */
public class SiteResult {
	/**
	 * ID
	 */
	private String id;
	/**
	 * 线路ID，有值时优先使用
	 */
	private String lineId;
	/**
	 * 线路编号
	 */
	private String number;
	/**
	 * 站点名称
	 */
	private String name;
	/**
	 * 线路站点
	 */
	private List<SiteEntity> sites;

	public SiteResult() {
	}

	public String getId() {
		return id;
	}

	public String getLineId() {
		return lineId;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public List<SiteEntity> getSites() {
		return sites;
	}
}
