/*
 * Sets up process-wide state when the app starts: the Baidu map manager, a crash handler, a
 * screen-off receiver, the saved login member and token, and the location services. Most of this
 * state sits in public static fields, so other code reads it through the class without holding an
 * instance. The location field is replaced each time the location service reports a fix. The
 * static helpers check login, cache the screen size and return the stored context, and they see
 * null or unset values if they are called before onCreate has run.
 */
package com.mobile.ym;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.mobile.components.commons.BaseApplication;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.ym.cascade.handler.CrashHandler;
import com.mobile.ym.models.Member;
import com.mobile.ym.services.LocationService;

public class MRWApplication extends BaseApplication {

	public static Member member;
	public static String auth_code; // 接口登录标记
	public static int MAIN_SHOW_INDEX = -100;
	public static boolean isImageLoaderInit = false;

	private static int SCREEN_HEIGHT = 0;
	private static int SCREEN_WIDTH = 0;

	public static Context mContext;
	// 定位信息
	public static BDLocation location;

	public LocationClient mLocationClient = null;
	public LocationService locationService;
	// /////////////////////////////////////////////////////////
	// ---------------------------------广播接收类型
	// 锁屏解锁//////////////////////////////////////////////
	private IntentFilter filter;
	private LockScreenReceiver receiver;

	// ////////////////////////////////////////////////////////
	// ---------------------------------百度地图
	// 定位////////////////////////////////////////////
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// instance must be set before initEngineManager is called, because the failure toast in
		// that method calls getInstance(); with the order reversed, a failed init would
		// dereference null.
		instance = this;
		initEngineManager(this);

		// Installs the crash handler as the default for the whole process, so an uncaught
		// exception on any thread that has no handler of its own reaches it.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		// ---------------------------------注册广播锁屏------------------------------------------
		receiver=new LockScreenReceiver();
		filter=new IntentFilter();
		// Only ACTION_SCREEN_OFF is added to the filter, so screen-on and unlock broadcasts never
		// reach the receiver.
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
		//---------------------------------------------------------------------------------------
		
		mContext = this;
		// 本地登录消息
		member = SharedPreferencesUtil.getLoginMember();
		// member is null when no login is saved; isLogin rereads the stored settings rather than
		// relying on this field.
		auth_code = SharedPreferencesUtil.getLoginMemberToken();

		initMap();

	}

	/**
	 * 初始化定位服务与地图SDK
	 */
	private void initMap() {
		locationService = new LocationService(getApplicationContext());
		// The listener overwrites the static location on every fix, so readers see the latest
		// report, or null before the first one arrives.
		locationService.registerListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				location = bdLocation;
			}

			@Override
			public void onConnectHotSpotMessage(String s, int i) {
			}
		});
		locationService.start();
		SDKInitializer.initialize(this);
		// The location client is created here but not started in this method; only locationService
		// has been started.
		mLocationClient = new LocationClient(this);

	}

	private static MRWApplication instance;

	public static MRWApplication getInstance() {
		return instance;
	}

	/******************************************** 锁屏解锁广播接收 ***********************************
	 * 监听锁屏的状态信息
	 */
	class LockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only logs whether a member is saved and changes no state.
			if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
				Member member=SharedPreferencesUtil.getLoginMember();
				Log.i("Application", member!=null?"已经登录":"未登录");
			}
			
		}
		
	}
	
	

	public void initEngineManager(Context context) {
		// An existing manager is reused, but init is still called each time. A false result only
		// shows a toast, so startup carries on.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
		Log.d("engine", "initEngineManager");
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetPermissionState(int iError) {
			// Zero means the key check passed; any other value is shown to the user inside the
			// toast text.
			if (iError != 0) {
				Toast.makeText(MRWApplication.getInstance().getApplicationContext(),
						"请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError, Toast.LENGTH_LONG).show();
			} else {
				Log.d("key", "ky认证成功");
			}
		}

	}

	/**
	 * Reads the stored settings on every call. When a member is found, it also refreshes the
	 * static member field; when none is found, it returns false and leaves the old field
	 * untouched.
	 */
	public static boolean isLogin() {
		Member member = SharedPreferencesUtil.getLoginMember();
		if (member == null) {
			return false;
		} else {
			MRWApplication.member = member;
			return true;
		}
	}

	/** 获取当前屏幕的宽度 */
	public static int getScreenWidth(Context context) {
		// Zero marks the width as not yet measured. The first call queries the display and later
		// calls return the cached value, so a 1080-pixel first reading stays 1080 even after
		// rotation.
		if (SCREEN_WIDTH == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
		}
		return SCREEN_WIDTH;
	}

	/** 获取当前屏幕的高度 */
	public static int getScreenHeight(Context context) {
		// Uses the same zero-as-unmeasured caching as getScreenWidth, applied to the height.
		if (SCREEN_HEIGHT == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
		}
		return SCREEN_HEIGHT;
	}

	/**
	 * Returns the context stored in onCreate, which is null until then.
	 */
	public static Context context() {
		return mContext;
	}
}
