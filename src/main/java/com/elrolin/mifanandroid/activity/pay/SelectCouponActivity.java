/*
 * Lets the user pick a coupon for an order and returns the choice through setResult, using result
 * codes defined in SubmitOrderActivity. The restaurant id, payment method and price arrive as
 * intent extras and are forwarded both to the request listing usable coupons, which runs again on
 * every resume, and to the check of a typed code. Tapping a listed coupon returns it with
 * RESULT_SELECT_COUPON_OK, a code the server confirms returns with RESULT_SELECT_COUPON_CODE, and
 * cancel returns RESULT_SELECT_COUPON_CANCEL with an empty intent.
 */
package com.elrolin.mifanandroid.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.adapter.EnabledCouponListAdapter;
import com.elrolin.mifanandroid.data.coupon.CheckCouponCodeResult;
import com.elrolin.mifanandroid.data.coupon.CouponCode;
import com.elrolin.mifanandroid.data.coupon.EnabledCoupon;
import com.elrolin.mifanandroid.data.coupon.GetEnabledCouponResult;
import com.elrolin.mifanandroid.server.CouponInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class SelectCouponActivity extends BaseActivity {

    ListView listView;
    /**
     * Public and replaced wholesale by each successful list response; item clicks look up the
     * tapped coupon in it by position.
     */
    public ArrayList<EnabledCoupon> couponList;
    EnabledCouponListAdapter adapter;
    EditText input;
    double price;
    String restId;
    int method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        TextView title = (TextView)findViewById(R.id.select_coupoon_top_title);
        title.setTypeface(tfBold);

        TextView cancelTv = (TextView)findViewById(R.id.select_coupon_cancel);
        cancelTv.setTypeface(tfBold);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(SubmitOrderActivity.RESULT_SELECT_COUPON_CANCEL, intent);
                finish();
            }
        });
        input = (EditText)findViewById(R.id.select_coupon_input);
        // Defaults apply when an extra is missing: price 0, method -1 and restId null; all three
        // are forwarded unchanged to both server calls.
        price = getIntent().getDoubleExtra("price", 0);
        restId = getIntent().getStringExtra("restId");
        method = getIntent().getIntExtra("method", -1);
        adapter = new EnabledCouponListAdapter(this);
        listView = (ListView)findViewById(R.id.select_coupon_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("coupon", couponList.get(position));
                setResult(SubmitOrderActivity.RESULT_SELECT_COUPON_OK, intent);
                finish();
            }
        });
        final Button useBtn = (Button)findViewById(R.id.select_coupon_submit);
        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check()){
                    useCoupon();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        // The list is fetched on every resume, not only on creation, so it is reloaded each time
        // the screen comes back to the foreground.
        super.onResume();
        getCouponList();
    }

    /**
     * Only notifies the adapter of a change; couponList itself is not handed to it here.
     */
    private void setList(){
        adapter.notifyDataSetChanged();
    }

    private void getCouponList(){
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetEnabledCouponResult result = GSONUtil.getInstance().getResult(content, GetEnabledCouponResult.class);
                // On result_code 1 the list is replaced and the adapter refreshed; other codes
                // toast the server's message, and a body that cannot be parsed toasts a generic
                // error.
                if(result!= null && result.result_code == 1){
                    couponList = result.result;
                    setList();
                }else if(result!= null){
                    showToast(result.result_msg);
                }else{
                    showToast("Server Error");
                }
            }
        };
        CouponInterface.getEnableList(restId, method, price, this, handler);
    }

    private boolean check(){
        boolean flag = true;
        // The text is trimmed for this test, so spaces alone are rejected, but useCoupon sends the
        // untrimmed text.
        if(input.getText() == null || input.getText().toString() == null || input.getText().toString().trim().length() == 0){
            flag = false;
            showToast("Please input code");
        }
        return flag;
    }

    private void useCoupon(){
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                CheckCouponCodeResult result = GSONUtil.getInstance().getResult(content, CheckCouponCodeResult.class);
                // Requires a non-null coupon payload as well as code 1; the typed code is copied
                // into that payload before it is returned to the caller under the "code" extra.
                if(result!= null && result.result_code == 1 && result.result != null){
                    CouponCode code = result.result;
                    // The code is read from the field again when the reply arrives, so it reflects
                    // the input at that moment.
                    code.code=input.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    setResult(SubmitOrderActivity.RESULT_SELECT_COUPON_CODE, intent);
                    finish();
                }else if(result!= null){
                    showToast(result.result_msg);
                }else{
                    showToast("Server Error");
                }
            }
        };
        CouponInterface.checkCode(method, price, restId, input.getText().toString(), this, handler);
    }
}
