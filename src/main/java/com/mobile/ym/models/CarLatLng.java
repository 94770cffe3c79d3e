/*
 * Serializable pair of a vehicle's card number and its Baidu map LatLng position, with plain
 * getters and setters and no checks.
 */
package com.mobile.ym.models;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 *车辆地理位置实体对象
 */
public class CarLatLng implements Serializable{
	private String cardNum;
	private LatLng latLng;
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public LatLng getLatLng() {
		return latLng;
	}
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}
}
