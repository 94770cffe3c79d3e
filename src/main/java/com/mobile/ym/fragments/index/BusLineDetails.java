/*
 * Shows one bus line's details: a Baidu map with the line's stops, the driving routes between
 * them, the user's position and the line's vehicles, plus a stop list and a booking button.
 * getDate posts the line id and, on success, fills the texts and list, puts stop markers on the
 * map, sends the route searches through converRoad and stores vehicleList. Location fixes pass
 * through Algorithm for smoothing, and locHander then draws them and recenters the map. Once
 * startThread runs, WaitInfoThread ticks m_handler every three seconds, and m_handler queries
 * vehicle positions through getGps and entityListener. Marker taps, list taps and the refresh loop
 * all share mBaiduMap, siteList, carLatLngList, startId, endId and showSitePop.
 */
package com.mobile.ym.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.model.CoordType;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.adapters.SiteAdapter;
import com.mobile.ym.models.CarLatLng;
import com.mobile.ym.models.CarVehicle;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Lines;
import com.mobile.ym.models.Result;
import com.mobile.ym.models.SiteEntity;
import com.mobile.ym.services.LocationService;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;
import com.mobile.ym.utils.NavigationUtils;
import com.mobile.ym.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the click listener for the setsel, radio_set, original and reserve views wired up in
 * onCreateView.
 */
public class BusLineDetails extends NetworkTipFragment implements View.OnClickListener{
	private LinearLayout show_lines;
	/**
	 * True while show_lines is hidden and radio_set is checked; onClick flips it.
	 */
	private boolean checked = false ;
	private String lineId;
	private TextView begain_place,end_place,pricae_sal,original_price;
	private ListView list_sites;
	private SiteAdapter<SiteEntity> adapter;
	private LinearLayout siteLinerlayout;
	/**
	 * Static so that the static getPlace can move the camera; inte sets it, so every instance
	 * shares the map of the last view created.
	 */
	private static BaiduMap mBaiduMap;
	/**
	 * Holds the full stop list from the server, including stops whose purpose is not 1; findplace
	 * and converRoad read it, while the adapter only gets the purpose-1 subset.
	 */
	private List<SiteEntity> siteList;
    private List<CarVehicle> vehicleList;
    private Lines lines;
    /**
     * startId and endId hold the chosen boarding and alighting stop ids, and reserve needs both;
     * lastSiteDate is the end time of the last stop in the full list.
     */
    private String endId,startId,lastSiteDate;
    private LocationService locService;
    private LocationClient mClient;
    private MapView mMapView;
    /**
     * The last fix handed to locHander; it stays null until the first fix arrives.
     */
    private BDLocation locations;
    /**
     * Lets the next accepted fix through to locHander; the listener clears it after one send and
     * tapping original sets it again, so the map recenters once per tap.
     */
    private boolean ifCome = true;
    /**
     * Recent fixes with their arrival times, which Algorithm uses to score movement.
     */
    private LinkedList<LocationEntity> locationList = new LinkedList<LocationEntity>();
    private Marker marker = null;
    /**
     * Set by showPop and cleared by showDriverCard, so a vehicle refresh does not cover a stop
     * popup the user opened.
     */
    private boolean showSitePop = false;
    private ArrayList<Marker> markerList = new ArrayList<Marker>();
    /**
     * Vehicle markers; entityListener removes them from the map before it draws fresh ones.
     */
    private ArrayList<Marker> CarmarkerList = new ArrayList<Marker>();
    private RadioButton radio_set;
    private WaitInfoThread myWaitInfoThread = null;
    RoutePlanSearch mSearch = null;
    int tag = 5;  
    long serviceId = 0L;  // trace service id placeholder
    public LBSTraceClient mTraceClient = null;
    CoordType coordTypeOutput = CoordType.bd09ll;
    /**
     * Together with pageSize, this asks for the first page of up to 100 entities in each
     * EntityListRequest.
     */
    int pageIndex = 1;  //第几页
    int pageSize = 100;
    /**
     * Counts converRoad calls; m_handler redraws the routes only while this is below 3.
     */
    private int LoadTime = 0;
    FilterCondition filterCondition = new FilterCondition();
   private RelativeLayout reserve;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_line_details, null);
		// The line id comes from the hosting activity's intent extra "FragmentDataId".
		lineId = getActivity().getIntent().getStringExtra("FragmentDataId");
		show_lines = (LinearLayout) contentView.findViewById(R.id.show_lines);
		begain_place = (TextView) contentView.findViewById(R.id.begain_place);
		end_place = (TextView) contentView.findViewById(R.id.end_place);
		pricae_sal = (TextView) contentView.findViewById(R.id.pricae_sal);
		original_price = (TextView) contentView.findViewById(R.id.original_price);
		list_sites = (ListView) contentView.findViewById(R.id.list_sites);
		LinearLayout setsel= (LinearLayout)contentView.findViewById(R.id.setsel);
       radio_set = (RadioButton) contentView.findViewById(R.id.radio_set);
       mMapView = (MapView) contentView.findViewById(R.id.bmapView);  
       siteLinerlayout = (LinearLayout) contentView.findViewById(R.id.siteLinerlayout);
       ImageView original = (ImageView) contentView.findViewById(R.id.original);
       reserve = (RelativeLayout) contentView.findViewById(R.id.reserve);
      // Must run before getDate, because the response handler draws markers on mBaiduMap.
      inte();
	mMapView.removeViewAt(1);

	setsel.setOnClickListener(this);
	radio_set.setOnClickListener(this);
	original.setOnClickListener(this);
  reserve.setOnClickListener(this);
	// Asynchronous; the fields it fills stay null until the response arrives on the main thread.
	getDate(lineId);
	
	// Created after getDate starts but before its response can be handled, so converRoad in
	// onSuccess always finds mSearch set.
	mSearch = RoutePlanSearch.newInstance();
	mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(
				WalkingRouteResult walkingRouteResult) {
		}
		@Override
		public void onGetTransitRouteResult(
				TransitRouteResult transitRouteResult) {
		}
		@Override
		public void onGetMassTransitRouteResult(
				MassTransitRouteResult massTransitRouteResult) {
		}
		@Override
		public void onGetDrivingRouteResult(
				DrivingRouteResult result) {
		// 获取驾车线路规划结果
		// result 检索结果
			if (result == null||result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			 Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
			} else {
			// Only the first route line is drawn, and each step's waypoints become a separate
			// polyline added on top of the existing overlays.
			List<DrivingRouteLine> routeLines = result.getRouteLines();
			if (routeLines != null) {
            List<DrivingRouteLine.DrivingStep> allStep = routeLines.get(0).getAllStep();
             for (DrivingRouteLine.DrivingStep step : allStep) {
                       List<LatLng> wayPoints = step.getWayPoints();
                     PolylineOptions polylineOptions = new PolylineOptions().color
                                  (0xAA00FFF0).width(18);
                       polylineOptions.points(wayPoints);
                       mBaiduMap.addOverlay(polylineOptions);
                           }
                     }
			}
			}
			
			
			@Override
			public void onGetIndoorRouteResult(
					IndoorRouteResult indoorRouteResult) {
			}
			@Override
			public void onGetBikingRouteResult(
					BikingRouteResult bikingRouteResult) {
			}
	});
    return contentView;
}
	private void inte(){
	
		// Starts on the normal map at zoom level 12.
		mBaiduMap = mMapView.getMap();  
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);  
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
	    // Takes the application's default location options, switches them to battery-saving mode
	    // and bd09ll coordinates (the system the stop coordinates use), then starts the client
	    // with listener.
	    locService = ((MRWApplication) getActivity().getApplication()).locationService;  
	    LocationClientOption mOption = locService.getDefaultLocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		mOption.setCoorType("bd09ll");
		mClient=new LocationClient(getActivity());
		mClient.setLocOption(mOption);
		mClient.registerLocationListener(listener);
		mClient.start();
		// Every marker tap, whether on a stop, a vehicle or the user's marker, goes to findplace
		// with the marker's position.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						LatLng point =marker.getPosition();
						findplace(point);
					   return false;
						}
				});
	}

	/**
	 * Matches by exact coordinate equality. Stop and vehicle markers are built from the same float
	 * values stored in siteList and carLatLngList, so a tap on one of them finds its entry. If a
	 * point matches both a stop and a vehicle, showDriverCard runs last.
	 */
	public void findplace(LatLng point){
		for (int i = 0; siteList!=null&&i <siteList.size(); i++) {
			if (point.latitude==siteList.get(i).getBd09Lat()&&point.longitude
					==siteList.get(i).getBd09Long()) {
			showPop(point,siteList.get(i));
			}
		}
		if (carLatLngList!=null) {
			for (int i = 0; i <carLatLngList.size(); i++) {
			if (point.latitude==carLatLngList.get(i).getLatLng().latitude&&point.longitude
					==carLatLngList.get(i).getLatLng().longitude) {
					showDriverCard(carLatLngList.get(i));
			}
		}	
		}
		
	}
	/**
	 * Sends the id as a JSON object in the form field "y", with URL encoding turned off. The
	 * response handler shows a loading dialog while the request runs.
	 */
	private void getDate(String id){
		 AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
         client.setURLEncodingEnabled(false);
         RequestParams params = new RequestParams();
         Date data = new Date();
         data.setId(id);
         String y = JSON.toJSON(data).toString();
         params.put("y", y);
       client.post(getActivity(), "https://api.example/crbus/line",params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中..") {
           @Override
           public void onSuccess(int statusCode, Header[] headers, String content) {
               // The first parse reads only the result code. The second, done with Gson, reads the
               // typed payload. Any code other than 0 leaves the screen unchanged.
               Result result = JSON.parseObject(content, Result.class);
               if (result.getCode() == 0) {// 成功
                  ApiMessage<Lines> message  = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Lines>>(){}) ;
                   lines = message.getData(); 
                   List<SiteEntity> siteList1 = new ArrayList<SiteEntity>();
                  siteList = lines.getSiteList();
                  
                  if (siteList!=null) {
                	  // Only stops with purpose 1 get a marker and a list row. The start and end
                	  // texts come from the first and last entries of the full list, whatever
                	  // their purpose.
                	  for (int i = 0; i < siteList.size(); i++) {
						if (siteList.get(i).getPurpose()==1) {
							  begain_place.setText(siteList.get(0).getName());
			                  end_place.setText(siteList.get(siteList.size()-1).getName());
			                  initOverlay(siteList.get(i).getBd09Lat(),siteList.get(i).getBd09Long(),1,siteList.get(i).getOnOffSite());
			                  lastSiteDate = siteList.get(siteList.size()-1).getEndTime();
                              siteList1.add(siteList.get(i));
						}
					}	
                	  // With more than six listed stops, the stop container gets a fixed height of
                	  // 400 at full screen width.
                	  if (siteList1.size()>6) {
                	   siteLinerlayout.setLayoutParams(new LinearLayout.LayoutParams(MRWApplication.getScreenWidth(getActivity()), 400));
					}
                	  // Sets default ids. If any kept stop is a boarding stop (1), startId becomes
                	  // the first kept stop. If any is an alighting stop (2), endId becomes the
                	  // last kept stop. For example, kept [A(1), B(1), C(2)] gives startId A and
                	  // endId C.
                	  for (int i = 0; i < siteList1.size(); i++) {
                		  if (siteList1.get(i).getOnOffSite()==1) {
                			  startId = siteList1.get(0).getId();
                		  }else if (siteList1.get(i).getOnOffSite()==2) {
                			  endId = siteList1.get(siteList1.size()-1).getId();
    					}
					}
                	 // A line whose canOrder is "2" hides the booking button.
                	 if (lines.getCanOrder().equals("2")) {
                		 reserve.setVisibility(View.GONE);
					}
                 	  adapter =new SiteAdapter<SiteEntity>(getActivity(), siteList1);
                	  list_sites.setAdapter(adapter);
                	  adapter.setClicker(clicker);
				}
                  // Route drawing runs even when siteList is null; converRoad then sends no
                  // requests.
                  converRoad();
                  // vehicleList enables the timer's vehicle queries; the sale price and original
                  // price are shown with currency suffixes.
                  vehicleList = lines.getVehicleList();
                  pricae_sal.setText(lines.getPricePerPassengerSale()+"元");
                  original_price.setText("原价:"+lines.getPricePerPassenger()+"元/人");
                 }
           }
       });
	}
	
	/**
	 * Tapping a stop name makes it the boarding stop when its onOffSite is 1, and the alighting
	 * stop otherwise. The map then shows its popup and zooms to it.
	 */
	private SiteAdapter.AdapterViewClicker clicker = new SiteAdapter.AdapterViewClicker() {

		@Override
		public void click(View view, Object... params) {
			switch (view.getId()) {
				case R.id.site_name:
					SiteEntity siteEntity =(SiteEntity) params[0];
					if (siteEntity.getOnOffSite()==1) {
						startId = siteEntity.getId();
					}else {
						endId = siteEntity.getId();
					}
				  LatLng latLng = new LatLng(siteEntity.getBd09Lat(), siteEntity.getBd09Long());
				  showPop(latLng,siteEntity); 
				  getPlace(latLng);
				break;

			default:
				break;
			}
		}
	}; 
	/**
	 * Vehicle positions, rebuilt on each successful entity query, that findplace matches against.
	 */
	private List<CarLatLng> carLatLngList;
	/**
	 * Creates the trace client once, with the application context, and filters the query by the
	 * plate numbers of vehicleList. With no vehicles, no request is sent.
	 */
	private void getGps() {
		 if (mTraceClient == null)
			 mTraceClient = new LBSTraceClient(MRWApplication.mContext);  
		 List<String> list = new ArrayList<String>();  
		 if (vehicleList.size()>0) {
			 for (int i = 0; i < vehicleList.size(); i++) {
					list.add(vehicleList.get(i).getPlateNo());
				}
			 filterCondition.setEntityNames(list); 
		 EntityListRequest request = new EntityListRequest(tag, serviceId, filterCondition, coordTypeOutput,
		         pageIndex, pageSize);  
		        mTraceClient.queryEntityList(request, entityListener);  
	}}
	OnEntityListener entityListener = new OnEntityListener() {
        @Override
        public void onEntityListCallback(EntityListResponse response) {
            // Status 0 is handled as success; any other status leaves the old vehicle markers and
            // list in place.
            int struts = response.getStatus();
            if (struts==0) {
            	if (CarmarkerList !=null) {
				 for (int i = 0; i < CarmarkerList.size(); i++) {
					CarmarkerList.get(i).remove();
				}
			}
            	    carLatLngList= new ArrayList<CarLatLng>();
            	    for (int i = 0; i <response.getEntities().size(); i++) {
					EntityInfo entityInfo =response.getEntities().get(i);
					LatestLocation latestLocation = entityInfo.getLatestLocation();
			        com.baidu.trace.model.LatLng location = latestLocation.getLocation();
			        // Converted to float to fit initOverlay, so the marker and the stored LatLng
			        // carry identical values for findplace.
			        float latitude = (float) location.getLatitude();
			        float lontitude = (float) location.getLongitude();
			        initOverlay(latitude, lontitude,2,0);
			        LatLng latLng = new LatLng(latitude, lontitude);
			        CarLatLng carLatLng = new CarLatLng();
			        carLatLng.setLatLng(latLng);
			        carLatLng.setCardNum(entityInfo.getEntityName());
			        carLatLngList.add(carLatLng);
			        // After each refresh the driver card of the first returned vehicle is shown,
			        // unless the user has opened a site popup.
			        if (i==0 && !showSitePop) {
			         showDriverCard(carLatLng);
					}
				}}
        }
    };
	/**
	 * Type 1 draws a stop, with the boarding icon when onOffSite is 1 and the alighting icon
	 * otherwise; any other type draws a vehicle. The marker goes into the matching list and also
	 * into the field marker.
	 */
	private void initOverlay(float latitude,float longtitude,int type,int onOffSite){
		BitmapDescriptor bdf;
		if (type ==1) {
			if (onOffSite==1) {
				 bdf = BitmapDescriptorFactory
						    .fromResource(R.drawable.ic_site_up);
			}else {
				 bdf = BitmapDescriptorFactory
						    .fromResource(R.drawable.ic_site_down);
			}
		}else {
		 bdf = BitmapDescriptorFactory
		        .fromResource(R.drawable.ic_car_map);
		}
		LatLng latLng = new LatLng(latitude, longtitude);
		MarkerOptions options = new MarkerOptions().position(latLng).icon(bdf).draggable(true);
		marker = (Marker) mBaiduMap.addOverlay(options);
		if (type ==1) {
			markerList.add(marker);
		}else {
		  CarmarkerList.add(marker);
		}
	}
		 /**
		  * Accepts only network and offline fixes. Algorithm runs on every accepted fix, so the
		  * history grows even when the fix is not forwarded to locHander.
		  */
		 BDLocationListener listener = new BDLocationListener() {  
		        @Override  
		        public void onReceiveLocation(BDLocation location) {  
		            if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation  
		                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {  
		                Message locMsg = locHander.obtainMessage();  
		                Bundle locData = Algorithm(location);  
		                if (locData != null) {  
		                    locData.putParcelable("loc", location);  
		                    locMsg.setData(locData);  
		                    if (locations==null||ifCome) {  
		                    	locHander.sendMessage(locMsg);  
		                    	ifCome = false;
		                    }  
		                }  
		            }  
		        }  

				@Override
				public void onConnectHotSpotMessage(String s, int i) {
				}  
		    } ;    
		    /**
		     * Created on the main thread during field setup, so map updates run on the UI thread.
		     * Each fix it receives adds a new position marker and centers the map on it.
		     */
		    private Handler locHander = new Handler() {  
		        public void handleMessage(Message msg) {  
		        	super.handleMessage(msg);  
		        	try {
		        		locations = msg.getData().getParcelable("loc");  
		                int iscal = msg.getData().getInt("iscalculate");  
		                if (locations != null) {  
		                    LatLng point = new LatLng(locations.getLatitude(), locations.getLongitude());  
		                    // 构建Marker图标  
		                    BitmapDescriptor bitmap;  
		                    if (iscal == 0) {  
		                        bitmap = BitmapDescriptorFactory  
		                                .fromResource(R.drawable.icon_openmap_focuse_mark);  
		                    } else {  
		                        bitmap = BitmapDescriptorFactory  
		                                .fromResource(R.drawable.icon_openmap_focuse_mark);  
		                    }  
		                    // 构建MarkerOption，用于在地图上添加Marker  
		                    OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);  
		                    // 在地图上添加Marker，并显示  
		                    mBaiduMap.addOverlay(option);  
		                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));  
		                }  
		                
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }   
		    };  
		    /**
		     * 显示站点气泡
		     */
		public void showPop(LatLng point,SiteEntity siteEntity){
	    	 View popup = View.inflate(getActivity(), R.layout.view_infowindow, null);
             TextView content = (TextView) popup.findViewById(R.id.addr);
             LinearLayout navigation_LL = (LinearLayout) popup.findViewById(R.id.navigation_LL);
             LinearLayout panorama = (LinearLayout) popup.findViewById(R.id.panorama);
             if (siteEntity.getName().length()>5) {
                   String name =siteEntity.getName().substring(0,5)+"...";
                    content.setText(siteEntity.getEndTime()+" "+name);
			}else {
				content.setText(siteEntity.getEndTime()+" "+ siteEntity.getName());
			}
       
		InfoWindow.OnInfoWindowClickListener listener = null;
		listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
		} };
		navigation_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Starts navigation to the stop's point, labelled with its full name.
            	NavigationUtils.Navigation(point,siteEntity.getName());
            }
        });
		panorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the panorama page, passing the stop's coordinates as strings.
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "PanoDemoMain");
                intent.putExtra("FragmentTitle", "站点实景图");
                intent.putExtra("lat", String.valueOf(point.latitude));
                intent.putExtra("lon", String.valueOf(point.longitude));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out); 
                
            }
        });
		InfoWindow mInfoWindow = new InfoWindow(popup, point, 0);
		mBaiduMap.showInfoWindow(mInfoWindow);
		showSitePop = true;
	}
		    
		/**
		 * 显示司机名片
		 */
		private void showDriverCard(CarLatLng carLatLng){
			View popup = View.inflate(getActivity(), R.layout.driver_infowindow, null);
	        TextView content = (TextView) popup.findViewById(R.id.car_card);
	        content.setText(carLatLng.getCardNum());
		 InfoWindow mInfoWindow = new InfoWindow(popup, carLatLng.getLatLng(), -10);
		 mBaiduMap.showInfoWindow(mInfoWindow);
		 showSitePop = false;
		}
		/**
		 * Needs at least two stored fixes before it scores anything; until then it only records
		 * them. Trimming happens before the new fix is appended, so each scoring pass covers two
		 * to five fixes, and Utils.EARTH_WEIGHT must have at least five entries. A score inside
		 * the band moves the fix to the midpoint with the newest stored fix (latitude 30.0 and
		 * 30.2 give 30.1) and marks it with iscalculate 1.
		 */
		private Bundle Algorithm(BDLocation location) {  
	        Bundle locData = new Bundle();  
	        if ((!locationList.isEmpty()) && (locationList.size() >= 2)) {  
	            if (locationList.size() > 5) {  
	                locationList.removeFirst();  
	            }  
	            double score = 0;  
	            for (int i = 0; i < locationList.size(); ++i) {  
	                LatLng lastPoint = new LatLng(locationList.get(i).location  
	                        .getLatitude(), locationList.get(i).location  
	                        .getLongitude());  
	                LatLng curPoint = new LatLng(location.getLatitude(),  
	                        location.getLongitude());  
	                double distance = DistanceUtil.getDistance(lastPoint,  
	                        curPoint);  
	                // The distance to each stored fix is divided by the milliseconds elapsed since
	                // that fix, then by 1000, and the result is weighted by that fix's position in
	                // the list.
	                double curSpeed = distance  
	                        / (System.currentTimeMillis() - locationList.get(i).time) / 1000;  
	                score += curSpeed * Utils.EARTH_WEIGHT[i];  
	            }  
	            if (score > 0.00000999 && score < 0.00005) {  
	                location.setLongitude((locationList.get(locationList.size() - 1).location.getLongitude() + location.getLongitude()) / 2);  
	                location.setLatitude((locationList.get(locationList.size() - 1).location.getLatitude() + location.getLatitude()) / 2);  
	                locData.putInt("iscalculate", 1);  
	            } else {  
	                locData.putInt("iscalculate", 0);  
	            }  
	            LocationEntity newLocation = new LocationEntity();  
	            newLocation.location = location;  
	            // The adjusted fix is what gets stored, so later scores compare against smoothed
	            // positions; the application-wide location is set only on this path.
	            MRWApplication.location = location;  
	            newLocation.time = System.currentTimeMillis();  
	            locationList.add(newLocation);  
	        } else {  
	            LocationEntity temp = new LocationEntity();  
	            temp.location = location;  
	            temp.time = System.currentTimeMillis();  
	            locData.putInt("iscalculate", 0);  
	            locationList.add(temp);  
	        }  
	        return locData;  
	    } 
	/**
	 * A fix paired with the wall-clock time it was recorded.
	 */
	class LocationEntity {  
	    BDLocation location;  
	    long time;  
	}  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_set:
			// Toggles the line panel and keeps radio_set and checked in step.
			if (checked) {
				 show_lines.setVisibility(View.VISIBLE);
				 radio_set.setChecked(false);
				 checked = false;
			}else {
				show_lines.setVisibility(View.GONE);
				radio_set.setChecked(true);
				checked = true;
			}
			break;
		case R.id.original:
			// Re-arms the gate, so the next accepted fix recenters the map.
			ifCome = true;
			break;
		case R.id.reserve:
		// Booking requires canOrder "1" and both stop ids; a missing id shows a prompt and stays
		// on this screen.
		if (lines!=null&&lines.getCanOrder().equals("1")) {
			if (startId==null) {
				ToastUtils.show(getActivity(), "请选择上车地点");
				break;
			}
			if (endId==null) {
				ToastUtils.show(getActivity(), "请选择下车地点");
				break;
			}
		 Intent intent = new Intent(getActivity(), PageActivity.class);
		 intent.putExtra("FragmentName", "PaySettlment");
		 intent.putExtra("pricePerPassengerMonth", lines.getPricePerPassengerMonth());
		 intent.putExtra("endId", endId);
		 intent.putExtra("startId", startId);
		 intent.putExtra("lastSiteDate", lastSiteDate);
		 intent.putExtra("lineId", lines.getId());
		 intent.putExtra("prical", lines.getPricePerPassengerSale());
		 intent.putExtra("FragmentTitle", "订单支付");
		 startActivity(intent);
		} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Centers the shared map on the point at zoom 18.
	 */
	public static void getPlace(LatLng latLng){
		LatLng cenpt = new LatLng(latLng.latitude,latLng.longitude);
		MapStatus mMapStatus = new MapStatus.Builder()  
	    	    .target(cenpt)  
	    	    .zoom(18)  
	    	    .build(); 
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); 
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	/**
	 * Shared by WaitInfoThread's loop and m_handler; m_handler acts only while it is true.
	 */
	private   boolean bRunning = false;
	 /** 
     * 更新Handler 
     */  
    final Handler m_handler = new Handler() {  
        // Messages from obtainMessage have arg1 0, so every tick takes case 0. The getDate
        // response already counts as one converRoad call, so ticks with vehicles present redraw
        // the routes twice more, and after that they only refresh vehicle positions.
        public void handleMessage(Message msg) {  
            switch (msg.arg1) {  
               case 0:  
                  if (msg.arg1 == 0  && (vehicleList != null && vehicleList.size() > 0)){  

                       if(bRunning){   
                       
                           //刷新界面  
                       	if (LoadTime<3) {
                       		   converRoad(); 
						}
                        getGps();
                       }  
                   }  
               break;  
  
           case 1:  
        break;  
            default:  
               break;  
        }  
        }  
    };  
	/** 
       * 线程类。用于定时发送Handler信息 
       * 
       */  
      public class WaitInfoThread extends Thread{  
          public void stopThread(){  
              bRunning = false;  
          }  
  
          public void run() {  
              while(bRunning){  
                  try {   
                      Thread.sleep(3000);  
                       Message locMsg = m_handler.obtainMessage();  
                      m_handler.sendMessage(locMsg);  
                  } catch (InterruptedException e) {   
              e.printStackTrace();  
                   
                  }  
              }  
        }  
    }  
      public void startThread(){  
    	  // The flag must be set before start, or the new thread's loop would exit at once.
    	  bRunning = true;  
          myWaitInfoThread = new WaitInfoThread();  
          myWaitInfoThread.start();  
      }  
        
      /**
       * Clears the shared bRunning flag through a WaitInfoThread instance, so the running loop
       * ends after its current sleep and m_handler stops acting.
       */
      public void stopThread(){  
            myWaitInfoThread = new WaitInfoThread();  
            myWaitInfoThread.stopThread();  
        }  
    /**
     * Gives callers the MapView created from the layout.
     */
    public MapView getmapStruts(){
    	  return mMapView;
    }
	public LocationService stopservice(){
		return locService;
	}
	@Override
	public void onDestroyView() {
		// Unregisters and stops the location client and releases the route search when the view
		// goes away.
		mClient.unRegisterLocationListener(listener);
		mClient.stop();
		mSearch.destroy();
		super.onDestroyView();
	}
  /**
   * LoadTime counts every call, including calls that send nothing, and m_handler stops calling
   * this once the count reaches 3.
   */
  private void converRoad(){
	  LoadTime++;
	   // Sends one driving search for each pair of neighbouring sites, so n sites give n-1
	   // requests. Each result is drawn in onGetDrivingRouteResult. An empty or missing list
	   // gives no requests.
	   for (int i = 0; siteList!=null&&i <siteList.size()-1; i++) {
		   mSearch.drivingSearch((new DrivingRoutePlanOption()).from(PlanNode.withLocation(new LatLng(siteList.get(i).getBd09Lat(), siteList.get(i).getBd09Long())))
				   .to(PlanNode.withLocation(new LatLng(siteList.get(i+1).getBd09Lat(), siteList.get(i+1).getBd09Long()))));
	}
  }  
}
