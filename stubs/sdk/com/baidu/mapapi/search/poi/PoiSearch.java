// Stand-in for the Baidu place search service (a server, not available here): searches a small fixed list of Shenzhen places.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
	private static final String SZ = "深圳市";
	private static final List<PoiInfo> PLACES = Arrays.asList(
			new PoiInfo("科技园", "南山区深南大道科技园段", SZ, new LatLng(22.5462, 113.9535)),
			new PoiInfo("深圳湾公园", "南山区滨海大道深圳湾段", SZ, new LatLng(22.5230, 113.9525)),
			new PoiInfo("福田站", "福田区益田路与深南大道交汇处", SZ, new LatLng(22.5437, 114.0570)),
			new PoiInfo("会展中心", "福田区福华三路", SZ, new LatLng(22.5381, 114.0616)),
			new PoiInfo("世界之窗", "南山区深南大道9037号", SZ, new LatLng(22.5420, 113.9795)),
			new PoiInfo("宝安中心", "宝安区新安街道宝安中心区", SZ, new LatLng(22.5621, 113.8905)),
			new PoiInfo("车公庙", "福田区深南大道与香蜜湖路交汇处", SZ, new LatLng(22.5412, 114.0295)),
			new PoiInfo("华强北", "福田区华强北路", SZ, new LatLng(22.5500, 114.0915)),
			new PoiInfo("深圳北站", "龙华区民治街道致远中路", SZ, new LatLng(22.6160, 114.0355)),
			new PoiInfo("南山书城", "南山区南海大道2748号", SZ, new LatLng(22.5300, 113.9365)),
			new PoiInfo("海岸城", "南山区文心五路33号", SZ, new LatLng(22.5230, 113.9425)),
			new PoiInfo("前海湾", "南山区前海路前海湾", SZ, new LatLng(22.5360, 113.9025)));

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Answers later on the main thread (unless destroyed by then) with the places of the city whose name or address contains the keyword. */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : PLACES) {
			if (p.city.equals(option.city) && (p.name.contains(option.keyword) || p.address.contains(option.keyword))) {
				found.add(p);
			}
		}
		final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: results still pending are dropped. */
	public void destroy() {
		listener = null;
	}
}
