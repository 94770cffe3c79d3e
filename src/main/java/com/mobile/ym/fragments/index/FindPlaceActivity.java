/*
 * Lets the user pick a place, either from a stored history or from Baidu POI search results for a
 * typed keyword, then hands the chosen Site back to the host activity and finishes it.
 * onCreateView reads whether a start or an end place is wanted, creates the PoiSearch, loads the
 * history through select and attaches the text watcher. A non-blank keyword starts an asynchronous
 * search whose results arrive in onGetPoiResult and replace the list; blank input brings the
 * history back. Choosing a search result also saves it to the history table, and the clear button
 * deletes the whole history.
 */
package com.mobile.ym.fragments.index;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.mobile.components.commons.CustomControls.CleanableEditText;
import com.mobile.ym.Constants;
import com.mobile.ym.R;
import com.mobile.ym.adapters.PlaceAapter;
import com.mobile.ym.models.Site;
import com.mobile.ym.support.NetworkTipFragment;

import java.util.ArrayList;
import java.util.List;

public class FindPlaceActivity extends NetworkTipFragment implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView site_list;
	private CleanableEditText input_name;
	private PoiSearch mPoiSearch = null;
	private SQLiteDatabase database;
	/**
	 * History rows read from the Site table, shown while the input is blank.
	 */
	private ArrayList<Site> mSiteNames;
	private PlaceAapter placeAapter;
	// 搜索结果列表
	private List<Site> mListPoi = new ArrayList<Site>();


	private TextView clear_note;
	/**
	 * Replaced in onCreateView by the host intent's palce extra: "1" returns the choice as the
	 * start place, and any other value returns it as the end place.
	 */
	private String SelectTyep = "0";  //1 表示起点,其他表示终点
	private Site mCurPoiInfo = new Site();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contextView = inflater.inflate(R.layout.layout_place_list,
				container, false);

		site_list = (ListView) contextView.findViewById(R.id.site_list);
		input_name = (CleanableEditText) contextView
				.findViewById(R.id.input_name);

		clear_note = (TextView) contextView.findViewById(R.id.clear_note);

		SelectTyep = getActivity().getIntent().getStringExtra("palce");
		// 初始化搜索模块，注册事件监听

		mPoiSearch = PoiSearch.newInstance();
		// Only the POI listener is registered, so search replies arrive in onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		select();
		initView();
		site_list.setOnItemClickListener(this);
		clear_note.setOnClickListener(this);

		return contextView;
	}

	private void initView() {
		input_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {

				// Clearing the search results here makes item clicks fall back to the history
				// list, which is attached again.
				if (TextUtils.isEmpty(cs.toString().trim())) {
					// 输入为空时显示历史站点

					mListPoi.clear();
					placeAapter = new PlaceAapter(getActivity(), mSiteNames);
					site_list.setAdapter(placeAapter);
					clear_note.setVisibility(View.VISIBLE);
				} else {
					clear_note.setVisibility(View.GONE);
					// The city is fixed, so every keyword is searched within that one city, and
					// each text change starts a new search.
					searchInCity("深圳市", cs.toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 通过城市找出相关内容
	 * 
	 * @param strCity
	 * @param strFind
	 */
	private void searchInCity(String strCity, String strFind) {
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(strCity)
				.keyword(strFind));
	}

	public void connectData() {
		// 链接数据库
		DBManager dbManager = new DBManager(getActivity());
		// A DBManager is opened and closed first, then the sitebase file under its DB_PATH is
		// opened or created. Every caller closes database after its own work, so each operation
		// uses a new connection.
		dbManager.openDateBase();
		dbManager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/sitebase", null);

	}

	// 插入历史站点
	private void insert(Site site) {
		connectData();
		ContentValues cv = new ContentValues();
		cv.put("cityname", site.getCityname());
		cv.put("placename", site.getPlacename());
		cv.put("lon", site.getLon());
		cv.put("lat", site.getLat());
		// Rows are appended without looking for an existing entry, so picking the same place twice
		// stores it twice.
		database.insert("Site", null, cv);
		database.close();
	}

	// 查询
	private void select() {
		connectData();
		// History is read in id order.
		Cursor cursor = database.rawQuery("SELECT * FROM Site  ORDER BY id",
				null);

		mSiteNames = new ArrayList<Site>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Site site = new Site();

			site.setId(cursor.getInt(cursor.getColumnIndex("id")));
			site.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
			site.setPlacename(cursor
					.getString(cursor.getColumnIndex("placename")));
			site.setLat(cursor.getString(cursor.getColumnIndex("lat")));
			site.setLon(cursor.getString(cursor.getColumnIndex("lon")));

			mSiteNames.add(site);
		}

		// The clear button is shown only when there is history to clear.
		if (mSiteNames.size() > 0) {
			clear_note.setVisibility(View.VISIBLE);
		} else {
			clear_note.setVisibility(View.GONE);
		}
		placeAapter = new PlaceAapter(getActivity(), mSiteNames);
		site_list.setAdapter(placeAapter);

		cursor.close();
		database.close();
	}

	@Override
	public void onDestroyView() {
		mPoiSearch.destroy();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_note:

			connectData();
			// A null where clause deletes every row; select then reloads the empty history and
			// hides the clear button.
			database.delete("Site", null, null);
			database.close();
			select();
			placeAapter = new PlaceAapter(getActivity(), mSiteNames);
			site_list.setAdapter(placeAapter);

			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		// A search pick is saved to history before it is returned; a history pick is returned as
		// it is.
		if (mListPoi != null && mListPoi.size() != 0) {
			mCurPoiInfo = mListPoi.get(position);
			insert(mCurPoiInfo);
		} else {
			mCurPoiInfo = mSiteNames.get(position);
		}

		if (SelectTyep.equals("1")) {
			mIntent.putExtra("CurrentSelectedStartPlace", mCurPoiInfo);
			getActivity().setResult(Constants.Start_place, mIntent);
		} else {

			mIntent.putExtra("CurrentSelectedEndPlace", mCurPoiInfo);
			getActivity().setResult(Constants.End_place, mIntent);
		}
		getActivity().finish();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND leaves the current list as it is; any other error
		// empties it.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			AddAddress(result);
		} else {

			mListPoi.clear();

			placeAapter.notifyDataSetChanged();
			placeAapter = new PlaceAapter(getActivity(), mListPoi);
			site_list.setAdapter(placeAapter);
		}

	}

	public void AddAddress(PoiResult result) {
		mListPoi.clear();
		List<PoiInfo> poiList = result.getAllPoi();
		for (int i = 0; i < poiList.size(); i++) {

			Site place = new Site();
			// POIs without a location are skipped. The POI address is stored in the cityname
			// field, and coordinates are kept as strings.
			if (poiList.get(i) != null && poiList.get(i).location != null) {
				place.setLat(poiList.get(i).location.latitude + "");
				place.setLon(poiList.get(i).location.longitude + "");
				place.setCityname(poiList.get(i).address);
				place.setPlacename(poiList.get(i).name);
				mListPoi.add(place);
			}
		}

		placeAapter.notifyDataSetChanged();
		placeAapter = new PlaceAapter(getActivity(), mListPoi);
		site_list.setAdapter(placeAapter);

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Reports a failed detail lookup, or the place name and address, as a short toast.
		if ( result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getActivity(),
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
	}

}
