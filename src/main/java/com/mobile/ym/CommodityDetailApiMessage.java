/*
 * Extends the generic API message with two per-user counters for one item, a running purchase
 * total and a running access total, each read and written through a plain getter and setter.
 */
package com.mobile.ym;

import com.mobile.components.commons.ApiMessage;

/**
 * 记录详情接口的消息
 */
public class CommodityDetailApiMessage<E> extends ApiMessage<E> {
	/** 该内容,该用户累计购买量 */
	private int sumoutstock;
	/** 该内容,该用户累计访问量 */
	private int sumaccess;
	public int getSumoutstock() {
		return sumoutstock;
	}

	public void setSumoutstock(int sumoutstock) {
		this.sumoutstock = sumoutstock;
	}

	public int getSumaccess() {
		return sumaccess;
	}

	public void setSumaccess(int sumaccess) {
		this.sumaccess = sumaccess;
	}
}
