/*
 * Update-check response carrying only the download url, read through getUrl().
 */
package com.mobile.ym.models;

/**
 * 版本更新信息
 */
public class Version {
	/**
	 * 新版本下载地址，为空表示已是最新版本
	 */
	private String url;

	public Version() {
	}

	public String getUrl() {
		return url;
	}
}
