/*
 * Provides fixed lookup tables that map a code string to a Dict entry holding a name, the same
 * code and a display name. Each table is a public static HashMap that is filled once when the
 * class is initialised and can still be changed at runtime.
 */
package com.mobile.ym;

import java.util.HashMap;
import java.util.Map;

public class DictPool {
	/**
	 * A plain holder whose three public fields are set once in the constructor, in the order name,
	 * code, display name.
	 */
	public static class Dict {
		public String name;
		public String code;
		public String chinese_name;

		public Dict(String n, String c, String c_n) {
			name = n;
			code = c;
			chinese_name = c_n;
		}
	}

	/**
	 * Uses double-brace initialisation: an anonymous HashMap subclass whose instance initialiser
	 * calls put, so the map is fully filled as soon as the field is created.
	 */
	public static Map<String, Dict> Collection_mode_MAP = new HashMap<String, Dict>() {
		{
			put("1", new Dict("一次性还本付息", "1", "到期一次性分配收益"));
			put("2", new Dict("每月等额本息", "2", "每月等额本息"));
			put("3", new Dict("本息滚动投资", "3", "本息滚动投资"));
		}
	};

	public static Map<String, Dict> Project_type_MAP = new HashMap<String, Dict>() {
		{
			put("1", new Dict("宝宝类", "1", "宝宝类"));
			put("2", new Dict("募集类", "2", "募集类"));
			put("3", new Dict("投资类", "3", "投资类"));
		}
	};
	
	public static Map<String, Dict> Limit_unit_MAP = new HashMap<String, Dict>() {
		{
			put("month", new Dict("月","month","个月"));
			put("day", new Dict("天","day","天"));
		}
	};
	
	/**
	 * Uses the same keys as Limit_unit_MAP; only the display text of the day entry differs.
	 */
	public static Map<String, Dict> Limit_unit_MAP1 = new HashMap<String, Dict>() {
		{
			put("month", new Dict("月","month","个月"));
			put("day", new Dict("天","day",""));
		}
	};


}
