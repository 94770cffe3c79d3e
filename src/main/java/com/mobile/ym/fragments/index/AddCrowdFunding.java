/*
 * Collects the details of a new crowdfunded route and submits it to the server. Tapping either
 * time field opens a DatePopupwindow, and the shared itemsOnClick listener writes the picked time
 * as HH:mm into the field named by dateType. Tapping either place field opens PageActivity for a
 * result; the chosen Site comes back through getStartValue or getEndValue. Tapping startroad
 * checks that both times and both places are set before submit posts everything as one JSON field.
 * On a success code the host activity finishes.
 */
package com.mobile.ym.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.dialogs.DatePopupwindow;
import com.mobile.ym.models.CrowdLine;
import com.mobile.ym.models.Result;
import com.mobile.ym.models.Site;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.support.SetValueable;
import com.mobile.ym.utils.AsyncHttpClientUtil;

import org.apache.http.Header;

/**
 *发起众筹线路
 *
 */
public class AddCrowdFunding extends NetworkTipFragment implements View.OnClickListener,SetValueable{

	private TextView upcar_place;//上车地点
	private TextView downcar_place;//下车地点
	private TextView dowm_tiem;//预计到达时间
	private TextView up_time;//出发时间
	private DatePopupwindow datePopupwindow;
	private EditText remark;//留言备注
	/**
	 * Null until a drop-off Site is delivered; submit reads its name and coordinates.
	 */
	private Site EndplaceInfo;//查询线路下车地点
	/**
	 * Null until a pick-up Site is delivered; onClick blocks submission while it is null.
	 */
	private Site StartplaceInfo;//查询线路上车地点
	/**
	 * Departure time as the HHmm digits read as a number, e.g. "0830" becomes 830; arrival picks
	 * are checked against it.
	 */
	private Long selectDate;
	/**
	 * Set before the popup opens so the shared listener knows which field to fill; any value other
	 * than 1 is treated as arrival.
	 */
	private int dateType=0;//1为出发时间  2预计到达时间
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the XML root are not applied.
		View view = inflater.inflate(R.layout.layout_add_crowdfunding,
				null);
		 upcar_place =(TextView) view.findViewById(R.id.upcar_place);
		 downcar_place =(TextView) view.findViewById(R.id.downcar_place);
		 dowm_tiem =(TextView) view.findViewById(R.id.dowm_tiem);
		 up_time =(TextView) view.findViewById(R.id.up_time);
		 LinearLayout startroad =(LinearLayout) view.findViewById(R.id.startroad);
		 remark =(EditText) view.findViewById(R.id.remark);
		 upcar_place.setOnClickListener(this);
		 downcar_place.setOnClickListener(this);
		 dowm_tiem.setOnClickListener(this);
		 up_time.setOnClickListener(this);
		 startroad.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Built for every click but only started by the two place cases.
		Intent intent=new Intent(getActivity(), PageActivity.class);
		switch (v.getId()) {
		case R.id.up_time:
			dateType=1;
			// A new popup is built on each tap, and dateType is set before it so the listener
			// fills the departure field.
			datePopupwindow =new DatePopupwindow(getActivity(), itemsOnClick);
    		datePopupwindow.showAtLocation(v, Gravity.CENTER, 10, 10);
    		datePopupwindow.showAsDropDown(v);
			break;
		case R.id.dowm_tiem:
			dateType=2;
			datePopupwindow =new DatePopupwindow(getActivity(), itemsOnClick);
    		datePopupwindow.showAtLocation(v, Gravity.CENTER, 10, 10);
    		datePopupwindow.showAsDropDown(v);
			break;
		case R.id.upcar_place:
			// PageActivity shows the fragment named by FragmentName; the current Site is passed
			// along, and "palce" with the request code tells the pick-up picker apart from the
			// drop-off one.
			intent.putExtra("FragmentName", "FindPlaceActivity");
			intent.putExtra("FragmentTitle","选择上车地点");
			intent.putExtra("CurrentSelectedStartPlace", StartplaceInfo);
			intent.putExtra("palce", "1");
			startActivityForResult(intent, Constants.Start_place);
			break;
		case R.id.downcar_place:
			intent.putExtra("FragmentName", "FindPlaceActivity");
			intent.putExtra("FragmentTitle","选择下车地点");
			intent.putExtra("palce",
					"2");
			intent.putExtra("CurrentSelectedEndPlace", EndplaceInfo);
			startActivityForResult(intent, Constants.End_place);
			break;

		case R.id.startroad:
			up_time.getText().toString().trim();
			// The checks run in order, times first and then places; the first gap shows a toast
			// and returns, so submit always sees both Sites set.
			if(TextUtils.isEmpty(up_time.getText().toString().trim())){
				Toast.makeText(getActivity(), "请设置出发时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(dowm_tiem.getText().toString().trim())){
				Toast.makeText(getActivity(), "请设置预计到达时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if(StartplaceInfo==null){
				Toast.makeText(getActivity(), "请选择上车地点", Toast.LENGTH_SHORT).show();
				return;
			}
			if(EndplaceInfo==null){
				Toast.makeText(getActivity(), "请选择下车地点", Toast.LENGTH_SHORT).show();
				return;
			}
			submit();
			break;
		default:
			break;
		}
	}
	/**
	 * 点击设置日期按钮
	 */
	
	private View.OnClickListener itemsOnClick=new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissed before the id is checked, so the popup closes whichever button was
			// pressed; only sure_next applies a value.
			datePopupwindow.dismiss();
			switch (v.getId()) {
				case R.id.sure_next:
					String selectDates = datePopupwindow.getHour();
					// The picked string is HHmm digits: "0945" parses to 945, which compares
					// correctly against a departure of 830.
					long setNow = Long.parseLong(selectDates);
						if (dateType == 1) {
							selectDate = setNow;
						} else {
							// An arrival earlier than the departure is rejected and the field is
							// left unchanged. If no departure has been picked yet, any arrival is
							// accepted.
							if (selectDate != null
									&& setNow < selectDate) {
								Toast.makeText(getActivity(), "你预计到达小于上车时间",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
					// The first two and next two characters become "09:45" for "0945".
					String hour = selectDates.substring(0, 2);
					String minute = selectDates.substring(2, 4);
					String strTemp = hour + ":" + minute; 
					if(dateType==1){
						up_time.setText(strTemp);
					}else{
						dowm_tiem.setText(strTemp);
					}
					break;
			}
		}
		
	};
	/**
	 * Relies on onClick having confirmed both Sites are non-null; the remark may be empty.
	 */
	private void submit(){
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		CrowdLine line=new CrowdLine();
		line.setArrivalTime(dowm_tiem.getText().toString().trim());
		line.setDepartTime(up_time.getText().toString().trim());
		line.setEnd(EndplaceInfo.getPlacename());
		line.setEndLat(EndplaceInfo.getLat());
		line.setEndLon(EndplaceInfo.getLon());
		line.setStart(StartplaceInfo.getPlacename());
		line.setStartLat(StartplaceInfo.getLat());
		line.setStartLon(StartplaceInfo.getLon());
		line.setRemark(remark.getText().toString().trim());
		// The initiator is the id of MRWApplication.member.
		line.setCid(MRWApplication.member.getUserId());
		// The whole CrowdLine goes as one form field "y" holding JSON; URL encoding is turned off
		// on the client above.
		String y=JSON.toJSON(line).toString();
		params.put("y", y);
		client.post(getActivity(), "https://cbus.ride.example/crbus/recruit/initiator", params,
				new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中..") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						Result result = JSON.parseObject(content, Result.class);
						// Code 0 means success and closes the host activity; any other code shows
						// the server's message and keeps the form open.
						if(result.getCode()==0){
							Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
							getActivity().finish();
						}else{
							Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
		
	}

	@Override
	public void getEndValue(Object object) {
		// A null Site clears the stored value but leaves the old label text showing.
		this.EndplaceInfo=(Site) object;
		if(EndplaceInfo!=null){
			downcar_place.setText(EndplaceInfo.getPlacename());
		}
	}

	@Override
	public void getStartValue(Object object) {
		this.StartplaceInfo=(Site) object;
		if(StartplaceInfo!=null){
			upcar_place.setText(StartplaceInfo.getPlacename());
		}
	}

}
