/*
 * Pages through banner images built from TopImage items. Items flagged for default use show a
 * local drawable and have no click action. Other items show a placeholder and then load their
 * image URL; a tap opens PageActivity with a web page or product-detail fragment, chosen by click
 * mode. With infinite looping on, the count becomes Integer.MAX_VALUE and positions wrap onto the
 * list.
 */
package com.mobile.ym.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.components.salvage.RecyclingPagerAdapter;
import com.mobile.components.utils.ListUtils;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.TopImage;
import com.mobile.ym.utils.ImageLoaderUtil;

import java.util.List;

public class UrlImagePagerAdapter extends RecyclingPagerAdapter {

	private List<TopImage> topImages;
	private Context context;
	/**
	 * The size is read once in the constructor and is not refreshed later, yet getPosition uses it
	 * for wrapping.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public UrlImagePagerAdapter(Context context, List<TopImage> topImages) {
		this.context = context;
		this.topImages = topImages;
		this.size = ListUtils.getSize(topImages);
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(topImages);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// For example, with size 3 and looping on, position 7 maps to 1. Looping with an empty
		// list would divide by zero.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			ImageView iv = new ImageView(context);
 			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView = iv;
			view = iv;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final TopImage ti=topImages.get(getPosition(position));
		
		if(ti.isUseDef()){
			ImageLoaderUtil.loadDrawable(context,ti.getDefDraw() ,holder.imageView);
			// Clearing the listener stops a recycled view from keeping the click action of an
			// earlier remote image.
			view.setOnClickListener(null);
		}
		else{
		 

			// The placeholder drawable is shown until the URL load replaces it.
			ImageLoaderUtil.loadDrawable(context, R.drawable.wutupian_icon_jindu_3x,holder.imageView);	

			ImageLoaderUtil.loadNoBaseUrl(context,ti.getImg(), holder.imageView);		 
			 
			
			// A recycled view that ends up showing a default image drops the listener set here.
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) { 
					// Only "H5" and "PRODUCT" have actions; an empty or other mode does nothing on
					// tap.
					String click_mode=ti.getClick_mode();
					if(!TextUtils.isEmpty(click_mode)){
						
						if("H5".equals(click_mode)){
							String click_url=ti.getClick_url()	;
							
							if(!TextUtils.isEmpty(click_url)){
								// PageActivity reads the fragment name, title and data from these
								// extras.
								Intent intent=new Intent(context, PageActivity.class);
								intent.putExtra("FragmentName", "WebViewFragment");
								intent.putExtra("FragmentTitle", "");
								intent.putExtra("FragmentData",click_url);
								
								context.startActivity(intent);
								((Activity)context).overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
							}
						}else if("PRODUCT".equals(click_mode)){
							long product=ti.getProduct();
							// A product id of 0 is treated as no product, and the tap is ignored.
							if(product!=0){								
								
								// context must be an Activity, because the transition call below
								// casts it.
								Intent intent=new Intent(context, PageActivity.class);
								intent.putExtra("FragmentName", "ProductItemDetailFragment");						
								intent.putExtra("FragmentTitle", "产品详情");
								intent.putExtra("FragmentDataId",product);
								context.startActivity(intent);
								((Activity)context).overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
							}
						}
						
						
						
					}
			 

						
					
				}
			});	
			
		}

		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public UrlImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// Returning this lets callers chain the call after the constructor.
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

}
