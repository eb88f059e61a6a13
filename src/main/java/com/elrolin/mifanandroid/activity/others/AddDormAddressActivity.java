/*
 * Form for creating or editing an on-campus address: title, contact name, phone, hall or dorm
 * name, and room, all typed directly. onCreate sets the fonts, chains the keyboard actions from
 * field to field, and reads the "mode" extra. When editing, it fills the form from the passed
 * Address. The done button runs check and then submit, which sends the fields together with the
 * school stored in Settings. The form finishes when the server reports result_code 1.
 */
package com.elrolin.mifanandroid.activity.others;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.server.AddressInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AddDormAddressActivity extends BaseActivity{

	EditText title;
	EditText name;
	EditText tel;
	EditText address;
	EditText room;
	
	/**
	 * MODE_ADD or MODE_EDIT from AddressListActivity; it picks addOnCampus or editOnCampus.
	 */
	int mode;
	/**
	 * Present only in edit mode, where its id names the record to change.
	 */
	Address addressItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dorm_address);
		
		TextView title_tv = (TextView) findViewById(R.id.add_dorm_address_top_title);
		title_tv.setTypeface(tfBold);
		Button submit = (Button) findViewById(R.id.add_dorm_address_done);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (check()) {
					submit();
				}
			}
		});
		
		TextView t1 = (TextView) findViewById(R.id.add_dorm_address_t1);
		t1.setTypeface(tfBold);
		TextView t2 = (TextView) findViewById(R.id.add_dorm_address_t2);
		t2.setTypeface(tfBold);
		TextView t3 = (TextView) findViewById(R.id.add_dorm_address_t3);
		t3.setTypeface(tfBold);
		TextView t4 = (TextView) findViewById(R.id.add_dorm_address_t4);
		t4.setTypeface(tfBold);
		TextView t5 = (TextView) findViewById(R.id.add_dorm_address_t5);
		t5.setTypeface(tfBold);
		title = (EditText) findViewById(R.id.add_dorm_address_title);
		name = (EditText) findViewById(R.id.add_dorm_address_name);
		tel = (EditText) findViewById(R.id.add_dorm_address_tel);
		address = (EditText) findViewById(R.id.add_dorm_address_detail);
		room = (EditText) findViewById(R.id.add_dorm_address_room);
		
		title.setTypeface(tfBold);
		name.setTypeface(tfBold);
		tel.setTypeface(tfBold);
		address.setTypeface(tfBold);
		room.setTypeface(tfBold);
		
		// Focus moves title, name, tel, address, room, and returning true marks each action as
		// handled; room has no listener, so its action keeps the default behaviour.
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
				address.requestFocus();
				return true;
			}
		});
		address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				room.requestFocus();
				return true;
			}
		});
		
		// A missing "mode" extra falls back to adding.
		mode = getIntent().getIntExtra("mode", AddressListActivity.MODE_ADD); 
		
		// addressItem must be loaded before setContent reads it.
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
		// The Address's dorm value fills the address editor.
		address.setText(addressItem.dorm);
		room.setText(addressItem.room);
	}
	
	/**
	 * All five fields are required and checked in order, with a toast for the first empty one
	 * only. Text is trimmed for the check, so input of only spaces, for example "   ", trims to
	 * length 0 and is rejected.
	 */
	private boolean check(){
		boolean valid = false;
		if (title.getText() == null || title.getText().toString() == null || title.getText().toString().trim().length() == 0) {
			showToast("Please input nickname for this address");
		}else if (name.getText() == null || name.getText().toString() == null || name.getText().toString().trim().length() == 0) {
			showToast("Please input your full name");
		}else if (tel.getText() == null || tel.getText().toString() == null || tel.getText().toString().trim().length() == 0) {
			showToast("Please input your mobile number");
		}else if (address.getText() == null || address.getText().toString() == null || address.getText().toString().trim().length() == 0) {
			showToast("Please input the name of your hall or dorm");
		}else if (room.getText() == null || room.getText().toString() == null || room.getText().toString().trim().length() == 0) {
			showToast("Please input your room number");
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
	          AddDormAddressActivity.this.finish();
	          return;
	        }

	        if (result != null) {
	          AddDormAddressActivity.this.showToast(result.result_msg);
	        } else {
	          AddDormAddressActivity.this.showToast("Server Error");
	        }
	      }
	    };
	    
	    // Both calls send the school id from Settings as a string. The untrimmed text of each
	    // field is sent, so surrounding spaces reach the server. Editing also passes
	    // addressItem.id.
	    if (mode == AddressListActivity.MODE_ADD) {
	    	AddressInterface.addOnCampus(title.getText().toString(), String.valueOf(Settings.getSchool(this)), name.getText().toString(), 
	    			tel.getText().toString(), address.getText().toString(), room.getText().toString(), this, handler);
	    }else {
	    	AddressInterface.editOnCampus(addressItem.id, title.getText().toString(), String.valueOf(Settings.getSchool(this) 
	    			), name.getText().toString(), tel.getText().toString(), address.getText().toString(), room.getText().toString(), this, handler);
	    }
	}
}
