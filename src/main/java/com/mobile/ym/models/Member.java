/*
 * Member record that extends Result, so one parsed login response yields the code, the message and
 * the member fields together. Two id fields exist: userId is filled from login, id from the
 * profile query. The recent-trips popup reads userId for its request.
 */
package com.mobile.ym.models;

/**
 * 会员对象（登录返回体，同时保存在本地）
 */
public class Member extends Result {
	/**
	 * 会员ID（登录返回）
	 */
	private String userId;
	/**
	 * 会员ID（查询会员信息返回）
	 */
	private String id;
	/**
	 * 手机号
	 */
	private String phoneNo;
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 工号
	 */
	private String no;
	/**
	 * 部门
	 */
	private String office;
	/**
	 * 中心
	 */
	private String centre;
	/**
	 * 头像地址
	 */
	private String photo;

	public Member() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
