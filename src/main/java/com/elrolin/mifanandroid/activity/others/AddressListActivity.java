/*
 * Lists the user's saved addresses and routes add, edit and delete. The list is fetched on every
 * onResume, so returning from an editor reloads it. The adapter receives this activity, which as
 * AddressListProvider hands out the current list through getAddressList. edit and delete take a
 * position into that same list. Deleting asks for confirmation, calls the server and reloads on
 * success.
 */
package com.elrolin.mifanandroid.activity.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.adapter.AddressListAdapter;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.data.address.GetAddressListResult;
import com.elrolin.mifanandroid.interfaces.AddressListProvider;
import com.elrolin.mifanandroid.server.AddressInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class AddressListActivity extends BaseActivity implements AddressListProvider{

	ListView listView;
	
	/**
	 * Null until the first successful fetch, then replaced whole by each later fetch.
	 */
	ArrayList<Address> addressList;
	
	AddressListAdapter adapter;
	
	/**
	 * Shared with both editor activities as values of the "mode" extra.
	 */
	public static final int MODE_ADD = 1;
	public static final int MODE_EDIT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		
		ImageView add = (ImageView) findViewById(R.id.address_list_add);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				add();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.address_list_top_title);
		title.setTypeface(tfBold);
		
		listView = (ListView) findViewById(R.id.address_list_list);
	}
	
	private void add() {
		// Adding opens only the off-campus form from this screen.
		Intent intent = new Intent(this, AddAddressActivity.class);
		intent.putExtra("mode", MODE_ADD);
		startActivity(intent);
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		getData();
	}
	
	/**
	 * On result_code 1 with a non-null list, the list is swapped in first. The adapter is then
	 * created on the first load or notified on later loads, so it sees the new data. Any other
	 * reply shows result_msg or "Server Error" and keeps the old list.
	 */
	private void getData() {
	    AsyncHttpResponseHandler handler = new ResponseHandlerGTI(
	        this, true) {
	      @Override
	      public void onSuccess(final String content) {
	        super.onSuccess(content);
	        GetAddressListResult result = GSONUtil.getInstance().getResult(
	            content, GetAddressListResult.class);
	        if ((result != null) && (result.result_code == 1)
	            && (result.result != null)) {
	        	addressList = result.result;
	        	if (adapter == null) {
	        		adapter = new AddressListAdapter(AddressListActivity.this, AddressListActivity.this);
	        		listView.setAdapter(adapter);
	        	}else {
	        		adapter.notifyDataSetChanged();
	        	}
	        } else if (result != null) {
	          AddressListActivity.this.showToast(result.result_msg);
	        } else {
	          AddressListActivity.this.showToast("Server Error");
	        }
	      }
	    };
	    AddressInterface.getList(this, handler);
	}
	
	/**
	 * position must be a valid index into addressList. type 1 opens the dorm form and any other
	 * type the off-campus form; both receive MODE_EDIT and the Address as a serializable extra.
	 * Edits show up after onResume fetches again.
	 */
	public void edit(int position) {
		Address item = addressList.get(position);
		if (item.type == 1) {
			Intent intent = new Intent(this, AddDormAddressActivity.class);
			intent.putExtra("mode", MODE_EDIT);
			intent.putExtra("address", item);
			startActivity(intent);
		}else {
			Intent intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("mode", MODE_EDIT);
			intent.putExtra("address", item);
			startActivity(intent);
		}
	}
	
	/**
	 * The id is looked up only when Yes is pressed, from the list as it is then. A successful
	 * delete calls getData to refresh, while No just cancels the dialog.
	 */
	public void delete(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete this address?")
	       .setCancelable(true)
	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.dismiss();
	                AsyncHttpResponseHandler handler = new ResponseHandlerGTI(
				            AddressListActivity.this, true) {
				          @Override
				          public void onSuccess(final String content) {
				            super.onSuccess(content);
				            BaseResult result = GSONUtil.getInstance().getResult(
				                content, BaseResult.class);
				            if ((result != null) && (result.result_code == 1)) {
				              AddressListActivity.this.getData();
				              return;
				            }

				            if (result != null) {
				              AddressListActivity.this.showToast(result.result_msg);
				            } else {
				              AddressListActivity.this.showToast("Server Error");
				            }
				          }
				        };
	                AddressInterface.del(addressList.get(index).id, AddressListActivity.this, handler);
	           }
	       })
	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Returns the live field, which is null before the first successful load.
	 */
	public ArrayList<Address> getAddressList() {
		return addressList;
	}
	
}
