/*
 * Fills a bus-line list in which each item is cast to Lines, whatever T is. Items whose title is 0
 * become a full route row showing the line number, departure time, distance, duration, both
 * prices, the service type and a shortened stop chain. Items with title 1 or 2 become a section
 * header. Every call inflates a new layout and ignores the recycled view passed in.
 */
package com.mobile.ym.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.ym.R;
import com.mobile.ym.models.Lines;
import com.mobile.ym.models.SiteEntity;

import java.util.ArrayList;
import java.util.List;

public class BusLinesAdapter<T> extends BaseAdapter {
	
	private Context context;
	private List<T> datas;
	public static int pp_w = 0;

	public BusLinesAdapter(Context context, List<T> datas) {
		super();
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.datas = datas == null ? new ArrayList<T>() : datas;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}





	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View contentview, ViewGroup group) {
		
		
		// The list must hold Lines objects; any other element type throws ClassCastException here.
		Lines lines = (Lines) getItem(position);
		View convertView;
		if (lines.getTitle()  == 0) {

			// The row type can differ between positions, so a fresh view is inflated each time and
			// no recycled view is reused.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_lines_item, null);

			 TextView bus_id = (TextView) convertView.findViewById(R.id.bus_id);
			 TextView sevice_time = (TextView) convertView.findViewById(R.id.sevice_time);
			 TextView begain_place = (TextView) convertView.findViewById(R.id.begain_place);
			 TextView end_place = (TextView) convertView.findViewById(R.id.end_place);
			 TextView site_list = (TextView) convertView.findViewById(R.id.site_list);
			 TextView all_mils = (TextView) convertView.findViewById(R.id.all_mils);
			 TextView use_minute = (TextView) convertView.findViewById(R.id.use_minute);
			 TextView original_price = (TextView) convertView.findViewById(R.id.original_price);
			 TextView now_price = (TextView) convertView.findViewById(R.id.now_price);
             TextView sevice_type = (TextView) convertView.findViewById(R.id.sevice_type);
             String sites = null;
             String replace = null;
             if (lines.getSites() != null ) {
                 // The chain keeps stops 0 to 5 and then the last stop; with 7 or more stops,
                 // replace also takes the name at index 2. For example, stops A to I (9 stops)
                 // give "A > B > C > D > E > F > I" with replace = "C".
                 for (int i = 0; i <lines.getSites().size(); i++) {
                     // The start and end labels always take the first and last stop names; the
                     // loop only rewrites the same values.
                     begain_place.setText(lines.getSites().get(0).getName());
                     end_place.setText(lines.getSites().get(lines.getSites().size() - 1).getName());
                     if (i == 0) {
                         sites = lines.getSites().get(0).getName();
                     } else if (i < 6) {
                         sites = sites + " > " +lines.getSites().get(i).getName();
                     } else if (i == lines.getSites().size() -1) {
                         replace = lines.getSites().get(2).getName();
                         sites = sites + " > " + lines.getSites().get(lines.getSites().size() - 1).getName();
                     }

                 }
                 // Continuing the example, at points at "C" and the result is "A > B > " + " ... "
                 // + " > D > E > F > I". With 6 or fewer stops, replace stays null and the full
                 // chain is shown.
                 if (replace != null) {
                     // Only the third stop itself is swapped, so a stop whose name contains its
                     // name stays as it is.
                     int at = sites.indexOf(" > " + replace + " > ") + 3;
                     String list = sites.substring(0, at) + " ... " + sites.substring(at + replace.length());

                     site_list.setText(list);
                 } else {
                     site_list.setText(sites);
                 }

             }

			 bus_id.setText(lines.getNumber());
			 sevice_time.setText(lines.getDepTime());
			 all_mils.setText("全程:"+lines.getMileage()+" 千米");
			 use_minute.setText("约:"+lines.getDuraction()+" 分钟");
			 original_price.setText("原价:"+lines.getPrice()+" 元");
			 now_price.setText("¥ " + lines.getPriceSale());
			// Only the exact string "2" selects the return-trip label; any other value, null
			// included, shows the outbound label.
			if ("2".equals(lines.getType())) {
                sevice_type.setText("下班车");
            } else {
                sevice_type.setText("上班车");
            }
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_title, null);
			TextView title_name = (TextView) convertView.findViewById(R.id.title_name);
			// A title other than 1 or 2 leaves the header text as the layout sets it.
			if (lines.getTitle() == 1) {
				title_name.setText("推荐路线");
			} else if (lines.getTitle() == 2) {
				title_name.setText("其他路线");

			}
		}
	
		return convertView;
	}

}
