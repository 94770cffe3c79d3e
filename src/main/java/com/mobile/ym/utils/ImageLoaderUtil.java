/*
 * Shows images in an ImageView through the Universal Image Loader singleton, either a network
 * image by full URL or a local drawable. Each public method first calls init. On the first call
 * only, init configures the loader with memory and disk caching as the default options. It records
 * that in a static flag on the application class.
 */
package com.mobile.ym.utils;

import android.content.Context;
import android.widget.ImageView;

import com.mobile.ym.MRWApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageLoaderUtil {

	private static void init(Context context) {
		if (MRWApplication.isImageLoaderInit) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		MRWApplication.isImageLoaderInit = true;
	}

	/**
	 * 加载完整地址的网络图片
	 */
	public static void loadNoBaseUrl(Context context, String url, ImageView imageView) {
		init(context);
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 显示本地图片资源，并取消该控件上未完成的网络加载
	 */
	public static void loadDrawable(Context context, int resId, ImageView imageView) {
		init(context);
		// Cancelling first stops a network load still pending for this view from later replacing
		// the resource image.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.setImageResource(resId);
	}
}
