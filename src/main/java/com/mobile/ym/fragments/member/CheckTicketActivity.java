/*
 * Shows the details of one order, taken from the Serializable "order" extra of the hosting
 * activity's intent, in the ticket layout; nothing is requested from the network.
 */
package com.mobile.ym.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.ym.R;
import com.mobile.ym.models.Order;
import com.mobile.ym.support.NetworkTipFragment;

public class CheckTicketActivity extends NetworkTipFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_check_ticket, null);
		TextView begain_place = (TextView) contentView
				.findViewById(R.id.begain_place);
		TextView end_place = (TextView) contentView.findViewById(R.id.end_place);
		TextView begain_time = (TextView) contentView
				.findViewById(R.id.begain_time);
		TextView begain_date = (TextView) contentView.findViewById(R.id.begain_date);
		TextView order_no = (TextView) contentView.findViewById(R.id.order_no);
		TextView roadno = (TextView) contentView.findViewById(R.id.roadno);
		// The extra must be present and be an Order; each text view is filled once from its
		// getters, with the order number prefixed by a label.
		Order order = (Order) getActivity().getIntent().getSerializableExtra("order");
		roadno.setText(order.getLineNum());
		begain_date.setText(order.getByDate());
		begain_place.setText(order.getStartName());
		end_place.setText(order.getEndName());
		begain_time.setText(order.getTime());
		order_no.setText("订单号:"+order.getOrderNo());
		return contentView;
	}

	@Override
	public void onClick(View view) {
		
	}


}
