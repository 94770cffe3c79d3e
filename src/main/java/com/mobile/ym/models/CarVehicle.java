/*
 * Holds one vehicle of a line, with only a getter for its plate number.
 */
package com.mobile.ym.models;

/**
 * 线路车辆对象
 */
public class CarVehicle {
	/**
	 * 车牌号
	 */
	private String plateNo;

	public CarVehicle() {
	}

	public String getPlateNo() {
		return plateNo;
	}
}
