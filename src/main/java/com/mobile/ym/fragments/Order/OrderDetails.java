/*
 * Shows one order passed in the host activity's intent and offers ticket check, ticket change and
 * refund on it. onCreateView reads the order and the "struts" extra, fills the text views, and
 * sets which blocks are visible. onClick sends ticket checking through a server request in
 * subDate; change and refund open PageActivity directly when both pay statuses equal 2. The static
 * instance lets the refund screen close this screen's activity after a refund succeeds.
 */
package com.mobile.ym.fragments.Order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.fundSet.StrutsValue;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Order;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class OrderDetails extends  NetworkTipFragment implements View.OnClickListener{
	
	/**
	 * Set in onCreateView and cleared in onDestroy; RefuseOrderActivity reads it after a
	 * successful refund to finish the activity hosting this fragment.
	 */
	public static OrderDetails instance=null;
	/**
	 * Kept as a field because the click handlers and the async check-ticket callback both read it
	 * after onCreateView returns.
	 */
	private Order order;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_order_details, null);
		instance=this;
		final View refund_a_ticket=contentView.findViewById(R.id.refund_a_ticket);
		// Precondition: the intent carries a serializable Order under "order" and a non-null
		// string under "struts". Without them the getters below or type.equals throw
		// NullPointerException.
		order = (Order)getActivity().getIntent().getSerializableExtra("order");
		String type=getActivity().getIntent().getStringExtra("struts");
		TextView order_no=(TextView)contentView.findViewById(R.id.order_no);
		TextView pay_struts=(TextView)contentView.findViewById(R.id.pay_struts);
		TextView rider_date=(TextView)contentView.findViewById(R.id.rider_date);
		TextView rider_time=(TextView)contentView.findViewById(R.id.rider_time);
		TextView need_paymoney=(TextView)contentView.findViewById(R.id.need_paymoney);
		TextView buy_time=(TextView)contentView.findViewById(R.id.buy_time);
		LinearLayout check_ticket=(LinearLayout)contentView.findViewById(R.id.check_ticket);
		LinearLayout operation=(LinearLayout)contentView.findViewById(R.id.operation);
		TextView driver_name=(TextView)contentView.findViewById(R.id.driver_name);
		TextView driver_plate=(TextView)contentView.findViewById(R.id.driver_plate);
		
		
		
		order_no.setText("订单编号："+order.getOrderNo());
		pay_struts.setText("支付状态："+StrutsValue.getPayStruts(order.getPayStatus()));
		rider_date.setText("乘车："+order.getByDate());
		// getTime is expected as "HH:mm", so "08:30" shows as "08:30:00"; onClick builds the same
		// suffix before parsing.
		rider_time.setText("出发时间："+order.getTime()+":00");
		need_paymoney.setText("￥"+order.getPrice());
		buy_time.setText("订票时间："+order.getCreateDate());
		
		driver_plate.setText("车牌号:"+order.getPlate());
		driver_name.setText("司机姓名:"+order.getDriverName());
		
		TextView begain_place=(TextView)contentView.findViewById(R.id.begain_place);
		begain_place.setText(order.getStartName());
		TextView end_place=(TextView)contentView.findViewById(R.id.end_place);
		end_place.setText(order.getEndName());
		
		TextView bizPayStatus=(TextView)contentView.findViewById(R.id.bizPayStatus);
		StrutsValue.getBizPayStatus(order.getBizPayStatus());
		bizPayStatus.setText("订单状态："+StrutsValue.getBizPayStatus(order.getBizPayStatus()));
		
		TextView line_type=(TextView)contentView.findViewById(R.id.line_type);
		// "1".equals also accepts a null bustype, which falls to the else label along with any
		// other value.
		if("1".equals(order.getBustype())){
			line_type.setText("上班车");
		}else{
			line_type.setText("下班车");
		}
		// The check-ticket row is visible only when pay status and biz pay status both equal 2,
		// the same test that guards change and refund in onClick.
		if(order.getPayStatus()==2&&order.getBizPayStatus()==2){
			check_ticket.setVisibility(View.VISIBLE);
		}else{
			check_ticket.setVisibility(View.GONE);
		}
		
		View changes=contentView.findViewById(R.id.changesOpt);
        changes.setOnClickListener(this);
		
		refund_a_ticket.setOnClickListener(this);
		
		// The operation block is hidden when the struts extra is "1" or "2" or the order's month
		// flag is "1". getIsMonth must not be null here.
		if(type.equals("2")||type.equals("1")||order.getIsMonth().equals("1")){
			operation.setVisibility(View.GONE);
		}
		
		
		check_ticket.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onDestroy() {
		// Only clears the static if it still points at this fragment, so a newer OrderDetails is
		// not dropped when an older one is destroyed later.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_ticket:
			// Parsing needs getByDate as "yyyy-MM-dd" and the times as "HH:mm". The strings become
			// "yyyy-MM-dd HH:mm:00" and are read in the device's default time zone.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				String depTimeText=order.getByDate()+" "+order.getTime()+":00";
				String lastSiteTimeText=order.getByDate()+" "+order.getLastSiteTime()+":00";
				java.util.Date date=sdf.parse(depTimeText);
				java.util.Date lasttime=sdf.parse(lastSiteTimeText);
				// Both times become epoch milliseconds, which subDate sends as the depTime and
				// lastSiteTime query values.
				long times=date.getTime();
				long lastTime=lasttime.getTime();
				subDate(times,lastTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.changesOpt:
		    if(order.getPayStatus()==2&&order.getBizPayStatus()==2){
                // PageActivity picks the fragment to show from "FragmentName" and the title from
                // "FragmentTitle"; the whole order goes along as a Serializable extra.
                Intent intent=new Intent(getActivity(),PageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("order", order);
                intent.putExtras(bundle);
                intent.putExtra("FragmentName", "OrderChange");
                intent.putExtra("FragmentTitle", "改 签");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            }else{
                Toast.makeText(getActivity(), "抱歉，此订单状态无法改签", Toast.LENGTH_SHORT).show();
            }
            break;
		case R.id.refund_a_ticket:
		    if(order.getPayStatus()==2&&order.getBizPayStatus()==2){
		        Intent intent=new Intent(getActivity(),PageActivity.class);
		        intent.putExtra("FragmentName", "RefuseOrderActivity");
		        intent.putExtra("FragmentTitle", "退 票");
		        // The refund screen receives only the order id; RefuseOrderActivity reads it back
		        // with getStringExtra("orderId").
		        intent.putExtra("orderId", order.getId());
		        startActivity(intent);
		        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		    }else{
		        Toast.makeText(getActivity(), "抱歉，此订单状态不能申请退票", Toast.LENGTH_SHORT).show();
		    }
			break;
		}
	}


	 /**
	  * Sends both timestamps to the check-ticket endpoint with a GET request. A Result with code 0
	  * opens the check-ticket screen with the order; any other code shows the server's message as
	  * a toast.
	  */
	 private void subDate(long times,long lasttime){
		 AsyncHttpClient client=AsyncHttpClientUtil.createAsyncHttpClient();
		 client.setURLEncodingEnabled(false);
		 RequestParams params=new RequestParams();
		 params.put("depTime",times);
		 params.put("lastSiteTime",lasttime);
		 client.get(getActivity(), "https://bus.example/crbus/checkticket", params,
		 new AutoDialogAsyncHttpResponseHandler(getActivity(),"验证中.."){
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, String content) {
				 // The body is parsed with fastjson into Result; an unparseable body gives a null
				 // result or a parse exception before the code test.
				 Result result=JSON.parseObject(content, Result.class);
				 if(result.getCode()==0){
					 Intent intent=new Intent(getActivity(),PageActivity.class);
					 intent.putExtra("FragmentName", "CheckTicketActivity");
					 intent.putExtra("FragmentTitle", "检 票");
					 Bundle bundle=new Bundle();
					 bundle.putSerializable("order", order);
					 intent.putExtras(bundle);
					 startActivity(intent);
					 getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				 }else{
					 ToastUtils.show(getActivity(), result.getMsg());
				 }
			 }
		 });
	 }
	
}
