/*
 * Wraps a list of places in a focusable popup, four fifths of the screen wide and sized to its
 * content. Rows are built by PlaceAapter. The caller keeps its own places list, and its item
 * listener reads the chosen Site from that list by position.
 */
package com.mobile.ym.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.ym.R;
import com.mobile.ym.adapters.PlaceAapter;
import com.mobile.ym.models.Site;

import java.util.List;

/**
 * 搜索到的地点列表弹窗，点击的位置与传入列表一致
 */
public class FindPlaceDialog extends PopupWindow {

	public FindPlaceDialog(Activity activity, List<Site> places,
			AdapterView.OnItemClickListener itemsOnClick) {
		super(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_find_place, null);
		ListView list = (ListView) view.findViewById(R.id.place_list);
		list.setAdapter(new PlaceAapter(activity, places));
		list.setOnItemClickListener(itemsOnClick);
		setContentView(view);
		// E.g. a 720 px wide screen gives a 576 px popup.
		setWidth(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
