/*
 * Edits a saved address that arrives as a serializable extra under "address", reusing the
 * add-address layout with its title changed and its email field shown. The form is prefilled from
 * that Address, checked for five non-empty fields, and posted through AddressInterface.edit
 * together with the address id. The activity closes only when the server answers with result_code
 * 1. Otherwise the server message, or a generic error, appears as a toast and the user can try
 * again.
 */
package com.elrolin.mifanandroid.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.server.AddressInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EditAddressActivity extends BaseActivity {
    EditText title;
    EditText tel;
    EditText name;
    Button submit;
    TextView address;
    EditText email;

    /**
     * The address being edited. It must be present in the launching intent, because onCreate reads
     * its fields and submit reads its id directly.
     */
    Address item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        TextView titleTv = (TextView) findViewById(R.id.add_address_top_title);
        titleTv.setText(getString(R.string.edit_address));

        item = (Address) getIntent().getSerializableExtra("address");

        title = (EditText) findViewById(R.id.add_address_title);
        name = (EditText) findViewById(R.id.add_address_name);
        tel = (EditText) findViewById(R.id.add_address_tel);
        address = (TextView) findViewById(R.id.add_address_detail);
        email = (EditText) findViewById(R.id.add_address_email);
        // The email field is shown on this screen and check requires it, so the form cannot be
        // submitted until an email is typed.
        email.setVisibility(View.VISIBLE);

        title.setTypeface(tfBold);
        name.setTypeface(tfBold);
        tel.setTypeface(tfBold);

        // The address's name goes into the "title" field. Contact name and tel fill the name and
        // tel fields, and the address shows in the detail row. The email starts empty.
        title.setText(item.name);
        name.setText(item.contact_name);
        tel.setText(item.contact_tel);
        address.setText(item.address);

        submit = (Button) findViewById(R.id.add_address_done);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (true == check()) {
                    submit();
                }
            }
        });

    }

    /**
     * Tests the fields in screen order (title, name, tel, detail, email) and stops at the first
     * empty one, so each tap shows at most one toast.
     */
    private boolean check() {
        boolean flag = false;
        if (title.getText() == null || title.getText().toString().length() == 0) {
            showToast(getString(R.string.add_address_title));
        } else if (name.getText() == null || name.getText().toString().length() == 0) {
            showToast(getString(R.string.add_address_name));
        } else if (tel.getText() == null || tel.getText().toString().length() == 0) {
            showToast(getString(R.string.add_address_tel));
        } else if (address.getText() == null || address.getText().toString().length() == 0) {
            showToast(getString(R.string.add_address_detail));
        } else if (email.getText() == null || email.getText().toString().length() == 0) {
            showToast(getString(R.string.add_address_email));
        } else {
            flag = true;
        }

        return flag;
    }

    private void submit() {
        //post server
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                BaseResult result = GSONUtil.getInstance().getResult(content, BaseResult.class);
                if (result != null && result.result_code == 1) {
                    finish();
                } else {
                    if (result != null) {
                        showToast(result.result_msg);
                    } else {
                        showToast("Server Error");
                    }
                }
            }
        };
        // The argument order differs from the order on screen: id, title, detail address, contact
        // name, tel, email.
        AddressInterface.edit(item.id, title.getText().toString(), address.getText().toString(), name.getText().toString(), tel.getText().toString(), email.getText().toString(), this, handler);
    }
}
