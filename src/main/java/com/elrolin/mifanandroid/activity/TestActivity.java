/*
 * Shows one "click" text view. Each tap posts a fixed form (m=common, action=ssl, token) over
 * HTTPS through HttpsUtil and shows the raw response body as a toast.
 */
package com.elrolin.mifanandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.HttpsUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class TestActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("click");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		setContentView(tv);
	}
	
	private void getData(){
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {						
				super.onSuccess(content);
				TestActivity.this.showToast(content);
			}			
		};
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m","common");
		map.put("action","ssl");
		map.put("token", "123");
		// The handler passed here receives the response, and its onSuccess toasts whatever text
		// comes back, unparsed.
		HttpsUtil.getInstance(this).post(map, handler,"https://www.shop.example/api.php", this);
		
	}
}
