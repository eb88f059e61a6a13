/*
 * Shows one event loaded from the server, using the id that the launching Intent passes in its
 * "id" extra. onCreate binds the views, applies the fonts and reads the id, then calls getData.
 * getData's handler stores the reply in eventItem and only then calls setUI, because setUI reads
 * eventItem to fill the views. Events of type 1 also make the image open FoodListActivity for the
 * event's param.
 */
package com.elrolin.mifanandroid.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.data.event.EventItem;
import com.elrolin.mifanandroid.data.event.GetEventResult;
import com.elrolin.mifanandroid.server.EventInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

/***
 * 活动的 Activity
 *
 */
public class EventActivity extends BaseActivity {

	TextView title, name, content;
	ImageView iv;
	public String id;
	public EventItem eventItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		title = (TextView) findViewById(R.id.event_title);
		name = (TextView) findViewById(R.id.event_name);
		content = (TextView) findViewById(R.id.event_content);
		title.setTypeface(tfBold);
		name.setTypeface(tf);
		content.setTypeface(tf);
		iv = (ImageView) findViewById(R.id.event_image);
		// getStringExtra returns null when the extra is absent, and that null is passed unchanged
		// to the request.
		id = getIntent().getStringExtra("id");
		Log.d("event", "id="+id);
		getData();
	}

	/***
	 * 填充活动页面的数据
	 */
	private void setUI() {
		name.setText(eventItem.title);
		content.setText(eventItem.detail);
		ImageLoader.getInstance().displayImage("http://www.campusfood.example/" + eventItem.img, iv,
				displayImageOptions);
		// Only type 1 gets a click listener. For any other type the image has no listener set
		// here.
		switch (eventItem.type) {
		case 1:
			//将图片设为可点击状态,点击图片之后进入相应的美食列表
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EventActivity.this,
							FoodListActivity.class);
					intent.putExtra("id", eventItem.param);
					startActivity(intent);
				}
			});
			break;

		default:
			break;
		}
	}

	/***
	 * 从服务器更新该活动页的数据
	 */
	private void getData() {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetEventResult result = GSONUtil.getInstance()
						.getResult(content, GetEventResult.class);
				// There are three outcomes: a full success fills the page, a parsed failure shows
				// the server's message, and an unparseable reply shows a generic toast.
				if (result != null && result.result_code == 1 && result.result != null) {
					eventItem = result.result;
					setUI();
				} else if (result != null) {
					showToast(result.result_msg);
				} else {
					showToast("Server Error");
				}
			}
		};
		EventInterface.getEvent(this, id, handler);
	}
}
