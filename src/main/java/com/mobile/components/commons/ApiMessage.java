/*
 * Generic holder for a parsed server reply: several payload slots of the same type E, a server
 * message, a status and an exception. Two static checks turn a reply into a yes or no answer and
 * show a toast explaining any result that is not OK. getMessage never returns null, so both checks
 * can test it with TextUtils.isEmpty alone.
 */
package com.mobile.components.commons;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.components.utils.ToastUtils;

public class ApiMessage<E>{
	/**
	 * 消息数据类
	 */
	private E recommends;
	/**
	 * Each payload slot shares type E, so one instance can carry whichever of them the reply
	 * fills; unset slots stay null.
	 */
	private E siteListByXy;
	private E siteListByName;
	private E lineListByNumber;
	private E list;
	private E others;
	public E getOthers() {
		return others;
	}
	public void setOthers(E others) {
		this.others = others;
	}
	public E getRecommends() {
		return recommends;
	}
	public void setRecommends(E recommends) {
		this.recommends = recommends;
	}
	public E getSiteListByXy() {
		return siteListByXy;
	}
	public void setSiteListByXy(E siteListByXy) {
		this.siteListByXy = siteListByXy;
	}
	public E getSiteListByName() {
		return siteListByName;
	}
	public void setSiteListByName(E siteListByName) {
		this.siteListByName = siteListByName;
	}
	public E getLineListByNumber() {
		return lineListByNumber;
	}
	public void setLineListByNumber(E lineListByNumber) {
		this.lineListByNumber = lineListByNumber;
	}

	private E data;
	/**
	 * 服务器消息
	 */
	private String message;
	/**
	 * 消息状态
	 */
	private MessageStatus status;
	/**
	 * exception
	 */
	private Exception exception;
	public E getList() {
		return list;
	}
	public void setList(E list) {
		this.list = list;
	}
	public E getData() {
		return data;
	}
	public void setData(E data) {
		this.data = data;
	}
	public Exception getException() {
		return exception;
	}
	public void setException(Exception exception) {
		this.exception = exception;
	}
	public String getMessage() {
		// A null message is reported as an empty string, so callers need no null check.
		return message == null ? "" : message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public MessageStatus getStatus() {
		return status;
	}
	public void setStatus(MessageStatus status) {
		this.status = status;
	}
	/**
	   * 验证返回状态是否可用，若不可用则提示原因
	   */
	  public static boolean checkStatusOk(Context context, ApiMessage<?> message){
		  // A null reply counts as failure and gets a generic toast. An OK status returns true
		  // with no toast.
		  if (message == null) {
			  ToastUtils.show(context, "操作失败");
		      return false;
		    }
		    else if (MessageStatus.OK == message.getStatus()) {
		      return true;
		    }
		    else {
		      //若没有返回提示信息，根据状态返回相应的提示信息
		      if (!TextUtils.isEmpty(message.getMessage())) {
		    		// A non-empty server message always takes precedence over the status-based
		    		// fallback text.
		    		ToastUtils.show(context, message.getMessage());
		      }
		      else if (MessageStatus.ERROR == message.getStatus()) {
		    	  // This branch is reached only with an empty message, so the ERROR fallback text
		    	  // is what gets shown.
		    	  ToastUtils.show(context, TextUtils.isEmpty(message.getMessage())?"发生内部错误":message.getMessage());
		      }
		      else if (MessageStatus.FAILURE == message.getStatus()) {
		    		ToastUtils.show(context, TextUtils.isEmpty(message.getMessage())?"处理失败":message.getMessage());
		      }
		      else if (MessageStatus.NODATA == message.getStatus()) {
		    	  ToastUtils.show(context, TextUtils.isEmpty(message.getMessage())?"没有数据":message.getMessage());
		      }
		      else if (MessageStatus.FORBIDDEN == message.getStatus()) {
		    	  ToastUtils.show(context, TextUtils.isEmpty(message.getMessage())?"禁止访问":message.getMessage());
		      }
		      else if (MessageStatus.NOLOGIN == message.getStatus()) {
		    	  ToastUtils.show(context, TextUtils.isEmpty(message.getMessage())?"没有登录":message.getMessage());
		      }
		      // A null status with no message falls through every branch, showing no toast but
		      // still returning false.
		      return false;
		    }
	  }
	  /**
	   * Gives the same result as the two-argument check, but the status-specific fallback toasts
	   * appear only when showNotOkTip is true. A non-empty server message and the null-reply toast
	   * are shown regardless of the flag.
	   */
	  public static boolean checkStatusOk(Context context, ApiMessage<?> message, boolean showNotOkTip){
		  boolean isOk = false;
		  if (message == null) {
		    	ToastUtils.show(context, "操作失败");
		    }
		    else if (MessageStatus.OK == message.getStatus()) {
		      isOk = true;
		    }
		    else {
		      //若没有返回提示信息，根据状态返回相应的提示信息
		      if (!TextUtils.isEmpty(message.getMessage())) {
		    		ToastUtils.show(context, message.getMessage());
		      }
		      else if (showNotOkTip) {
		        if (MessageStatus.ERROR == message.getStatus()) {
		        	ToastUtils.show(context, "发生内部错误");
		        }
		        else if (MessageStatus.FAILURE == message.getStatus()) {
		        	ToastUtils.show(context, "处理失败");
		        }
		        else if (MessageStatus.NODATA == message.getStatus()) {
		        	ToastUtils.show(context, "没有数据");
		        }
		        else if (MessageStatus.FORBIDDEN == message.getStatus()) {
		        	ToastUtils.show(context, "禁止访问");
		        }
		        else if (MessageStatus.NOLOGIN == message.getStatus()) {
		        	ToastUtils.show(context, "没有登录");
		        }
		      }
		    }
		    // For example, FORBIDDEN with an empty message and showNotOkTip false returns false
		    // and shows nothing.
		    return isOk;
		}
	  /**
	   * 消息状态枚举
	   */
	  public enum MessageStatus{
		  /**
		   * OK is the only status that either check treats as success.
		   */
		  OK,ERROR,FAILURE,NODATA,FORBIDDEN,NOLOGIN
	  }
}
