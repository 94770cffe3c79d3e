/*
 * Lists a route's stops as radio rows so one stop can be chosen as the drop-off point. A shared
 * map keyed by position string holds each row's checked state. A click clears every entry, stores
 * the clicked row, reports its SiteEntity through the clicker and redraws the list. Each bind then
 * restores the checked state from the map and gives the checked row the drop-off icon.
 */
package com.mobile.ym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.ym.R;
import com.mobile.ym.models.SiteEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownSiteAdapter<T> extends BaseAdapter{

	private Context context;
	private List<T> datas;
	private AdapterViewClicker clicker;
	private SiteEntity siteEntitySelected;
	
	/**
	 * Keys are positions written as strings; a missing key is treated the same as false.
	 */
	HashMap<String,Boolean> states=new HashMap<String,Boolean>();
	
	public interface AdapterViewClicker{
		public void click(View view,Object... obj);
	}
	public void setClicker(AdapterViewClicker clicker){
		this.clicker=clicker;
	}
	
	public DownSiteAdapter(Context context, List<T> datas) {
		super();
		this.context = context;
		this.datas = datas == null ? new ArrayList<T>() : datas;
 
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,final ViewGroup viewGroup) {
		// Items must be SiteEntity even though the class is generic.
		final SiteEntity siteEntity = (SiteEntity) getItem(position);
		LayoutInflater li = LayoutInflater.from(context);
		final ViewHolder holder;
		// A new view is inflated only when none is recycled; its holder travels in the view tag.
		if(convertView==null){
			convertView = li.inflate(R.layout.layout_site_item, null);
			holder=new ViewHolder();
			holder.site_name = (RadioButton) convertView.findViewById(R.id.site_name);
			holder.site_image = (ImageView) convertView.findViewById(R.id.site_image);
			holder.arrive_time = (TextView) convertView.findViewById(R.id.arrive_time);
			convertView.setTag(holder);
		}
		else	{
			holder=(ViewHolder) convertView.getTag();
		}

		holder.site_name.setText(siteEntity.getName());
		holder.arrive_time.setText(siteEntity.getEndTime());
		
		// The last row gets the end icon and every other row gets the down icon.
		if (position < datas.size() -1) {
			holder.site_image.setImageResource(R.drawable.ic_dowm_site);
		}else if(position == datas.size() -1){
			holder.site_image.setImageResource(R.drawable.ic_site_endding);
		}

		holder.site_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All entries are reset first, so at most one position stays true after a click.
				if(position<datas.size()){

					siteEntitySelected = new SiteEntity();
					for(String key:states.keySet()){  						
						states.put(key, false);  
					}
					states.put(String.valueOf(position), holder.site_name.isChecked());
					siteEntitySelected = siteEntity;
					// setClicker must have been called before any row is clicked, because clicker
					// is used without a check.
					clicker.click(v,siteEntity);
					// Redrawing rebinds every visible row, so the row checked before this click
					// shows as unchecked again.
					notifyDataSetChanged();
				}
			}
		});
		
		boolean res=false;
		// An unseen position is stored as false so that the next click's reset loop also covers
		// it.
		if(states.get(String.valueOf(position))== null||states.get(String.valueOf(position))== false){
			res =false;
			states.put(String.valueOf(position), false);
		}
		else  
			res =true;  
		
		// The checked state is set on every bind because a recycled RadioButton may still carry
		// another row's check.
		holder.site_name.setChecked(res);

		
		// This runs after the position icon, so a checked row's icon replaces it.
		if(holder.site_name.isChecked()){
			holder.site_image.setImageResource(R.drawable.ic_site_downbus);
		}

		return convertView;
	}
	class ViewHolder{
		RadioButton site_name;
		TextView arrive_time;
		ImageView site_image;
	}
}
