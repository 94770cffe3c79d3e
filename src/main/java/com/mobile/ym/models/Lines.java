/*
 * Bus line as returned by the server. title is the only field with a setter; the client uses it to
 * group entries in a list. Prices, mileage and duration arrive as strings. sites and siteList hold
 * two separate station lists of the same line, one for list rows and one for the detail view.
 */
package com.mobile.ym.models;

import java.util.List;

/**
 * 班车线路对象
 */
public class Lines {
	/**
	 * 列表分组标题（仅客户端使用）：0为线路，1为推荐路线，2为其他路线
	 */
	private int title;
	/**
	 * 线路ID
	 */
	private String id;
	/**
	 * 线路编号
	 */
	private String number;
	/**
	 * 发车时间
	 */
	private String depTime;
	/**
	 * 全程里程（千米）
	 */
	private String mileage;
	/**
	 * 全程时长（分钟）
	 */
	private String duraction;
	/**
	 * 原价
	 */
	private String price;
	/**
	 * 优惠价
	 */
	private String priceSale;
	/**
	 * 类型："2"为下班车，其他为上班车
	 */
	private String type;
	/**
	 * 列表中显示的站点
	 */
	private List<SiteEntity> sites;
	/**
	 * 线路详情的站点
	 */
	private List<SiteEntity> siteList;
	/**
	 * 线路车辆
	 */
	private List<CarVehicle> vehicleList;
	/**
	 * "1"为可预订，"2"为不可预订
	 */
	private String canOrder;
	/**
	 * 每人原价
	 */
	private String pricePerPassenger;
	/**
	 * 每人优惠价
	 */
	private String pricePerPassengerSale;
	/**
	 * 每人包月价，为空表示不支持包月
	 */
	private String pricePerPassengerMonth;

	public Lines() {
	}

	/**
	 * title defaults to 0, so entries never given a title fall into the plain-line group.
	 */
	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getDepTime() {
		return depTime;
	}

	public String getMileage() {
		return mileage;
	}

	public String getDuraction() {
		return duraction;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceSale() {
		return priceSale;
	}

	public String getType() {
		return type;
	}

	public List<SiteEntity> getSites() {
		return sites;
	}

	public List<SiteEntity> getSiteList() {
		return siteList;
	}

	public List<CarVehicle> getVehicleList() {
		return vehicleList;
	}

	public String getCanOrder() {
		return canOrder;
	}

	public String getPricePerPassenger() {
		return pricePerPassenger;
	}

	public String getPricePerPassengerSale() {
		return pricePerPassengerSale;
	}

	public String getPricePerPassengerMonth() {
		return pricePerPassengerMonth;
	}
}
