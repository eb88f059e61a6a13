/*
 * Form for creating or editing an off-campus address. onCreate finds the fields, makes each
 * keyboard action move focus to the next field, and reads the "mode" extra. In edit mode it fills
 * the form from the Address passed in. The street detail is not typed here: it comes back from
 * InputAddressDetailActivity through onActivityResult. Pressing done runs check, and only if every
 * required field is filled does submit send an add or edit request. The form closes when the
 * server answers with result_code 1.
 */
package com.elrolin.mifanandroid.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.server.AddressInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AddAddressActivity extends BaseActivity{

	EditText title;
	EditText name;
	EditText tel;
	EditText room;
	EditText zip;
	TextView address;
	
	Button submit;
	
	/**
	 * Detail text shown in the address view, set either from the edited Address or from the detail
	 * screen's result.
	 */
	String addressDetail;
	
	
	/**
	 * MODE_ADD or MODE_EDIT from AddressListActivity; it decides which request submit sends.
	 */
	int mode;
	/**
	 * Set only in edit mode; its id names the record to update.
	 */
	Address addressItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		
		
		TextView title_tv = (TextView) findViewById(R.id.add_address_top_title);
		title_tv.setTypeface(tfBold);
		
		title = (EditText) findViewById(R.id.add_address_title);
		name = (EditText) findViewById(R.id.add_address_name);
		tel = (EditText) findViewById(R.id.add_address_tel);
		room = (EditText) findViewById(R.id.add_address_room);
		zip = (EditText) findViewById(R.id.add_address_zip);
		
		// Focus moves title, name, tel, room, zip in that order, and returning true marks each
		// action as handled; zip has no listener, so its action keeps the default behaviour.
		title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				name.requestFocus();
				return true;
			}
		});
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				tel.requestFocus();
				return true;
			}
		});
		tel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				room.requestFocus();
				return true;
			}
		});
		room.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				zip.requestFocus();
				return true;
			}
		});
		
		address = (TextView) findViewById(R.id.add_address_detail);

		
		//set typeface
		title_tv.setTypeface(tfBold);
		name.setTypeface(tfBold);
		tel.setTypeface(tfBold);
		zip.setTypeface(tfBold);
		address.setTypeface(tfBold);
		
		submit = (Button) findViewById(R.id.add_address_done);
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					submit();
				}
			}
		});
		submit.setTypeface(tfBold);
		
		LinearLayout detailLayout = (LinearLayout) findViewById(R.id.add_address_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddAddressActivity.this, InputAddressDetailActivity.class);
				// 198 is the request code that onActivityResult checks before reading the returned
				// detail.
				startActivityForResult(intent, 198);
			}
		});
		
		// With no "mode" extra the screen behaves as an add form.
		mode = getIntent().getIntExtra("mode", AddressListActivity.MODE_ADD);
		
		// addressItem must be read before setContent dereferences its fields.
		if (mode == AddressListActivity.MODE_EDIT) {
			addressItem = (Address) getIntent().getSerializableExtra("address");
			setContent();
			title_tv.setText("Edit Address");
		}
	}
	
	private void setContent() {
		title.setText(addressItem.name);
		name.setText(addressItem.contact_name);
		tel.setText(addressItem.contact_tel);
		room.setText(addressItem.room);
		addressDetail = addressItem.address;
		address.setText(addressDetail);
		zip.setText(addressItem.postcode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail changes only when request 198 comes back with result code 199. Any other
		// result, such as the user backing out, keeps the previous text, and data is read only in
		// this branch.
		if (requestCode == 198 && resultCode == 199) {
			addressDetail = data.getStringExtra("address");
			address.setText(addressDetail);
		}
	}
	
	/**
	 * Checks title, name, tel, detail and zip in that order and shows a toast for the first empty
	 * one only. Room is not checked, so it may be sent empty. Nothing is trimmed, so spaces count
	 * as input. Example: title "Home" and name "" shows the name prompt and returns false.
	 */
	private boolean check() {
		boolean valid = false;
		if (title.getText() == null || title.getText().toString().length() == 0) {
			showToast(getString(R.string.add_address_title));
		}else if (name.getText() == null || name.getText().toString().length() == 0) {
			showToast(getString(R.string.add_address_name));
		}else if (tel.getText() == null || tel.getText().toString().length() == 0) {
			showToast(getString(R.string.add_address_tel));
		}else if (address.getText() == null || address.getText().toString().length() == 0) {
			showToast(getString(R.string.add_address_detail));
		}else if (zip.getText() == null || zip.getText().toString().length() == 0) {
			showToast("Zip Code");
		}else {
			valid = true;
		}
		return valid;
	}
	
	private void submit() {
	    AsyncHttpResponseHandler handler = new ResponseHandlerGTI(
	        this, true) {
	      @Override
	      public void onSuccess(final String content) {
	        super.onSuccess(content);
	        BaseResult result = GSONUtil.getInstance().getResult(
	            content, BaseResult.class);
	        if ((result != null) && (result.result_code == 1)) {
	          AddAddressActivity.this.finish();
	          return;
	        }

	        if (result != null) {
	          AddAddressActivity.this.showToast(result.result_msg);
	        } else {
	          AddAddressActivity.this.showToast("Server Error");
	        }
	      }
	    };
	    
	    // Values are read from the views when submit runs, and the detail is taken from the
	    // address view's text. Edit also sends addressItem.id.
	    if (mode == AddressListActivity.MODE_ADD) {
	    	AddressInterface.addOffCampus(title.getText().toString(), address.getText().toString(), 
	    			name.getText().toString(), tel.getText().toString(), room.getText().toString(), zip.getText().toString(), this, handler);
	    }else {
	    	AddressInterface.editOffCampus(addressItem.id, title.getText().toString(), address.getText().toString(), 
	    			name.getText().toString(), tel.getText().toString(), room.getText().toString(), zip.getText().toString(), this, handler);
	    }
	}
}
