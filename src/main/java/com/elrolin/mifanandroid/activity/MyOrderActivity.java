/*
 * Lists the user's orders in a pull-to-refresh list and opens OrderInfoActivity with the tapped
 * order's id. The first page is fetched on every resume and again by the top refresh button, and
 * later pages are appended when the last row becomes visible. All three loaders and the row-click
 * handler share the public list field. Each loader accepts a reply only when it parses, has
 * result_code 1 and carries a result; any other reply becomes a toast.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.OrderInfoActivity;
import com.elrolin.mifanandroid.adapter.MyOrderAdapter;
import com.elrolin.mifanandroid.data.order.GetOrderListResult;
import com.elrolin.mifanandroid.server.OrderInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity{
	MyOrderAdapter adapter;
	PullToRefreshListView listView;
	
	/**
	 * Stays null until a first page loads. getData and refresh replace it whole, while getMoreData
	 * appends to it.
	 */
	public ArrayList<GetOrderListResult.MyOrder> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		TextView title = (TextView) findViewById(R.id.order_top_title);
		title.setTypeface(tfBold);
		
		listView = (PullToRefreshListView) findViewById(R.id.my_order_list);
		adapter = new MyOrderAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				Intent i = new Intent(MyOrderActivity.this, OrderInfoActivity.class);
				i.putExtra("id", list.get(position - 1).id);
				startActivity(i);
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				getMoreData();
			}
		});
		// Pull gestures are off, so loads start only from onResume, the refresh button and the
		// last-item listener.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		Button topRefresh = (Button) findViewById(R.id.order_top_refresh);
		topRefresh.setTypeface(tfBold);		
		topRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from OrderInfoActivity reloads the first page
		// and drops any pages appended before.
		getData();
	}
	
	private void getData(){
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {						
				super.onSuccess(content);
				GetOrderListResult result = GSONUtil.getInstance().getResult(content, GetOrderListResult.class);
				// A reply that fails to parse gives null and the generic toast; a parsed reply
				// with another code shows the server's result_msg instead.
				if (result != null && result.result_code == 1 && result.result != null) {
					list = result.result;
					adapter.notifyDataSetChanged();
				} else if (result != null) {
					MyOrderActivity.this.showToast(result.result_msg);
				} else {
					MyOrderActivity.this.showToast("Server Error");
				}
			}			
		};
		OrderInterface.getOrderList(MyOrderActivity.this, handler);
	}
	
	private void refresh(){
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {						
				super.onSuccess(content);
				GetOrderListResult result = GSONUtil.getInstance().getResult(content, GetOrderListResult.class);
				if (result != null && result.result_code == 1 && result.result != null) {
					list = result.result;
					adapter.notifyDataSetChanged();
					// The only difference from getData is that this also ends the list's
					// refreshing state.
					listView.onRefreshComplete();
				} else if (result != null) {
					MyOrderActivity.this.showToast(result.result_msg);
				} else {
					MyOrderActivity.this.showToast("Server Error");
				}
			}			
		};
		OrderInterface.getOrderList(MyOrderActivity.this, handler);
	}
	
	private void getMoreData(){
		// More pages follow only once the first page has loaded.
		if(list == null) return;
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {						
				super.onSuccess(content);
				GetOrderListResult result = GSONUtil.getInstance().getResult(content, GetOrderListResult.class);
				if (result != null && result.result_code == 1 && result.result != null) {
					// Appends the new orders rather than replacing them, so rows already shown
					// keep their positions.
					list.addAll(result.result);
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else if (result != null) {
					MyOrderActivity.this.showToast(result.result_msg);
				} else {
					MyOrderActivity.this.showToast("Server Error");
				}
			}			
		};
		// The id of the last loaded order acts as the paging cursor. For example, with orders
		// whose ids are "a", "b" and "c" loaded, "c" is sent. An empty loaded list sends the empty
		// string.
		String lastId;
		if(list.size() == 0){
			lastId = "";
		}else{
			lastId = list.get(list.size() - 1).id;
		}
		OrderInterface.getMoreOrderList(lastId, this, handler);
	}
}
