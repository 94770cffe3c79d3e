/*
 * Shows the details of the order passed in the hosting activity's intent and offers a button that
 * opens the change-date screen for it. onCreateView reads the Serializable "order" extra, fills
 * the labels, stores this fragment in the static instance field and wires the button. onDestroy
 * clears that field only when it still points at this fragment. OrderConfirm reads the field to
 * close this screen's activity after a successful change.
 */
package com.mobile.ym.fragments.Order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.components.fundSet.StrutsValue;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Order;
import com.mobile.ym.support.NetworkTipFragment;

public class OrderChange extends NetworkTipFragment implements View.OnClickListener{

	private View check_ticket; // 改签
	private Order order;
	/**
	 * Set while this screen is alive so another screen can finish its activity; it is null once
	 * this fragment is destroyed.
	 */
	public static OrderChange instance = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_order_change, null);
		instance = this;
		// Needs the hosting intent to carry an Order under "order".
		order = (Order) getActivity().getIntent().getSerializableExtra("order");
		
		TextView order_no = (TextView) view.findViewById(R.id.order_no);
		order_no.setText("订单编号："+order.getOrderNo());
		
		TextView rider_date = (TextView) view.findViewById(R.id.rider_date);
		rider_date.setText("乘车："+order.getByDate());
		
		TextView rider_time = (TextView) view.findViewById(R.id.rider_time);
		rider_time.setText("出发时间："+order.getTime()+":00");
		
		TextView need_paymoney = (TextView) view.findViewById(R.id.need_paymoney);
		need_paymoney.setText("￥"+order.getPrice());
		
		TextView begain_place = (TextView) view.findViewById(R.id.begain_place);
		begain_place.setText(order.getStartName());
		
		TextView end_place = (TextView) view.findViewById(R.id.end_place);
		end_place.setText(order.getEndName());
		
		TextView buy_time = (TextView) view.findViewById(R.id.buy_time);
		buy_time.setText("订票时间："+order.getCreateDate());
		
		TextView bizPayStatus = (TextView) view.findViewById(R.id.bizPayStatus);
		bizPayStatus.setText("订单状态："+StrutsValue.getBizPayStatus(order.getBizPayStatus()));
		
		TextView pay_struts = (TextView) view.findViewById(R.id.pay_struts);
		pay_struts.setText("支付状态："+StrutsValue.getPayStruts(order.getPayStatus()));
		
		TextView line_type = (TextView) view.findViewById(R.id.line_type);
		// The line type is read from getType here, not getBustype as in the list rows.
		if("1".equals(order.getType())){
			line_type.setText("上班车");
		}else{
			line_type.setText("下班车");
		}
		
		check_ticket = view.findViewById(R.id.check_ticket);
		check_ticket.setOnClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		// The field is cleared only if it still refers to this fragment, so a newer instance stays
		// registered.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_ticket:{ 
			// The same order is handed on, and PageActivity is told to show OrderConfirm.
			Intent intent = new Intent(getActivity(),PageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			intent.putExtras(bundle);
			intent.putExtra("FragmentName", "OrderConfirm");
			intent.putExtra("FragmentTitle", "改 签");
			startActivity(intent);
			 break;
		}
		default:
			break;
		}
	}
	
}
