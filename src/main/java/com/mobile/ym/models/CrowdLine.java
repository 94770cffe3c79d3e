/*
 * Serializable crowd-funded line that is used in both directions. Server-side fields such as id,
 * positions, sign-up count, status and isSignup have only getters. The times, start and end names
 * with their coordinates, the remark and the initiator id have setters, so the client can fill
 * these in for submission.
 */
package com.mobile.ym.models;

import java.io.Serializable;

/**
 * 众筹线路对象
 */
public class CrowdLine implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form stable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 众筹线路ID
	 */
	private String id;
	/**
	 * 出发时间 HH:mm
	 */
	private String departTime;
	/**
	 * 到达时间 HH:mm
	 */
	private String arrivalTime;
	/**
	 * 起点名称
	 */
	private String startPosition;
	/**
	 * 终点名称
	 */
	private String endPosition;
	/**
	 * 报名人数
	 */
	private String signUpCount;
	/**
	 * 状态：1为报名中，其他为已结束
	 */
	private int status;
	/**
	 * 当前会员是否已报名：1为已报名
	 */
	private int isSignup;
	/**
	 * 起点（发起时提交）
	 */
	private String start;
	/**
	 * Start latitude and longitude, paired with start, kept as text rather than numbers.
	 */
	private String startLat;
	private String startLon;
	/**
	 * 终点（发起时提交）
	 */
	private String end;
	/**
	 * End latitude and longitude, paired with end, also kept as text.
	 */
	private String endLat;
	private String endLon;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 发起人会员ID
	 */
	private String cid;

	/**
	 * The public no-argument constructor lets JSON libraries and callers create an empty instance
	 * to fill.
	 */
	public CrowdLine() {
	}

	public String getId() {
		return id;
	}

	public String getDepartTime() {
		return departTime;
	}

	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public String getEndPosition() {
		return endPosition;
	}

	public String getSignUpCount() {
		return signUpCount;
	}

	public int getStatus() {
		return status;
	}

	public int getIsSignup() {
		return isSignup;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStartLat() {
		return startLat;
	}

	public void setStartLat(String startLat) {
		this.startLat = startLat;
	}

	public String getStartLon() {
		return startLon;
	}

	public void setStartLon(String startLon) {
		this.startLon = startLon;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getEndLat() {
		return endLat;
	}

	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}

	public String getEndLon() {
		return endLon;
	}

	public void setEndLon(String endLon) {
		this.endLon = endLon;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
