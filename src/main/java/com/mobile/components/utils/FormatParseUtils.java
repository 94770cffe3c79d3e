/*
 * Converts between date text and Date objects with SimpleDateFormat. Both parse and format keep
 * one formatter per pattern in a shared static map, creating it on first use. dateStr2Format
 * chains the two: it parses with the old pattern and renders with the new one.
 */
package com.mobile.components.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * packageName com.mobile.components.utils
 *
 * @description 时间格式化、解析
 *
 */
public class FormatParseUtils {

	public static final String YYYY_MM_DD$HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String YYYY_MM_DD$HH_MM = "yyyy-MM-dd HH:mm";
	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	public static final String MM_DD = "MM月dd日";
	
	/**
	 * Formatters are keyed by pattern string and reused by every later parse or format call with
	 * the same pattern.
	 */
	public static final Map<String,SimpleDateFormat> DATE_FORMAT_MAP=new HashMap<String,SimpleDateFormat>();
	
	/**
	 *时间格式转换
	 *
	 * @param strDate     时间字符串
	 * @param old_format  传入时间格式
	 * @param new_format  需要转换的时间格式
	 * @return String
	 */
	public static String dateStr2Format(String strDate,String old_format,String new_format){
		// Null or empty input is returned unchanged. Any exception from parsing or formatting is
		// rethrown wrapped in a RuntimeException.
		String str = strDate;
        if(!TextUtils.isEmpty(str)){
        	try{
        		Date date = parse(strDate,old_format);
        		str = format(date,new_format);
	      }catch (Exception e){
	           e.printStackTrace();
	           throw new RuntimeException(e);
	      }    
        }
	    return str;
	}
	
	
	/**
	 *
	 * 文本转成 Date  默认yyyy-MM-dd
	 * @param strDate  时间文本
	 * @param pattern  时间格式
	 * @return Date
	 */
	public static Date parse(String strDate,String pattern){
		// A null or empty pattern falls back to yyyy-MM-dd, and that default also serves as the
		// cache key.
		pattern = StrUtils.isEmply(pattern)?"yyyy-MM-dd":pattern;
		SimpleDateFormat df = DATE_FORMAT_MAP.get(pattern);
		if(df==null){
			df = new SimpleDateFormat(pattern);
			DATE_FORMAT_MAP.put(pattern,df);
		}
		Date date = null;
		try {
			date = df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	/**
	 * 
	 * 日期转成文本   默认yyyy-MM-dd
	 * @param date     日期
	 * @param pattern  时间格式
	 * @return 时间文本
	 */
	public static String format(Date date,String pattern){
		// Uses the same default pattern and the same shared cache as parse.
		pattern = StrUtils.isEmply(pattern)?"yyyy-MM-dd":pattern;
		SimpleDateFormat df = DATE_FORMAT_MAP.get(pattern);
		if(df==null){
			df = new SimpleDateFormat(pattern);
			DATE_FORMAT_MAP.put(pattern,df);
		}
    	return df.format(date);
    }
}
