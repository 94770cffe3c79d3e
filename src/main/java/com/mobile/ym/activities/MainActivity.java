/*
 * Serves as the app's home screen: it puts busFragment in the content frame, runs a slide-in side
 * menu with a shadow that fades with it, and sends each menu entry to PageActivity with the
 * fragment name and title to show. On every resume it redraws the member label, avatar and logout
 * button from MRWApplication's login state. At create time it asks the upgrade service for a newer
 * version and keeps the answer in version. If a download link comes back, a prompt can start
 * DownloadApkThread. That thread writes the file to external storage and reports progress and
 * completion through mHandler, which updates the dialog and then launches the installer.
 */
package com.mobile.ym.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CircleImageView;
import com.mobile.components.commons.CustomControls.CustomSideMenu;
import com.mobile.components.commons.CustomControls.ScreenTools;
import com.mobile.components.utils.AndroidVersionUtils;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.dialogs.DownLoadApkDialog;
import com.mobile.ym.dialogs.SettingDialog;
import com.mobile.ym.dialogs.UpdatePromptDialog;
import com.mobile.ym.fragments.index.busFragment;
import com.mobile.ym.models.Result;
import com.mobile.ym.models.Version;
import com.mobile.ym.support.NetworkTipFragmentActivity;
import com.mobile.ym.utils.GsonUtil;
import com.mobile.ym.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;

public class MainActivity extends NetworkTipFragmentActivity implements View.OnClickListener{
	/**
	 * Static handle on the live screen, set in onCreate; onDestroy clears it only while it still
	 * points at this instance, so a newer instance keeps its reference.
	 */
	public static MainActivity instance = null;
	/**
	 * Time of the last back press that showed the exit toast; starting at zero means the first
	 * press always takes the toast branch.
	 */
	private long exitTime = 0;
	TextView app_name,title; 
	RelativeLayout show_menu;
	private TextView if_logain;
	private CircleImageView head_icon;
	
	private CustomSideMenu mCustomSideMenu;
	private View mShadow;
	private ScreenTools mScreenTools;
	private int mWidthOfSideMenu;
	
	private Activity activity;
	private TextView report_text;
	/**
	 * DOWNLOAD carries no payload; the handler reads the shared progress field instead.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Percentage written by the download thread and read by mHandler on the main thread.
	 */
	private int progress;
	/**
	 * Set by the download thread and read again by installApk to find the file; null until a
	 * download has run.
	 */
	private String mSavePath;

	/**
	 * Polled by the download loop after each written chunk; the dialog's cancel sets it and
	 * downloadApk resets it.
	 */
	private boolean cancelUpdate = false;

	/**
	 * Upgrade answer from updateApp; stays null until a request succeeds with code 0, and the
	 * update button treats null as up to date.
	 */
	private Version version;
	private TextView laginout_text;
	/**
	 * Created by showDownloadDialog before the thread starts, because mHandler and netLoad use it.
	 */
	private DownLoadApkDialog downLoadApk;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = MainActivity.this;
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main);
		TextView struts_colour = (TextView) this.findViewById(R.id.struts_colour);
		ImageView find_site = (ImageView) this.findViewById(R.id.find_site);
		instance = this;
		// From KitKat on, the status bar is translucent and the layout draws under it, so
		// struts_colour stays visible behind the bar; on older versions the bar cannot be made
		// translucent, so that view is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			struts_colour.setVisibility(View.GONE);
		}
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		// Replaces rather than adds, so the frame holds a single busFragment after each create.
		transaction.replace(R.id.frameLayout, new busFragment());
		transaction.commit();
		app_name = (TextView) findViewById(R.id.app_name);//程序名称
		title = (TextView) findViewById(R.id.title);
		report_text = (TextView) findViewById(R.id.report_text);
		show_menu = (RelativeLayout) findViewById(R.id.show_menu);//弸开菜单栏
		if_logain = (TextView) findViewById(R.id.if_logain);//会员中心
		head_icon = (CircleImageView) findViewById(R.id.head_icon);
		RelativeLayout user_logain = (RelativeLayout) findViewById(R.id.user_logain);//会员登录
		RelativeLayout call_phone = (RelativeLayout) findViewById(R.id.call_phone);//关于我们
		RelativeLayout orderInformation = (RelativeLayout) findViewById(R.id.orderInformation);//我的订单
		RelativeLayout sunmit_agrenment = (RelativeLayout) findViewById(R.id.sunmit_agrenment);//提出建议
		RelativeLayout sunmit_help = (RelativeLayout) findViewById(R.id.sunmit_help);//帮助中心
		RelativeLayout sunmit_clause = (RelativeLayout) findViewById(R.id.sunmit_clause);//应用条款
		RelativeLayout crowd_funding = (RelativeLayout) findViewById(R.id.crowd_funding);//众筹路线
		laginout_text = (TextView) findViewById(R.id.laginout_text);//退出登录按钮
		RelativeLayout checkForUpdates = (RelativeLayout) findViewById(R.id.checkForUpdates);//版本号检测按钮
		mShadow = findViewById(R.id.shadow);
		mCustomSideMenu = (CustomSideMenu) findViewById(R.id.side_menu_layout);
		// The shadow starts fully transparent; the menu listener below changes its alpha as the
		// menu slides. It is raised before the menu so the menu ends up on top.
		mShadow.getBackground().setAlpha(0);
		mShadow.bringToFront();
		mCustomSideMenu.bringToFront();
		mScreenTools = ScreenTools.instance(getApplicationContext());
		// Seventy percent of the screen width, e.g. 1080 px gives 756.
		mWidthOfSideMenu = (int) (mScreenTools.getScreenWidth() * 0.7);
		
		mCustomSideMenu.setSideMenuListen(new CustomSideMenu.OnSideMenuListen() {
			@Override
			public void setShadowAlpha(int alpha) {
				mShadow.getBackground().setAlpha(alpha);
			}

		});

		// Runs the update check on every create; the reply fills version and may open the update
		// prompt.
		updateApp();


		call_phone.setOnClickListener(this);
		show_menu.setOnClickListener(this);
		user_logain.setOnClickListener(this);
		orderInformation.setOnClickListener(this);
		sunmit_agrenment.setOnClickListener(this);
		sunmit_help.setOnClickListener(this);
		sunmit_clause.setOnClickListener(this);
		if_logain.setOnClickListener(this);
		laginout_text.setOnClickListener(this);
		find_site.setOnClickListener(this);
		checkForUpdates.setOnClickListener(this);
		crowd_funding.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// After every start the shared index is back at the -100 value.
		if(MRWApplication.MAIN_SHOW_INDEX != -100){
			MRWApplication.MAIN_SHOW_INDEX = -100;
		}
	}
	protected void onResume() {

		super.onResume();
		// Reread on each resume so that a login or logout done on another page shows on return.
		// The avatar only loads when a photo path exists; otherwise the current image stays.
		if(MRWApplication.isLogin()){
			if_logain.setText(MRWApplication.member.getPhoneNo());
			laginout_text.setVisibility(View.VISIBLE);
			if(MRWApplication.member.getPhoto() != null){
				ImageLoaderUtil.loadNoBaseUrl(this, MRWApplication.member.getPhoto(),head_icon);
			}
		}else{
			if_logain.setText("会员登录");
			laginout_text.setVisibility(View.GONE);
			head_icon.setImageResource(R.drawable.ic_member_head);
		}
		// Starts the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_menu://弸出页面
			// The shadow is made visible before the menu scrolls in, so the alpha callbacks have
			// something to show.
			mShadow.setVisibility(View.VISIBLE);
			mCustomSideMenu.sideMenuScroll(true);
			break;
		case R.id.find_site://查询路线
			// Each navigation case starts PageActivity with FragmentName and FragmentTitle extras.
			// The three WebSiteContent cases differ only by type 3, 1 and 2.
			Intent intent = new Intent(this, PageActivity.class);
			intent.putExtra("FragmentName", "FindSiteActivity");
			intent.putExtra("FragmentTitle", "路线搜索");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			break;
		case R.id.call_phone://关于我们
			Intent intentSite = new Intent(this, PageActivity.class);
			intentSite.putExtra("FragmentName", "WebSiteContent");
			intentSite.putExtra("FragmentTitle", "关于我们");
			intentSite.putExtra("type","3");
			startActivity(intentSite);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			break;
		// Both login views share this branch: a logged-out user gets the login page for result
		// LOGIN_CODE, and a logged-in user gets the member center.
		case R.id.user_logain://会员登录
		case R.id.if_logain://会员登录
			if(!MRWApplication.isLogin()){
				Intent memberIntent = new Intent(this, PageActivity.class);
				memberIntent.putExtra("FragmentName", "Memberlogain");
				memberIntent.putExtra("FragmentTitle", "会员登录");
				startActivityForResult(memberIntent,Constants.LOGIN_CODE);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			}else{
			  MemberLogain();
			}
			break;
		case R.id.orderInformation://我的订单按钮
			// Orders need a login; a logged-out user is sent to the login page and must tap again
			// afterwards to reach the orders.
			if(!MRWApplication.isLogin()){
				Intent memberOrder = new Intent(this, PageActivity.class);
				memberOrder.putExtra("FragmentName", "Memberlogain");
				memberOrder.putExtra("FragmentTitle", "会员登录");
				startActivityForResult(memberOrder, Constants.LOGIN_CODE);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			}else{
				Intent orderIntent = new Intent(this, PageActivity.class);
				orderIntent.putExtra("FragmentName", "OrderFragment");
				orderIntent.putExtra("FragmentTitle", "我的订单");
				startActivity(orderIntent);
				overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			}
			break;
		case R.id.crowd_funding://众筹路线
			Intent crowd_intent = new Intent(this, PageActivity.class);
			crowd_intent.putExtra("FragmentName", "CrowdFundingFrament");
			crowd_intent.putExtra("FragmentTitle", "众筹线路");
			startActivity(crowd_intent);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			break;
		case R.id.sunmit_agrenment://提出建议
			Intent agreemnet_intent = new Intent(this, PageActivity.class);
			agreemnet_intent.putExtra("FragmentName", "MemberFeeback");
			agreemnet_intent.putExtra("FragmentTitle", "提出建议");
			startActivity(agreemnet_intent);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			break;
		case R.id.sunmit_help://帮助中心
			Intent help_intent = new Intent(this, PageActivity.class);
			help_intent.putExtra("FragmentName", "WebSiteContent");
			help_intent.putExtra("FragmentTitle", "帮助中心");
			help_intent.putExtra("type","1");
			startActivity(help_intent);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			break;
		case R.id.sunmit_clause://使用条款
			Intent sunmit_clause = new Intent(this, PageActivity.class);
			sunmit_clause.putExtra("FragmentName", "WebSiteContent");
			sunmit_clause.putExtra("FragmentTitle", "使用条款");
			sunmit_clause.putExtra("type","2");
			startActivity(sunmit_clause);
			overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			break;
		case R.id.checkForUpdates://版本号检测通过服务器返回json判断
			// version is still null if the startup request has not returned or failed, so this
			// shows the up-to-date toast instead of a prompt.
			if(version == null || version.getUrl() == null || version.getUrl().equals("")){
				ToastUtils.show(this, "当前是最新版本");
			}else{
				final UpdatePromptDialog dialog = new UpdatePromptDialog(this);
				dialog.setCallback(new UpdatePromptDialog.Callback() {

					@Override
					public void cancel() {
						dialog.dismiss();
					}

					@Override
					public void confirm() {
						showDownloadDialog(version);
						dialog.dismiss();
					}

				});
				dialog.show();
			}
			break;
		case R.id.laginout_text://退出登录
		    OutLoagain();
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the member center with no result request and no custom transition.
	 */
	private void MemberLogain() {
		Intent memberIntent = new Intent(this, PageActivity.class);
		memberIntent.putExtra("FragmentName", "MmeberCenter");
		memberIntent.putExtra("FragmentTitle", "个人信息");
		startActivity(memberIntent);
	}
	//退出当前登录状态
	public void OutLoagain(){
		// Nothing changes until the user confirms; confirm clears the stored login and resets the
		// label, logout button and avatar to the same logged-out state that onResume draws.
		final SettingDialog dialog = new SettingDialog(MainActivity.this, "你确定要退出登录吗！", "返回", "确定");
		dialog.setCallback(new SettingDialog.Callback() {
			@Override
			public void cancel() {
				dialog.dismiss();
			}
			@Override
			public void confirm() {
				SharedPreferencesUtil.logout();
				if_logain.setText("会员登录");
				laginout_text.setVisibility(View.GONE);
				head_icon.setImageResource(R.drawable.ic_member_head);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are always consumed here; only other keys reach the superclass.
		boolean isConsumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than 2000 ms after the last toast closes an open menu or shows the
			// toast and records the time. A press within 2000 ms exits whether or not the menu is
			// open. Example: toast at t=10000, next press at 11500 gives a difference of 1500, so
			// the app finishes and the process is killed; a press at 12500 gives 2500 and shows
			// the toast again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				if (mCustomSideMenu.shows()) {
					mCustomSideMenu.sideMenuScroll(false);
				} else {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",  Toast.LENGTH_SHORT).show();
					SharedPreferencesUtil.store("display",true);
					exitTime = System.currentTimeMillis();
				}
			} else{
				finish();
				System.exit(0);
			}
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}
	/**
	 * Writes nothing into outState and skips the superclass, so no activity or fragment state is
	 * saved here.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode, not requestCode, so the login page must return LOGIN_CODE as its
		// result for the label to update.
		if(resultCode == Constants.LOGIN_CODE){
			//登录成功返回
			if_logain.setText(MRWApplication.member.getPhoneNo());
		}
	} 
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against clearing a reference already taken over by a newer instance.
		if (instance == this) {
			instance = null;
		}
	}
	//==============================================版本更新=====================================================
	private void updateApp() {
		// A new client for each check; URL encoding is off, so parameter values are sent as given.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		final String currentVersion=AndroidVersionUtils.getVersionName(this);
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("version", currentVersion);
		client.get("https://update.example/common/upgrade", params, new BaseAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// The reply is parsed twice: fastjson reads only the code into Result, then Gson
				// reads the typed ApiMessage<Version>. Code 0 with an empty url shows the current
				// version label. A non-zero code shows the label too, with a space after V.
				Result result = JSON.parseObject(content, Result.class);
				if (result.getCode() == 0) {
					ApiMessage<Version> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Version>>() {
					});
					version = message.getData();
					if(version.getUrl() == null || version.getUrl().equals("")){ 
						report_text.setText("版本号:V-"+currentVersion);
					}else{
						//判断当前版本是否为最新版本
						if(version.getUrl() != null && !version.getUrl().equals("")){
							// Same prompt as the update button: confirm opens the progress dialog
							// and starts the download.
							final UpdatePromptDialog dialog = new UpdatePromptDialog(MainActivity.this);
							dialog.setCallback(new UpdatePromptDialog.Callback() {

								@Override
								public void cancel() {
									dialog.dismiss();
								}

								@Override
								public void confirm() {
									showDownloadDialog(version);
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				}else{
					report_text.setText("版本号:V -"+currentVersion);
				}
			}
		});
	}
	/**
	 * 下载线程
	 * */
	private class DownloadApkThread extends Thread {
		/**
		 * Captured at construction, so the thread keeps the url it was started with even if
		 * version is replaced later.
		 */
		private final Version getVersion;
		public DownloadApkThread(Version getVersion) {
			this.getVersion = getVersion;
		}
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					// Written from this thread and read later on the main thread by installApk.
					mSavePath = sdpath + "download";
					URL url = new URL(getVersion.getUrl());
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only this last directory level.
						file.mkdir();
					}
					// Always the same file name, overwritten on each download; installApk looks
					// for the same name.
					File apkFile = new File(mSavePath, "rlcf");
					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// read returns -1 at the end of the stream, and Math.max keeps that from
						// lowering count. Example: 512000 of 1024000 bytes gives 50. A DOWNLOAD
						// message goes out for every chunk, including the final empty read. The
						// end-of-stream check comes before the write, so -1 is never passed to
						// write.
						int numread = is.read(buf);
						count += Math.max(numread, 0);
						// 计算进度条位置
						progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							Message m = new Message();
							m.obj = getVersion;
							m.what = DOWNLOAD_FINISH;
							mHandler.sendMessage(m);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
				}

			} catch (MalformedURLException e) {
				// A malformed url is only logged, with no fallback.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure falls back to opening the download url in another app.
				netLoad(getVersion);
			} finally {
				// 下载结束或出错时都关闭流
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	};
	/**
	 * Created while the activity is built on the main thread, so messages from the download thread
	 * are handled there, where the dialogs can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				downLoadApk.setValue(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				Version v = (Version) msg.obj;
				// The version comes from the message, not the shared field.
				installApk(v);
				break;
			default:
				break;
			}
		};
	};
	public void showDownloadDialog(final Version getVersion) {
		// The dialog exists before the thread starts, so the first progress message finds it.
		downLoadApk = new DownLoadApkDialog(this);
		downLoadApk.setCallback(new DownLoadApkDialog.Callback() {

			@Override
			public void cancel() {
				downLoadApk.dismiss();
				cancelUpdate = true;
				Message message = new Message();
				message.what = 10;
				mHandler.sendMessage(message);
			}
		});
		downLoadApk.show();
		// 下载文件
		downloadApk(getVersion);
	}
	/**
	 * 通过网络连接下载
	 * 
	 * @param getVersion
	 * @return void
	 */
	private void downloadApk(final Version getVersion) {
		// Clears any earlier cancel so the new thread does not stop after its first chunk; each
		// call starts a separate thread.
		cancelUpdate = false;
		DownloadApkThread downloadApkThread = new DownloadApkThread(getVersion);
		downloadApkThread.start();
	}
	/**
	 * 通过浏览器下载
	 * 
	 * @param version
	 * @return void
	 */
	private void netLoad(Version version) {
		// Closes the progress dialog, then hands the url to whatever app handles ACTION_VIEW for
		// it.
		downLoadApk.dismiss();
		Intent it = new Intent("android.intent.action.VIEW", Uri.parse(version.getUrl()));
		startActivity(it);
	}
	/**
	 * 安装apk
	 */
	private void installApk(Version getVersion) {
		// Rebuilds the download thread's path; if no file is there, nothing happens. Otherwise it
		// opens the file with the package-archive MIME type and finishes this screen.
		File apkfile = new File(mSavePath, "rlcf");
		if (apkfile.exists()) {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(installIntent);
			this.finish();
		}
	}
	//===============================================================================================

}
