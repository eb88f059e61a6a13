/*
 * Fetches the coupon list from the server each time the screen becomes visible and shows it in a
 * list. onResume calls getData, whose response handler parses the JSON into GetCouponListResult.
 * When result_code is 1 and the list is non-null, it stores the list in couponList and creates or
 * refreshes the CouponAdapter; any other outcome shows a toast.
 */
package com.elrolin.mifanandroid.activity.coupon;

import android.os.Bundle;
import android.widget.ListView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.adapter.CouponAdapter;
import com.elrolin.mifanandroid.data.coupon.Coupon;
import com.elrolin.mifanandroid.data.coupon.GetCouponListResult;
import com.elrolin.mifanandroid.server.CouponInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity {

    ListView listView;
    CouponAdapter adapter;
    /**
     * Replaced wholesale by each successful load; the adapter is built from the activity itself
     * rather than from this list.
     */
    public ArrayList<Coupon> couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        listView = (ListView) findViewById(R.id.coupon_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        AsyncHttpResponseHandler ah = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                GetCouponListResult r = GSONUtil.getInstance().getResult(response, GetCouponListResult.class);

                if (r != null && r.result_code == 1 && r.result != null) {
                    couponList = r.result;
                    // The adapter is created lazily on the first successful response, so later
                    // resumes only call notifyDataSetChanged instead of attaching a new adapter.
                    if (adapter == null) {
                        adapter = new CouponAdapter(CouponActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (r != null) {
                    showToast(r.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };

        CouponInterface.getCouponList(this, ah);
    }
}
