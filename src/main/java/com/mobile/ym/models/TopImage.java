/*
 * Serializable bean for one top carousel image: id, click mode and link, image address and product
 * number, plus a flag and a drawable id for showing a default image. The accessors store and
 * return values as given, with no checks.
 */
package com.mobile.ym.models;

import java.io.Serializable;

/**
 * 顶部轮播图片对象
 */
public class TopImage implements Serializable {
	/**
	 * 图片ID
	 */
	private long id;
	/**
	 * 点击方式
	 */
	private String click_mode;
	/**
	 * 点击链接地址
	 */
	private String click_url;

	/**
	 * 图片地址
	 */
	private String img;
	
	/**
	 * 使用默认图片
	 */
	private boolean useDef;
	
	/**
	 * 默认图片
	 */
	private int defDraw;
	
	/**
	 * 产品编号
	 */
	private long product;
	
	public boolean isUseDef() {
		return useDef;
	}

	public void setUseDef(boolean useDef) {
		this.useDef = useDef;
	}

	/**
	 * Like the other numeric fields, this is 0 until a setter is called.
	 */
	public int getDefDraw() {
		return defDraw;
	}

	public void setDefDraw(int defDraw) {
		this.defDraw = defDraw;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProduct() {
		return product;
	}

	public void setProduct(long product) {
		this.product = product;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getClick_mode() {
		return click_mode;
	}

	public void setClick_mode(String click_mode) {
		this.click_mode = click_mode;
	}
}
