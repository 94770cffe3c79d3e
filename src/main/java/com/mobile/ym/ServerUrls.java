/*
 * Collects the server endpoint addresses as constants. Fields of an interface are implicitly
 * public, static and final, and each endpoint is joined to BASE_URL at compile time because every
 * part of it is a constant. The nested UrlParams class holds two parameter name strings.
 */
package com.mobile.ym;

/**
 * 接口信息
 * 
 * 
 */
public interface ServerUrls {
	/**
	 * API_BASE_URL and APP are written out in full rather than built from BASE_URL, so editing
	 * BASE_URL does not change them.
	 */
	static String API_BASE_URL = "https://api.transit.example"; // 应用服务
	static String BASE_URL = "https://api.transit.example";
	/**
	 * Unlike BASE_URL, this base ends with a slash, so any path appended to it should not start
	 * with one.
	 */
	static String OPS_BASE_URL = "https://api.transit.exampleops/"; // 评估平台
	static String APP="https://api.transit.example/app";
	/** 车票查询 */
	static String LINE_URL = BASE_URL + "/crbus/lines";
	static String LINE_DETAILS = BASE_URL + "/crbus/line";
	/** 版本更新 */
	static String VSERION_URL = BASE_URL + "/app/checkversion/1";
	/** 获取注册验证码 */
	static String moduleSendRgcode = BASE_URL + "/user/getRegCode";
	/** 用户注册 */
	static String memberRegister = BASE_URL + "/user/register";
	/** 用户登录 */
	static String memberLogain = BASE_URL + "/user/login";
	/** 修改资料 */
	static String modify = BASE_URL + "/user/modify";
	/** 查找会员 */
	static String findMember = BASE_URL + "/user/findMember";
	/** 中心部列表 */
	static String findCentre = BASE_URL + "/user/findCentre";
	/** 部门列表 */
	static String findDept= BASE_URL + "/user/findDept";
	/** 修改密码 */
	static String changePassword= BASE_URL + "/user/changePassword";
	/** 意见反馈 协议 */
	static String agreement = BASE_URL + "/c";
	/** 我的预定 */
	static String myorders = BASE_URL + "/crbus/myorders";
	/** 提交订单 */
	static String sunmitOrder = BASE_URL + "/crbus/corder";
	/** 订单改签 */
	static String changeDate = BASE_URL + "/crbus/updateOrderDate";
	/**
	 * Both of these order endpoints live under the same /crbus group as myorders, so they share
	 * its base with the other ticket calls.
	 */
	static String myLatestOrders = BASE_URL + "/crbus/myLatestOrders";
	static String updateOrderStatus = BASE_URL + "/crbus/updateOrderStatus";
	/** 校验电子票 */
	static String checkticket = BASE_URL + "/crbus/checkticket";
	/** 推荐 */
	static String recommend = BASE_URL + "/crblines/recommend";
	/**站点搜索**/
	static String searchSiteLine = BASE_URL + "/crblines/searchSiteLine";
	/** 历史recruit **/
	static String recruitList = BASE_URL + "/crbus/recruit/list";
	/** signup **/
	static String signup = BASE_URL + "/crbus/recruit/signup";
	/** initiator_recruit **/
	static String initiator = BASE_URL + "/crbus/recruit/initiator";
	/** cancel_recruit **/
	static String cancelSignup = BASE_URL + "/crbus/recruit/cancelSignup";
	/** 退票原因 **/
	static String refundreason = BASE_URL + "/crbus/refundreason";
	/** 退票 **/
	static String refundorder = BASE_URL + "/crbus/refundorder";
	/** app统一改签路线接口 */
	static String lineChangeDate = BASE_URL + "/crbus/lineChangeDate";
	/** app统一改签日期接口 */
	static String lineDate = BASE_URL + "/crbus/lineDate";
	/**app***/
	static String upgrade = BASE_URL + "/common/upgrade";
	/**
	 * The two payment signing endpoints point at .jsp pages under /_pay rather than at the /crbus
	 * or /user groups.
	 */
	static String wxSign = BASE_URL + "/_pay/tenpay/prepayinfo.jsp";
	static String aliSign = BASE_URL + "/_pay/alipay/wssecure/sign.jsp";
	/**分享***/
	static String getContentHtml = BASE_URL + "/crbus/getHtml";
	
	/**密码找回***/
	static String getFindPdCode = BASE_URL + "/user/getFindPdCode";
	/**
	 * Goes with getFindPdCode above, the other half of the password recovery pair; both sit under
	 * /user.
	 */
	static String forgetPassword = BASE_URL + "/user/forgetPassword";

	/**
	 * A class nested in an interface is implicitly public and static, so its constants are reached
	 * as ServerUrls.UrlParams without any instance.
	 */
	class UrlParams
	{
		public static final String RONGLI_UUID = "rongli_uuid";
		public static final String RONGLI_AUTHENTICATION = "rongli_authentication";

	}
	
	
	

}
