/*
 * Base response envelope. Member extends it, and the recent-trips popup parses a body as Result
 * first to check its code.
 */
package com.mobile.ym.models;

/**
 * 接口返回结果：code为0表示成功，msg为提示信息
 */
public class Result {
	/**
	 * 返回码
	 */
	private int code;
	/**
	 * 提示信息
	 */
	private String msg;

	public Result() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
