/*
 * Maps integer status codes to fixed display labels, one method for payment state and one for
 * booking state.
 */
package com.mobile.components.fundSet;

/**
 * packageName com.mobile.components.fundSet
 *
 * @description 状态值
 *
 */
public class StrutsValue {
	
	/**
	 * A null argument throws NullPointerException when it is unboxed for the comparison. Code 2
	 * gets the first label, and any other code gets the second.
	 */
	public static String getPayStruts(Integer pay_status){
		String payStruts = null;
	    if(pay_status==2){
	    	payStruts="已付款";
	    }else{
	    	payStruts="待付款";
	    }
	    return payStruts;
	}
	
	/**
	 * Only codes 2 to 5 have a label. Any other code, such as 1, returns null.
	 */
	public static String getBizPayStatus(Integer status){
		String bizPayStatus = null;
	    if(status==2){
	    	bizPayStatus="已预订";
	    }else if(status==3){
	    	bizPayStatus="已完成";
	    }else if(status==4){
	    	bizPayStatus="已取消";
	    }else if(status==5){
	    	bizPayStatus="已退票";
	    }
	    return bizPayStatus;
	}
	
}
