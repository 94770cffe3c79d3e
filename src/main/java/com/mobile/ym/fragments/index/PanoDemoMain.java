/*
 * Shows a Baidu street-view panorama for coordinates passed as the "lat" and "lon" string extras
 * of the host activity's intent. Before the view is used, it makes sure the application holds an
 * initialized BMapManager. It then forwards pause, resume and view destruction to the
 * PanoramaView. If either extra is missing, it shows a toast and closes the activity.
 */
package com.mobile.ym.fragments.index;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.support.NetworkTipFragment;

/**
 * 显示指定经纬度位置的街景图
 */
public class PanoDemoMain extends NetworkTipFragment implements View.OnClickListener {
	private static final String LTAG = "BaiduPanoSDKDemo";
	private PanoramaView mPanoView;
	
	private String lat;
	private String lon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_pamo, null);
		initBMapManager();
		lat = getActivity().getIntent().getStringExtra("lat");
		lon = getActivity().getIntent().getStringExtra("lon");
		// 通过XML layout定义来创建panoramaview
		mPanoView = (PanoramaView) contentView.findViewById(R.id.panorama);
		testPanoByType();
		return contentView;
	}

	@Override
	public void onPause() {
		mPanoView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mPanoView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		mPanoView.destroy();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

	}

	private void initBMapManager() {
		MRWApplication app = (MRWApplication) getActivity().getApplication();
		// The manager is created once and kept on the application, so later instances reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(app);
			app.mBMapManager.init(new MRWApplication.MyGeneralListener());
		}
	}

	private void testPanoByType() {
		mPanoView.setShowTopoLink(true);
		// The listener only logs load start, load end and load errors.
		mPanoView.setPanoramaViewListener(new PanoramaViewListener() {

			@Override
			public void onLoadPanoramaBegin() {
				Log.i(LTAG, "onLoadPanoramaStart...");
			}

			@Override
			public void onLoadPanoramaEnd(String json) {
				Log.i(LTAG, "onLoadPanoramaEnd : " + json);

			}

			@Override
			public void onLoadPanoramaError(String error) {
				Log.i(LTAG, "onLoadPanoramaError : " + error);

			}

			@Override
			public void onMessage(String arg0, int arg1) {
				
			}

			@Override
			public void onCustomMarkerClick(String arg0) {

			}

			@Override
			public void onDescriptionLoadEnd(String json) {

			}

		});
		
		// setPanorama takes longitude first. Both strings must parse as doubles, or parseDouble
		// throws NumberFormatException.
		if(lon!=null&&lat!=null)
			mPanoView.setPanorama(Double.parseDouble(lon),Double.parseDouble(lat));
		else
		{
			ToastUtils.show(getActivity(), "该位置没有街景图");
			getActivity().finish();
		}
	}
}
