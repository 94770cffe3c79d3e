/*
 * Serializable ticket as parsed from the server. It has no setters, so the fields are filled by
 * JSON parsing and then only read. Trip rows show startName, endName, byDate and time. Status is
 * split across payStatus and bizPayStatus, which are ints; every other field, including prices and
 * types, is a string.
 */
package com.mobile.ym.models;

import java.io.Serializable;

/**
 * 订单（车票）对象
 */
public class Order implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form stable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 订单（车票）ID
	 */
	private String id;
	/**
	 * 订单号
	 */
	private String orderNo;
	/**
	 * 支付标题
	 */
	private String subject;
	/**
	 * 支付金额
	 */
	private String totalFee;
	/**
	 * 线路ID
	 */
	private String lineId;
	/**
	 * 线路编号
	 */
	private String lineNum;
	/**
	 * 乘车日期 yyyy-MM-dd
	 */
	private String byDate;
	/**
	 * 发车时间 HH:mm
	 */
	private String time;
	/**
	 * 末站到站时间 HH:mm
	 */
	private String lastSiteTime;
	/**
	 * 上车站点
	 */
	private String startName;
	/**
	 * 下车站点
	 */
	private String endName;
	/**
	 * 票价
	 */
	private String price;
	/**
	 * 下单时间
	 */
	private String createDate;
	/**
	 * 班车类型："1"为上班车
	 */
	private String bustype;
	/**
	 * 类型："1"为上班车
	 */
	private String type;
	/**
	 * 支付状态：2为已付款
	 */
	private int payStatus;
	/**
	 * 业务状态：2已预订，3已完成，4已取消，5、6已退票
	 */
	private int bizPayStatus;
	/**
	 * 是否包月："1"为包月
	 */
	private String isMonth;
	/**
	 * 车牌号
	 */
	private String plate;
	/**
	 * 司机姓名
	 */
	private String driverName;

	public Order() {
	}

	public String getId() {
		return id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getSubject() {
		return subject;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineNum() {
		return lineNum;
	}

	public String getByDate() {
		return byDate;
	}

	public String getTime() {
		return time;
	}

	public String getLastSiteTime() {
		return lastSiteTime;
	}

	public String getStartName() {
		return startName;
	}

	public String getEndName() {
		return endName;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getBustype() {
		return bustype;
	}

	public String getType() {
		return type;
	}

	/**
	 * Both status ints default to 0 when absent, which matches none of the documented values.
	 */
	public int getPayStatus() {
		return payStatus;
	}

	public int getBizPayStatus() {
		return bizPayStatus;
	}

	public String getIsMonth() {
		return isMonth;
	}

	public String getPlate() {
		return plate;
	}

	public String getDriverName() {
		return driverName;
	}
}
