/*
 * Deserializes JSON strings with a new Gson instance per call. The Type argument alone decides the
 * object built, and E is not checked, so a Type that does not match what the caller expects fails
 * only when the value is used.
 */
package com.mobile.ym.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.components.commons.ApiMessage;
import com.mobile.ym.CommodityDetailApiMessage;

import java.lang.reflect.Type;

public class GsonUtil {

	/**
	 * 把json解析为对应type的ApiMessage
	 */
	public static <E> ApiMessage<E> fromJson(String json, Type type) {
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

	/**
	 * Same as the Type overload, taking the Type from a TypeToken such as new
	 * TypeToken<ApiMessage<X>>(){}.
	 */
	public static <E> ApiMessage<E> fromJson(String json, TypeToken typeToken) {
		Gson gson = new Gson();
		return gson.fromJson(json, typeToken.getType());
	}

	//商品详情返回Bean
	public static <E> CommodityDetailApiMessage<E> fromJson(Type type, String json) {
		// Putting Type first is what separates this overload from the ApiMessage one with the same
		// parameter types.
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}
}
