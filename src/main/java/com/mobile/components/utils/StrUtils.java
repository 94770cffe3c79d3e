/*
 * Small string helpers: taking the tail of a string, masking the middle of a number string,
 * testing for emptiness, removing line breaks, and splitting the gap between a timestamp and now
 * into days, hours and minutes. keepPrefixAndSuffix builds on getSuffix, and toNowDhm parses its
 * input through FormatParseUtils.parse.
 */
package com.mobile.components.utils;

import android.text.TextUtils;

import java.util.Date;

/**
 * packageName com.mobile.components.utils
 *
 * @description 字符串相关操作
 *
 */
public class StrUtils {
	
	/**
	 * These are durations in milliseconds. For example, DAY_MS is 24 × 60 × 60 × 1000 =
	 * 86,400,000.
	 */
	public static final long  MINUTE_MS = 60 * 1000;
	public static final long  HOUR_MS 	= 60 * MINUTE_MS;
	public static final long  DAY_MS 	= 24 * HOUR_MS;
	public static final String EMPTY = "";
	
	/**
	 * 
	 * @param text      原字符串
	 * @param length	截取长度
	 * @return 取字符尾几位
	 */
	public static String getSuffix(String text,int length){
		// Null stays null, and text no longer than length is returned whole. For example,
		// ("12345", 3) gives "345", while ("12", 3) gives "12".
		if(text!=null){
			int len = text.length();
			if(len>length){
				text = text.substring(len-length);
			}
		}
		return text;
	}


	/**
	 *
	 * @param text 电话号码字符窜  号码前后各保留 start 位，中间用星号代替
	 */
	public static String keepPrefixAndSuffix(String text, int start) {
		String subText = null;
		if (text != null){
			int sLen = text.length();
			// Only text longer than twice start keeps both ends. For example, "abcdefgh" with
			// start 2 gives "ab**** ****gh".
			if (sLen > start * 2){
				String subStartText = text.substring(0,start);
				String subEndText = text.substring(text.length()-start);
				subText = subStartText + "**** ****" + subEndText;

			}else {
				// Shorter text keeps only its last start characters after the mask. For example,
				// "abc" with start 2 gives "**** ****bc".
				subText = "**** ****" + getSuffix(text,start);
			}
		}
		return subText;
	}
	/**
	 *
	 * @param str
	 * @return 判断是否空字符串
	 */
	public static boolean isEmply(String str){
		return str==null?true:str.length()==0;
	}
	
	/**
	 * 
	 * @param text
	 * @return 去掉回车符和换行符后的字符串
	 */
	public static String repalceLineFeed(String text){
		return TextUtils.isEmpty(text)?EMPTY:text.replaceAll("\r", "").replaceAll("\n", "");
	}
	
	//距离当前时间 天，小时，分钟
    public static String[] toNowDhm(String time){
    	String[] timeText = null;
    	// Null or empty input yields all-zero fields and never touches the date parser.
    	if(TextUtils.isEmpty(time)){
    		timeText = new String[]{"00","00","00"};
    	}else{
	    	Date setDate = FormatParseUtils.parse(time,FormatParseUtils.YYYY_MM_DD$HH_MM_SS);
	    	Date nowDate = new Date();
	    	// The absolute difference is taken, so past and future timestamps both give a
	    	// non-negative gap.
	    	long l = setDate.getTime()>nowDate.getTime()?setDate.getTime()-nowDate.getTime():nowDate.getTime()-setDate.getTime();
	        
	        // For example, a gap of 90,061,000 ms gives 1 day with a remainder of 3,661,000 ms.
	        // That remainder gives 1 hour with 61,000 ms left, which gives 1 minute; the leftover
	        // second is dropped.
	        int days = (int) (l / DAY_MS);
	        l = l % DAY_MS;
	        int hours = (int) (l / HOUR_MS);
	        l = l % HOUR_MS;
	        int munites = (int) (l / MINUTE_MS);
	        
	        /* 字符串转换,补位0 */
	        String day = days<10? "0"+days : EMPTY + days;
	        // Values under 10 get a leading zero, while larger values, including day counts of 100
	        // or more, are used as they are.
	        String hour = hours<10? "0"+hours : EMPTY + hours;
	        String munite = munites<10? "0"+munites : EMPTY + munites;
	        
	        timeText = new String[]{day,hour,munite};
    	}
        return timeText;
    }
	
}
