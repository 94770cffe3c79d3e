/*
 * Local outcome codes for a payment request: success, HTTP, parse or other failure.
 */
package com.mobile.ym.wxapi;

public enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}
