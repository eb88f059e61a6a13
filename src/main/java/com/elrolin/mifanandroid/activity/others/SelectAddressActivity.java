/*
 * Fetches the user's addresses when the screen is created, stores them in addressList and
 * refreshes SelectAddressAdapter. A tap on a row returns that Address to the caller under
 * RESULT_SELECT_ADDRESS_OK and closes the screen. addressList stays null until the first
 * successful response.
 */
package com.elrolin.mifanandroid.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.SubmitOrderActivity;
import com.elrolin.mifanandroid.adapter.SelectAddressAdapter;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.data.address.GetAddressListResult;
import com.elrolin.mifanandroid.server.AddressInterface;

import java.util.ArrayList;

/**
 * Lists the user's addresses for an order; a tapped row goes back to SubmitOrderActivity as the
 * "address" extra.
 */
public class SelectAddressActivity extends BaseActivity {

	/**
	 * Null until getData succeeds, then replaced by each successful fetch; the click handler
	 * indexes it by the tapped row's position.
	 */
	public ArrayList<Address> addressList;
	SelectAddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		TextView title = (TextView) findViewById(R.id.select_address_top_title);
		title.setTypeface(tfBold);

		ListView listView = (ListView) findViewById(R.id.select_address_list);
		adapter = new SelectAddressAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes addressList directly, so the adapter's rows must keep the
				// list's order; putExtra only compiles because Address is Serializable or
				// Parcelable.
				data.putExtra("address", addressList.get(position));
				setResult(SubmitOrderActivity.RESULT_SELECT_ADDRESS_OK, data);
				finish();
			}
		});
		getData();
	}

	private void getData() {
		AddressInterface.getList(this, new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetAddressListResult result = GSONUtil.getInstance().getResult(content, GetAddressListResult.class);
				// result_code 1 is success. Any other code shows the server's result_msg, and a
				// body that GSONUtil can't turn into a result, giving null, shows a generic error.
				if (result != null && result.result_code == 1) {
					addressList = result.result;
					adapter.notifyDataSetChanged();
				} else if (result != null) {
					showToast(result.result_msg);
				} else {
					showToast("Server Error");
				}
			}
		});
	}
}
