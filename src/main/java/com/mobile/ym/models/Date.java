/*
 * Request holder rather than a date. Each API call sets only the fields it needs, and the object
 * is then turned into JSON and posted as a single parameter; the recent-trips popup, for example,
 * sets only userId. Every field is a string except dates, so numbers such as page number, page
 * size and distance travel as text. Unset fields stay null.
 */
package com.mobile.ym.models;

import com.alibaba.fastjson.JSONArray;

/**
 * 请求参数对象，转为JSON后作为参数y提交
 */
public class Date {
	/**
	 * 页码
	 */
	private String pageNo;
	/**
	 * 每页条数
	 */
	private String pageSize;
	/**
	 * 会员ID
	 */
	private String userId;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * 查询距离（米）
	 */
	private String distance;
	/**
	 * ID（线路、订单）
	 */
	private String id;
	/**
	 * 末站到站时间
	 */
	private String lastSiteDate;
	/**
	 * 线路ID
	 */
	private String lineId;
	/**
	 * 上车站点ID
	 */
	private String startId;
	/**
	 * 下车站点ID
	 */
	private String endId;
	/**
	 * 乘车日期 yyyy-MM-dd
	 */
	private JSONArray dates;
	/**
	 * 是否包月："1"为包月
	 */
	private String isMonth;
	/**
	 * 订单ID
	 */
	private String orderId;
	/**
	 * 订单状态：future/history/cancel
	 */
	private String status;
	/**
	 * 站点名称或线路编号
	 */
	private String siteNameLineNo;
	/**
	 * 改签后的乘车时间
	 */
	private String buyDate;
	/**
	 * 原乘车时间
	 */
	private String depTime;
	/**
	 * 会员ID（众筹）
	 */
	private String cid;
	/**
	 * 众筹线路ID
	 */
	private String rid;
	/**
	 * 设备号
	 */
	private String devId;
	/**
	 * 建议内容
	 */
	private String content;
	/**
	 * 联系方式
	 */
	private String contact;

	public Date() {
	}

	public String getPageNo() {
		return pageNo;
	}

	/**
	 * Takes text, e.g. "1" for the first page; the class does no conversion or range checking.
	 */
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLastSiteDate() {
		return lastSiteDate;
	}

	public void setLastSiteDate(String lastSiteDate) {
		this.lastSiteDate = lastSiteDate;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getStartId() {
		return startId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	public String getEndId() {
		return endId;
	}

	public void setEndId(String endId) {
		this.endId = endId;
	}

	public JSONArray getDates() {
		return dates;
	}

	/**
	 * Stores the caller's JSONArray itself, not a copy, so changes made to that array later also
	 * appear in the request.
	 */
	public void setDates(JSONArray dates) {
		this.dates = dates;
	}

	public String getIsMonth() {
		return isMonth;
	}

	public void setIsMonth(String isMonth) {
		this.isMonth = isMonth;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Accepts any string; nothing here checks it against the documented values.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getSiteNameLineNo() {
		return siteNameLineNo;
	}

	public void setSiteNameLineNo(String siteNameLineNo) {
		this.siteNameLineNo = siteNameLineNo;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getDepTime() {
		return depTime;
	}

	public void setDepTime(String depTime) {
		this.depTime = depTime;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
