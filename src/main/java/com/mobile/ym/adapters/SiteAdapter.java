/*
 * Lists a route's stops for choosing one stop, where getOnOffSite 1 marks boarding stops and 2
 * marks alighting stops. Row icons come from the position and the stop type. A single choice is
 * kept in a position-keyed map that each click resets, then reports to the clicker and redraws. A
 * checked row shows a boarding or alighting icon that matches its type.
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

public class SiteAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> datas;
	private AdapterViewClicker clicker;
	private SiteEntity siteEntitySelected;

	/**
	 * Keys are positions as strings; a missing key counts as unchecked.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public interface AdapterViewClicker {
		public void click(View view, Object... obj);
	}

	public void setClicker(AdapterViewClicker clicker) {
		this.clicker = clicker;
	}

	public SiteAdapter(Context context, List<T> datas) {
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
	public View getView(final int position, View convertView, final ViewGroup viewGroup) {
		final SiteEntity siteEntity = (SiteEntity) getItem(position);
		LayoutInflater li = LayoutInflater.from(context);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = li.inflate(R.layout.layout_site_item, null);
			holder = new ViewHolder();
			holder.site_name = (RadioButton) convertView.findViewById(R.id.site_name);
			holder.site_image = (ImageView) convertView.findViewById(R.id.site_image);
			holder.arrive_time = (TextView) convertView.findViewById(R.id.arrive_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.site_name.setText(siteEntity.getName());
		holder.arrive_time.setText(siteEntity.getEndTime());

		// The branches run in order: row 0 always gets the begin icon, then type 1 gets the
		// process icon, then type 2 before the last row gets the down icon, then the last row gets
		// the end icon. On a 5-row list, row 4 of type 1 gets the process icon rather than the end
		// icon. A row matching none of these keeps the icon of its recycled view.
		if (position == 0) {
			holder.site_image.setImageResource(R.drawable.ic_site_begain);
		} else if (siteEntity.getOnOffSite() == 1) {
			holder.site_image.setImageResource(R.drawable.ic_site_process);
		} else if (siteEntity.getOnOffSite() == 2 && position < datas.size() - 1) {
				holder.site_image.setImageResource(R.drawable.ic_dowm_site);
		} else if (position == datas.size() - 1) {
			holder.site_image.setImageResource(R.drawable.ic_site_endding);
		}

		holder.site_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position < datas.size()) {

					siteEntitySelected = new SiteEntity();
					// Each entry is cleared before the clicked position is stored, which keeps the
					// selection single.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position), holder.site_name.isChecked());
					siteEntitySelected = siteEntity;
					// clicker must be set before a click, because it is called without a null
					// check.
					clicker.click(v, siteEntity);
					notifyDataSetChanged();
				}
			}
		});

		boolean res = false;
		// An unseen position is stored as false so later resets include it.
		if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;

		holder.site_name.setChecked(res);

		// A checked stop of a type other than 1 or 2 keeps its position icon.
		if (holder.site_name.isChecked()) {
			if (siteEntity.getOnOffSite() == 1) {
				holder.site_image.setImageResource(R.drawable.ic_site_upbus);
			} else if (siteEntity.getOnOffSite() == 2) {
				holder.site_image.setImageResource(R.drawable.ic_site_downbus);
			}
		}

		return convertView;
	}

	class ViewHolder {
		RadioButton site_name;
		 TextView arrive_time;
		ImageView site_image;
	}
}
