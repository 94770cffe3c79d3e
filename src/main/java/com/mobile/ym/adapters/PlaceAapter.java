/*
 * Shows place search results, one row per Site with its place name and city name. A view holder
 * caches the two text views.
 */
package com.mobile.ym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.ym.R;
import com.mobile.ym.models.Site;

import java.util.List;

public class PlaceAapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Site> mPoiAddress = null;
	private Context cxt;

	public PlaceAapter(Context context, List<Site> bean) {
		cxt = context;
		mInflater = LayoutInflater.from(cxt);
		// The list is stored as given; getCount calls size on it, so it must not be null.
		mPoiAddress = bean;
	}

	public int getCount() {
		return mPoiAddress.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.layout_place_item, null);
			holder.txt_poi_name = (TextView) convertView.findViewById(R.id.name);
			holder.txt_poi_address_id = (TextView) convertView
					.findViewById(R.id.nameinfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size check skips filling text for an empty list, although getCount already returns 0
		// in that case.
		if (mPoiAddress != null && mPoiAddress.size() != 0) {
			holder.txt_poi_address_id.setText(mPoiAddress.get(position)
					.getCityname());
			holder.txt_poi_name.setText(mPoiAddress.get(position).getPlacename());
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView txt_poi_name;
		public TextView txt_poi_address_id;
	}
}
