/*
 * Serializable holder for a centre or department. id has no setter; name and the client-only
 * department name do.
 */
package com.mobile.ym.models;

import java.io.Serializable;

/**
 * 中心/部门对象
 */
public class CenterDeptEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 中心或部门ID
	 */
	private long id;
	/**
	 * 中心名称
	 */
	private String name;
	/**
	 * 部门名称（仅客户端使用）
	 */
	private String deptNmae;

	public CenterDeptEntity() {
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeptNmae() {
		return deptNmae;
	}

	public void setDeptNmae(String deptNmae) {
		this.deptNmae = deptNmae;
	}
}
