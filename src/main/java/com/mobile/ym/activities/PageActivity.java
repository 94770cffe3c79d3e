/*
 * Hosts one screen, chosen by name, inside a single frame. onCreate builds the header, registers a
 * receiver for a close action, and then loadViews reads the FragmentName and FragmentTitle extras
 * and puts the matching fragment into R.id.frameLayout. Two fields keep the fragments that accept
 * picker results, so onActivityResult can hand selected sites or departments to them, while photo
 * results go to the member-info editor. Lifecycle callbacks look up the fragment now in the frame
 * and, only for BusLineDetails, start or stop its thread and forward pause, resume, save and
 * destroy to its map view.
 */
package com.mobile.ym.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.Constants;
import com.mobile.ym.R;
import com.mobile.ym.fragments.Order.OrderChange;
import com.mobile.ym.fragments.Order.OrderConfirm;
import com.mobile.ym.fragments.Order.OrderDetails;
import com.mobile.ym.fragments.Order.OrderFragment;
import com.mobile.ym.fragments.Order.RefuseOrderActivity;
import com.mobile.ym.fragments.index.AddCrowdFunding;
import com.mobile.ym.fragments.index.BusLineDetails;
import com.mobile.ym.fragments.index.CrowdFundDetails;
import com.mobile.ym.fragments.index.CrowdFundingFrament;
import com.mobile.ym.fragments.index.FindPlaceActivity;
import com.mobile.ym.fragments.index.FindSiteActivity;
import com.mobile.ym.fragments.index.PanoDemoMain;
import com.mobile.ym.fragments.index.PayResultActivity;
import com.mobile.ym.fragments.index.PaySettlment;
import com.mobile.ym.fragments.index.WebSiteContent;
import com.mobile.ym.fragments.member.CenterDeptActivity;
import com.mobile.ym.fragments.member.ChangePassword;
import com.mobile.ym.fragments.member.CheckTicketActivity;
import com.mobile.ym.fragments.member.MemberFeeback;
import com.mobile.ym.fragments.member.MemberRegister;
import com.mobile.ym.fragments.member.Memberlogain;
import com.mobile.ym.fragments.member.MmeberCenter;
import com.mobile.ym.fragments.member.MmeberInfoEdit;
import com.mobile.ym.models.CenterDeptEntity;
import com.mobile.ym.models.Site;
import com.mobile.ym.services.LocationService;
import com.mobile.ym.support.GetValueable;
import com.mobile.ym.support.NetworkTipFragmentActivity;
import com.mobile.ym.support.SetValueable;
import com.mobile.ym.utils.HaveSdCard;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 页面加载管理类
 */
public class PageActivity extends NetworkTipFragmentActivity implements
		View.OnClickListener{
	/**
	 * Set only when loadViews shows AddCrowdFunding, and otherwise null. onActivityResult passes
	 * the chosen start and end sites to it.
	 */
	private SetValueable getValue;
	/**
	 * Cached copy of the fragment in R.id.frameLayout. onActivityResult, onClick, onPause,
	 * getThread and stopThread re-read it from the fragment manager, but getMap uses it as last
	 * cached.
	 */
	private Fragment fragment;
	private RelativeLayout back,update_user;
	private TextView title;
	/**
	 * Assigned only in getMap while BusLineDetails is shown and null until then, so every map call
	 * is guarded by a null check.
	 */
	private MapView mapView;
	// 监听管理器
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Finishes this page on any broadcast of the close action. Each PageActivity registers its
		// own receiver, so one broadcast closes every page still registered.
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	private GetValueable getValueable;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_page);
		TextView struts_colour = (TextView) findViewById(R.id.struts_colour);
		// From KitKat on, the status bar is translucent and struts_colour stays visible. On older
		// versions the view is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			struts_colour.setVisibility(View.GONE);
		}
		back = (RelativeLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		update_user = (RelativeLayout) findViewById(R.id.update_user);
		// 注册监听管理器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mobile.mrwapp.action.CLOSE");
		// Paired with unregisterReceiver in onDestroy. Registering twice or skipping the
		// unregister would leak or break that pairing.
		registerReceiver(broadcastReceiver, filter);
		// Runs before the listeners are attached. It may make update_user visible when the member
		// center is shown.
		loadViews();
		back.setOnClickListener(this);
		update_user.setOnClickListener(this);
	}

	/**
	 * 页面加载类
	 */
	private void loadViews() {
		// If FragmentName is missing or matches no branch, nothing is replaced and an empty
		// transaction is committed, leaving only the title over an empty frame.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		Intent intent = getIntent();
		String fragmentName = intent.getStringExtra("FragmentName");
		String fragmentTitle = intent.getStringExtra("FragmentTitle");
		title.setText(fragmentTitle);
		// 加载班线详情界面
		if ("BusLineDetails".equals(fragmentName)) {
			BusLineDetails bfragment = new BusLineDetails();
			t.replace(R.id.frameLayout, bfragment);
			// 加载全景表界面
		} else if ("PanoDemoMain".equals(fragmentName)) {
			PanoDemoMain bfragment = new PanoDemoMain();
			t.replace(R.id.frameLayout, bfragment);
			// 加载登录界面
		} else if ("Memberlogain".equals(fragmentName)) {
			Memberlogain logain = new Memberlogain();
			t.replace(R.id.frameLayout, logain);
			// 加载支付界面
		} else if ("PaySettlment".equals(fragmentName)) {
			PaySettlment paySettlment = new PaySettlment();
			t.replace(R.id.frameLayout, paySettlment);
			// 加载注册界面
		} else if ("MemberRegister".equals(fragmentName)) {
			MemberRegister memberRegister = new MemberRegister();
			t.replace(R.id.frameLayout, memberRegister);
			// 加载意见反馈界面
		} else if ("MemberFeeback".equals(fragmentName)) {
			MemberFeeback memberFeeback = new MemberFeeback();
			t.replace(R.id.frameLayout, memberFeeback);
			// 加载个人中心
		} else if ("MmeberCenter".equals(fragmentName)) {
			// Only the member center shows the update_user button, which onClick uses to open the
			// info editor in a new page.
			update_user.setVisibility(View.VISIBLE);
			MmeberCenter mmeberCenter = new MmeberCenter();
			t.replace(R.id.frameLayout, mmeberCenter);
			// 订单界面
		} else if ("OrderFragment".equals(fragmentName)) {
			setTheme(R.style.StyledIndicators);
			OrderFragment orderFragment = new OrderFragment();
			t.replace(R.id.frameLayout, orderFragment);
			// 订单详情界面
		} else if ("OrderDetails".equals(fragmentName)) {
			OrderDetails orderDetails = new OrderDetails();
			t.replace(R.id.frameLayout, orderDetails);
			// 验票界面
		} else if ("CheckTicketActivity".equals(fragmentName)) {
			CheckTicketActivity checkTicketActivity = new CheckTicketActivity();
			t.replace(R.id.frameLayout, checkTicketActivity);
			// 支付结果界面
		} else if ("PayResultActivity".equals(fragmentName)) {
			PayResultActivity payResultActivity = new PayResultActivity();
			t.replace(R.id.frameLayout, payResultActivity);
			// 退订界面
		} else if ("RefuseOrderActivity".equals(fragmentName)) {
			RefuseOrderActivity refuseOrderActivity = new RefuseOrderActivity();
			t.replace(R.id.frameLayout, refuseOrderActivity);
			// 修改密码界面
		} else if ("ChangePassword".equals(fragmentName)) {
			ChangePassword changePassword = new ChangePassword();
			t.replace(R.id.frameLayout, changePassword);
			// webSite界面
		} else if ("WebSiteContent".equals(fragmentName)) {
			WebSiteContent webSiteContent = new WebSiteContent();
			t.replace(R.id.frameLayout, webSiteContent);
			// 修改改签时间界面
		} else if ("OrderChange".equals(fragmentName)) {
			OrderChange orderChange = new OrderChange();
			t.replace(R.id.frameLayout, orderChange);
			// 加载订单确认界面
		} else if ("OrderConfirm".equals(fragmentName)) {
			OrderConfirm orderConfirm = new OrderConfirm();
			t.replace(R.id.frameLayout, orderConfirm);
			// 加载修改信息页面
		}  else if ("MmeberInfoEdit".equals(fragmentName)) {
			MmeberInfoEdit mmeberInfoEdit = new MmeberInfoEdit();
			t.replace(R.id.frameLayout, mmeberInfoEdit);
			// Kept so a SELECT_CENTER_DEPT result can be delivered to this fragment.
			getValueable = mmeberInfoEdit;
			// 加载地址查询界面
		} else if ("FindPlaceActivity".equals(fragmentName)){
			FindPlaceActivity findPlaceActivity = new FindPlaceActivity();
			t.replace(R.id.frameLayout, findPlaceActivity);
			// 加载我的投资项目界面
		} else if ("CrowdFundingFrament".equals(fragmentName)){
			CrowdFundingFrament crowdFundingFrament = new CrowdFundingFrament();
			t.replace(R.id.frameLayout, crowdFundingFrament);
			// 添加投资项目页面
		} else if ("AddCrowdFunding".equals(fragmentName)){
			AddCrowdFunding addCrowdFunding = new AddCrowdFunding();
			t.replace(R.id.frameLayout, addCrowdFunding);
			// Kept so Start_place and End_place results can be delivered to this fragment.
			getValue = addCrowdFunding;
		// 加载投资详情页面
		} else if ("CrowdFundDetails".equals(fragmentName)){
			CrowdFundDetails crowdFundDetails = new CrowdFundDetails();
			t.replace(R.id.frameLayout, crowdFundDetails);
			// 加载站点搜索页面界面
		} else if ("FindSiteActivity".equals(fragmentName)){
			FindSiteActivity findSiteActivity = new FindSiteActivity();
			t.replace(R.id.frameLayout, findSiteActivity);
		// 加载联系我们界面
		} else if("CenterDeptActivity".equals(fragmentName)){
			CenterDeptActivity centerDeptActivity = new CenterDeptActivity();
			t.replace(R.id.frameLayout, centerDeptActivity);
		}
		t.commit();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The frame's current fragment decides whether the photo branch below applies.
		fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		// Result codes 4, 5 and 6 carry a selected object and need a non-null data Intent. Codes 0
		// and 1000 are ignored. Any other code is treated as a photo flow while MmeberInfoEdit is shown.
		if (resultCode == Constants.Start_place) {
			// getValue is non-null only when this page loaded AddCrowdFunding. A missing extra
			// yields null and is skipped.
			Site placeInfo = (Site) data
					.getSerializableExtra("CurrentSelectedStartPlace");
			if (placeInfo != null) {
				getValue.getStartValue(placeInfo);
			}
		} else if (resultCode == Constants.End_place) {
			Site placeInfo = (Site) data
					.getSerializableExtra("CurrentSelectedEndPlace");
			if (placeInfo != null) {
				getValue.getEndValue(placeInfo);
			}
		} else if (resultCode == Constants.SELECT_CENTER_DEPT){
			// getValueable is non-null only when this page loaded MmeberInfoEdit.
			CenterDeptEntity centerDeptEntity = (CenterDeptEntity) data
					.getSerializableExtra("centerDeptEntityModel");
			if (centerDeptEntity != null) {
				getValueable.getValue(centerDeptEntity);
			}
		}else if(resultCode != RESULT_CANCELED && resultCode!=Constants.LOGIN_CODE && fragment instanceof MmeberInfoEdit){
			// The photo branch casts the frame's fragment to MmeberInfoEdit, so it is only taken
			// while that fragment is shown.
			final MmeberInfoEdit memberInformation = (MmeberInfoEdit) fragment;
			// requestCode tells which step of the photo flow returned. Camera and gallery results
			// both go to startPhotoZoom, and RESULT_REQUEST_CODE reads the returned bitmap.
			switch (requestCode) {
			case Constants.CAMERA_REQUEST_CODE:
				// The camera image is read from temp_faceImage.jpg on external storage. Without a
				// card the user gets a toast and no zoom starts.
				if (HaveSdCard.hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							"temp_faceImage.jpg");
					memberInformation.startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					ToastUtils.show(getApplicationContext(), "未找到存储卡，无法存储照片！");
				}
				break;
			case Constants.IMAGE_REQUEST_CODE:
				// A gallery pick supplies the image Uri in the result Intent.
				memberInformation.startPhotoZoom(data.getData());
				break;
			case Constants.RESULT_REQUEST_CODE:
				// The camera's temp file is deleted on a background thread as soon as this result
				// arrives, whether or not a bitmap came back.
				final File tempFile = new File(Environment.getExternalStorageDirectory(),
						"temp_faceImage.jpg");
				if (tempFile.exists()) {
					new Thread() {
						public void run() {
							tempFile.delete();
						};
					}.start();
				}
				// With no data or no extras the bitmap steps are skipped, but the window is still
				// closed below.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						// The bitmap is shown first and then written to faceImage.jpg under
						// Constants.IMGURL, which is created if absent.
						memberInformation.setImage(photo);

						try {
							File f = new File(Constants.IMGURL + "faceImage.jpg");
							if (f.exists() == false) {
								f.createNewFile();
							}
							FileOutputStream fOut = new FileOutputStream(f);
							// The inner finally closes the stream even if compress or flush
							// throws. The outer catch only logs an IOException, so a failed save
							// still reaches closewindow.
							try {
								photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
								fOut.flush();
							} finally {
								fOut.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached on every RESULT_REQUEST_CODE path.
				memberInformation.closewindow();
				break;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity are never consumed here.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the page directly and still returns false, because result is never set in
		// this branch.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 截获返回键
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		fragment = getSupportFragmentManager().findFragmentById(
				R.id.frameLayout);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.update_user:
			// Opens a new PageActivity on top of this one rather than swapping the fragment in
			// place, with type "0" as an extra.
			Intent intent = new Intent(this, PageActivity.class);
			intent.putExtra("FragmentName", "MmeberInfoEdit");
			intent.putExtra("FragmentTitle", "修改信息");
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * mapView is non-null here only if an earlier getMap captured it. The bus line thread is then
	 * restarted through getThread.
	 */
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		getThread();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Also called from onPause and onDestroy. stopThread acts only while BusLineDetails is in
		// the frame, so repeated calls just stop that thread again.
		stopThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		if (mapView != null) {
			mapView.onDestroy();
		}
		stopThread();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// getMap reads the cached fragment field without refreshing it.
		getMap();
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		fragment = getSupportFragmentManager().findFragmentById(
				R.id.frameLayout);
		// Besides capturing the map view, getMap stops the location service, so every pause on the
		// bus line screen stops location updates.
		getMap();
		if (mapView != null) {
			mapView.onPause();
		}
		stopThread();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取百度地图
	 */
	private void getMap() {
		// Called from onPause and onSaveInstanceState, so the LocationService returned by
		// stopservice can be stopped more than once per pause. For any other fragment nothing
		// happens and mapView keeps its old value.
		if (fragment instanceof BusLineDetails) {
			BusLineDetails b = (BusLineDetails) fragment;
			mapView = b.getmapStruts();
			LocationService service = b.stopservice();
			service.stop();
		}
	}

	/**
	 * 启动线程
	 */
	private void getThread() {
		fragment = getSupportFragmentManager().findFragmentById(
				R.id.frameLayout);
		// Only BusLineDetails has a thread to start. Other fragments are left as they are.
		if (fragment instanceof BusLineDetails) {
			BusLineDetails busLineDetails = (BusLineDetails) fragment;
			busLineDetails.startThread();
		}
	}

	/**
	 * 停止线程
	 */
	private void stopThread() {
		fragment = getSupportFragmentManager().findFragmentById(
				R.id.frameLayout);
		if (fragment instanceof BusLineDetails) {
			BusLineDetails busLineDetails = (BusLineDetails) fragment;
			busLineDetails.stopThread();
		}
	}
}
