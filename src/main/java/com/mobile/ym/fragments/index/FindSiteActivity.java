/*
 * Finds bus stops and lines for the user. On open it posts the device's current coordinates to the
 * line-search service, and each text change posts the typed name or line number instead. The three
 * lists in the response fill one shared list shown by SiteResultAdapter, and tapping an entry
 * opens the line detail page. When a typed query returns nothing, a Baidu POI search in one fixed
 * city runs as a fallback; its places appear in a FindPlaceDialog, and choosing one re-posts that
 * place's coordinates. The PoiSearch instance is kept in a field and destroyed with the view.
 */
package com.mobile.ym.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CleanableEditText;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.adapters.SiteResultAdapter;
import com.mobile.ym.dialogs.FindPlaceDialog;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Result;
import com.mobile.ym.models.Site;
import com.mobile.ym.models.SiteResult;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 查找附近的线路
 *
 */
public class FindSiteActivity extends NetworkTipFragment implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, 
AdapterView.OnItemClickListener,View.OnClickListener{
	//查询附近线路
	private List<SiteResult> list;
	//自定义的适配器
	private SiteResultAdapter siteResultAdapter;
	private ListView site_list ;
	private LinearLayout no_date,top_title;
	//首先初始化搜索参数
	private CleanableEditText inputName;
	private PoiSearch mPoiSearch = null;
	/**
	 * Place chosen from the fallback dialog; when set, it makes loadData search by that place's
	 * coordinates instead of by name.
	 */
	private Site locsite ;
	/**
	 * Places built from the latest POI result; the dialog's positions index into this list, so it
	 * is rebuilt before each dialog is created.
	 */
	private List<Site> mListPoi = new ArrayList<Site>();
	/**
	 * Current place-choice dialog; it is replaced on each successful POI result and dismissed on a
	 * pick or a failed search.
	 */
	private FindPlaceDialog findPlaceDialog;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//初始化数据列表
		list = new ArrayList<SiteResult>();
		view = inflater.inflate(R.layout.layout_site_list, container, false);
		//地理位置搜索
		inputName = (CleanableEditText) view.findViewById(R.id.inputName);
		//线路列表
		site_list = (ListView) view.findViewById(R.id.site_list);
		TextView concel = (TextView) this.view.findViewById(R.id.concel);
		no_date = (LinearLayout) this.view.findViewById(R.id.no_date);
		top_title = (LinearLayout) this.view.findViewById(R.id.top_title);
		initView();
		// The first load has no text, so it searches around the application's current location and
		// shows the top title.
		loadData(null,null,true);
	    //取消
		concel.setOnClickListener(this);
		//线路详情
		site_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The adapter displays this same list, so the clicked position indexes it
				// directly.
				SiteResult siteResult = list.get(position);
				Intent intent = new Intent(getActivity(),PageActivity.class);
				intent.putExtra("FragmentName", "BusLineDetails");
				intent.putExtra("FragmentTitle", "路线详情");
				if(siteResult.getId() != null){
					intent.putExtra("FragmentDataId", siteResult.getId());
				}
				// When both ids are set, the line id overwrites the id under the same extra key.
				if(siteResult.getLineId() != null){
					intent.putExtra("FragmentDataId", siteResult.getLineId());
				}
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			}
		});
		return view;
	}
	
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

	@Override
	public void onDestroyView() {
		// Releasing the search here and nulling the field makes searchInCity create a new instance
		// if the view is rebuilt.
		if(mPoiSearch != null){
			mPoiSearch.destroy();
			mPoiSearch = null;
		}
		super.onDestroyView();
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {//取消
		case R.id.concel:
			// Cancel closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		}
	}
	//初始化
	private void initView() {
		//输入框
		inputName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,int count) {
				 locsite = new Site();
				 // The field is null after this, so a place picked earlier from the dialog no
				 // longer applies and typed text is searched by name.
				 locsite= null;
				 //校验
				 if(TextUtils.isEmpty(cs.toString().trim())){
					 list.clear();
					 if(siteResultAdapter != null){
						 siteResultAdapter.notifyDataSetChanged();
					 }
					 loadData(cs.toString().trim(),locsite,true);
				 }else{
					 loadData(cs.toString().trim(),locsite,false);
				 }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	/**
	 * 方法：加载数据  遍历
	 */
	private void loadData(String siteName,Site locsite,boolean isEmptyText) {
		// Which request fields are set depends on the arguments. If isEmptyText is true, the
		// application's current location is sent. Otherwise a null locsite sends siteName in the
		// name-or-number field, and a non-null one sends its latitude and longitude. For example,
		// typing "12" sends only the name field, while picking a dialog place sends only its
		// coordinates.
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		// URL encoding is turned off on this client before the post.
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		Date data = new Date();
		if(isEmptyText){
			// Reads the application's static location, so it must be set before the first load or
			// a cleared search.
			data.setLatitude(String.valueOf(MRWApplication.location.getLatitude()));
			data.setLongitude(String.valueOf(MRWApplication.location.getLongitude()));
		}else{
			if(locsite == null){
				data.setSiteNameLineNo(siteName);
			}else{
				data.setLatitude(locsite.getLat());
				data.setLongitude(locsite.getLon());
			}
		}
		// The request model is serialized with fastjson and sent as the single form field "y".
		String y = JSON.toJSON(data).toString();
		params.put("y", y);
		client.post(getActivity(), "https://api.transit.example/crblines/searchSiteLine", params,
				new AutoDialogAsyncHttpResponseHandler(getActivity(),"数据查询中") {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String content) {
				// Empty bodies and responses whose code is not 0 leave the current list and views
				// unchanged.
				if (!TextUtils.isEmpty(content)) {
					com.mobile.ym.models.Result result = JSON.parseObject(content,com.mobile.ym.models.Result.class);
					if (result.getCode() == 0) {
						Map<String, Object> map = new HashMap<String, Object>();
						// The body is parsed a second time as a map so the "data" member can be
						// re-serialized and handed to Gson with the generic ApiMessage type.
						map = JSON.parseObject(content);
						Object picJson =map.get("data");
						String picStr = JSON.toJSONString(picJson);
						ApiMessage<List<SiteResult>>  message = GsonUtil.fromJson(picStr,new TypeToken<ApiMessage<List<SiteResult>>>() {});
						List<SiteResult> siteListByXy = message.getSiteListByXy();
						List<SiteResult> siteListByName = message.getSiteListByName();
						List<SiteResult> lineListByNumber = message.getLineListByNumber();
						// The previous results are cleared before the three lists are appended in
						// order: by coordinates, then by name, then by line number. A null list is
						// skipped.
						list.clear();
						if(siteResultAdapter != null){
							siteResultAdapter.notifyDataSetChanged();
						}
						if(siteListByXy != null){
							   list.addAll(siteListByXy) ; 
						}
						if(siteListByName != null){
							   list.addAll(siteListByName) ; 
						}
						if(lineListByNumber != null){
							   list.addAll(lineListByNumber) ; 
						}
						if(list != null && !list.isEmpty()){ 
							   // The top title shows only for the location search, not for name or
							   // place results.
							   if(isEmptyText){
								   top_title.setVisibility(View.VISIBLE);
							   }else{
								   top_title.setVisibility(View.GONE);
							   }
							   no_date.setVisibility(View.GONE);
							   site_list.setVisibility(View.VISIBLE);
							   // A new adapter is created over the same list on each non-empty
							   // result.
							   siteResultAdapter = new SiteResultAdapter(getActivity(), list);
							   site_list.setAdapter(siteResultAdapter);
						   }else{
							   // Empty results branch on how the query was made. A typed name with
							   // no place picked starts the city POI search, and the location
							   // search shows the empty view. A coordinate search from a picked
							   // place shows the empty view plus a toast.
							   if(locsite == null){   
								   if(!isEmptyText){
								       searchInCity(siteName);
								   }else{
									   no_date.setVisibility(View.VISIBLE);
									   site_list.setVisibility(View.GONE);
								   }
							   }else{
								    no_date.setVisibility(View.VISIBLE);
									site_list.setVisibility(View.GONE);
									ToastUtils.show(getActivity(), "未找到该附件的站点信息");
							   }
						   }
					}
				}
			}
		});
	}
	//在市内搜索
	private void searchInCity(String key) {
		// One PoiSearch is created on the first fallback search and reused, with this fragment as
		// listener, for the later ones.
		if(mPoiSearch == null){
			mPoiSearch = PoiSearch.newInstance();
		}
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// The city is fixed in the search option, so the fallback only finds places in that one
		// city.
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city("深圳市").keyword(key));
	}
	/**
	 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 * @param result
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or not-found shows the empty view. Any other error code closes an open
		// place dialog without changing the list.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// 没有找到地点
			no_date.setVisibility(View.VISIBLE);
			site_list.setVisibility(View.GONE);
		}
		else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 正常返回结果的时候，此处可以获得很多相关信息
			AddAddress(result);
		}
		else
		{
			if(this.findPlaceDialog != null){
				findPlaceDialog.dismiss(); 
			}
		}
	}
	//将搜索到的地点填入列表并弹出选择框
	public void AddAddress(PoiResult result) {
		// Clearing first keeps dialog positions in step with the newest result.
		mListPoi.clear();
		List<PoiInfo> mListPoiInfo = result.getAllPoi();
		
		for (int i = 0; i < mListPoiInfo.size(); i++) {
			Site place = new Site();
			// POIs that are null or lack a location are skipped, so the dialog may list fewer
			// places than the result holds.
			if (mListPoiInfo.get(i) != null
					&& mListPoiInfo.get(i).location != null) {
				place.setLat(String.valueOf(mListPoiInfo.get(i).location.latitude));
				place.setLon(String.valueOf(mListPoiInfo.get(i).location.longitude));
				place.setCityname(mListPoiInfo.get(i).address);
				place.setPlacename(mListPoiInfo.get(i).name);
				mListPoi.add(place);
			}
		}
		// A new dialog is built for each result, with itemsOnClickCar handling picks. It is shown
		// centered on the fragment view and then as a drop-down from it.
		findPlaceDialog = new FindPlaceDialog(getActivity(), mListPoi,itemsOnClickCar);
		findPlaceDialog.showAtLocation(view, Gravity.CENTER, 20, 20);
		findPlaceDialog.showAsDropDown(view);
	}
	private AdapterView.OnItemClickListener itemsOnClickCar = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Storing the pick in the field and passing it to loadData makes the next request go
			// by its coordinates. An empty answer then ends in the toast branch rather than
			// another POI search.
			locsite = mListPoi.get(position);
			loadData(null,locsite,false);
			findPlaceDialog.dismiss();
		}
	};
	/**
	 * 获取Place详情页检索结果
	 * @param result
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Shows the place's name and address, or a not-found toast when the detail search reports
		// an error.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取POI室内搜索结果
	 * @param poiIndoorResult
	 */
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
	}
}
