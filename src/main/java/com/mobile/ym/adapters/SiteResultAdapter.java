/*
 * Shows the lines found for a stop search. Each row shows a SiteResult's number, a start label and
 * the name of its last stop. The start label is the result's own name when set and the first stop
 * otherwise.
 */
package com.mobile.ym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.ym.R;
import com.mobile.ym.models.SiteEntity;
import com.mobile.ym.models.SiteResult;

import java.util.List;

public class SiteResultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SiteResult> siteResult = null;
	private Context cxt;


	public SiteResultAdapter(Context context, List<SiteResult> bean) {
		cxt = context;
		mInflater = LayoutInflater.from(cxt);
		// The list is stored as given; getCount needs it to be non-null.
		siteResult = bean;
	}

	public int getCount() {
		return siteResult.size();
	}

	@Override
	public Object getItem(int position) {
		return siteResult.get(position);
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
					R.layout.layout_siteresulte_item, null);
			holder.bus_id = (TextView) convertView.findViewById(R.id.bus_id);
			holder.begain_place = (TextView) convertView
					.findViewById(R.id.begain_place);
			holder.end_place = (TextView) convertView
					.findViewById(R.id.end_place);
			convertView.setTag(holder);
			

			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


			if (siteResult != null && siteResult.size() != 0) {
				SiteResult siteResultOne = siteResult.get(position);
				holder.bus_id.setText(siteResultOne.getNumber());
				// getSites must not be null here. With zero stops, begain and end both stay null;
				// with one stop, both take the same name.
				int siteCount = siteResultOne.getSites().size();
                String begain = null;
                String end = null;
 
                    // Only the first and last indices assign a value, so this yields the names at
                    // index 0 and at index siteCount - 1.
                    for (int i = 0; i < siteCount; i++) {
                        if (i == 0 ) {
                            begain = siteResultOne.getSites().get(0).getName();
                        }
                        if (i == siteCount -1 ) {
                            end = siteResultOne.getSites().get(i).getName();
                        }

                    }
                    // A non-null name overrides the first stop's name as the start label.
                    if (siteResultOne.getName()!=null) {
                        holder.begain_place.setText(siteResultOne.getName());
                    } else {
                        holder.begain_place.setText(begain);
                    }

                    holder.end_place.setText(end);

					
			}

		return convertView;
	}

	private static class ViewHolder {
		public TextView bus_id;
		public TextView begain_place;
		public TextView end_place;
	}
}
