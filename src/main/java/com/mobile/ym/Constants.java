/*
 * Holds app-wide constant values: string keys that name screens, fragments and stored settings,
 * integer request codes passed between screens, and the file names and storage path for a profile
 * image. Nothing here has behaviour except IMGURL, which is computed once when the class is
 * initialised. Two nested classes group keys for local storage and for click modes.
 */
package com.mobile.ym;

import android.os.Environment;

public class Constants {
	public static final String AddCrowdFunding = "AddCrowdFunding";
	public static final String ACTION_CLOSE = "com.mobile.mrwapp.action.CLOSE";

	public static final String LOGIN_MEMBER_FLAG = "login_member";
	public static final String AUTH_CODE_FLAG = "auth_code";

	/**
	 * LOGIN_CODE (1000) and SELECT_CENTER_DEPT (6) differ from each other and from the codes 1 to
	 * 5 further down, so a result handler can tell every case apart by number alone.
	 */
	public static final int LOGIN_CODE = 1000; // 登录
	public static final int SELECT_CENTER_DEPT = 6; // 选择中心部
	

	public static final String CenterDeptActivity = "CenterDeptActivity";
	public static final String CheckTicketActivity = "CheckTicketActivity";
	public static final String PayResultActivity = "PayResultActivity";
	public static final String CrowdFundingFrament = "CrowdFundingFrament";
	public static final String CrowdFundDetails = "CrowdFundDetails";
	public static final String updatePassword = "updatePassword";
	public static final String WebViewFragment = "WebViewFragment";

	// 地址类型
	public static final int Start_place = 4;
	/**
	 * The address type codes 4 and 5 share one integer space with the request codes in this class
	 * without colliding with any of them.
	 */
	public static final int End_place = 5;

	// 当前选中的地址
	public static final String CURRENT_SELECTED_START = "CurrentSelectedStartPlace";
	public static final String CurrentSelectedEndPlace = "CurrentSelectedEndPlace";

	// 预定
	/** 订单列表 */
	public static final String OrderFragment = "OrderFragment";
	/** 订单详情 */
	public static final String OrderDetails = "OrderDetails";
	/** 车次详情 */
	public static final String BusLineDetails = "BusLineDetails";
	public static final String OrderConfirm = "OrderConfirm";
	public static final String ChangePassword = "ChangePassword";
	public static final String MemberRegister = "MemberRegister";
	public static final String RefuseOrderActivity = "RefuseOrderActivity";
	public static final String Memberlogain = "Memberlogain";
	/** 会员中心界面 */
	public static final String MmeberCenter = "MmeberCenter";
	/** 意见反馈 */
	public static final String MemberFeeback = "MemberFeeback";
	/** 个人资料编辑 */
	public static final String MmeberInfoEdit = "MmeberInfoEdit";

	/** 网站内容 */
	public static final String WebSiteContent = "WebSiteContent";
	/**
	 * These are key strings, not values; each one is distinct, so entries stored under different
	 * keys in the same bundle never overwrite one another.
	 */
	public static final String FRAGMENT_NAME = "FragmentName";
	public static final String FRAGMENT_TITLE = "FragmentTitle";
	public static final String FRAGMENT_DATA = "FragmentData";

	public static final String FRAGMENT_DATA_ID = "FragmentDataId";

	/**
	 * Joins the external storage directory with a fixed subfolder when the class is first loaded,
	 * so later changes to storage state are not picked up. The trailing slash lets IMAGE_FILE_NAME
	 * be appended directly.
	 */
	public static final String IMGURL = Environment.getExternalStorageDirectory() + "/Android/data/com.hang.dialog/";

	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	public static final String IMAGE_FILE_NAME_TEMP = "temp_faceImage.jpg";
	public static final String OrderChange = "OrderChange";
	/** 支付结算 */
	public static final String PaySettlment = "PaySettlment";
	// 请求码
	public static final int IMAGE_REQUEST_CODE = 3;
	/**
	 * The camera, result and image request codes are 1, 2 and 3. They must stay distinct from one
	 * another so that each returned result is routed to the right handler.
	 */
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
	public static final String IF_UPDATE = "if_update";
	/** 票务查询 */
	public static final String FindSiteActivity = "FindSiteActivity";
	public static final String FindPlaceActivity = "FindPlaceActivity";
	// 首页轮播图，跳转到产品详情
	public static final String ProductItemDetailFragment = "ProductItemDetailFragment";
	/** 手势密码 */
	public static final String GESTUREPD = "GESTUREPD";
	
	public static final String centerDeptEntityModel = "centerDeptEntityModel";
	public static final String PanoDemoMain = "PanoDemoMain";

	/**
	 * 记录用户的绑定状态
	 *
	 */
	public static class LOCAL_STORE_KEY {
		/**
		 * This is the key under which the bind status is stored, so renaming it leaves any value
		 * saved under the old key unreachable.
		 */
		public static final String APP_BIND_STATUS = "app_bind_status";
		

	}
	
	/**
	 * Like LOCAL_STORE_KEY, this is a static nested class that only groups constants and is never
	 * instantiated for its values.
	 */
	public static class CLICK_MODE {
		
		
		public static final String H5 = "H5";
		public static final String PRODUCT = "PRODUCT";

	}


}
