/*
 * Shows one Food passed in under the "food" extra: its image, loaded by path under a fixed host,
 * along with its name and description. Tapping any of the three closes the screen. On creation it
 * sets shouldRefresh to false on the food list activity held by the application, when one is held.
 */
package com.elrolin.mifanandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.data.food.Food;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FoodDetailActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
		
		EatMifanApplication app = (EatMifanApplication) getApplication();
		if(app.foodListActivity != null){
			app.foodListActivity.shouldRefresh = false;
		}
		
		TextView titleTv = (TextView) findViewById(R.id.food_detail_title);
		titleTv.setTypeface(tfBold);
		TextView name= (TextView) findViewById(R.id.food_detail_name);
		TextView content = (TextView) findViewById(R.id.food_detail_content);
		ImageView img = (ImageView) findViewById(R.id.food_detail_image);
		// Read without a null check, so callers must always pass a Food here, or the food.img
		// access below fails.
		Food food = (Food) getIntent().getSerializableExtra("food");
		ImageLoader.getInstance().displayImage("http://www.food-host.example/"+food.img, img ,displayImageOptions);
		name.setTypeface(tf);
		name.setText(food.name);
		content.setTypeface(tf);
		content.setText(food.description);
		
		// One listener is shared by the name, the text and the image, so a tap anywhere on the
		// content returns to the previous screen.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		};
		name.setOnClickListener(listener);
		content.setOnClickListener(listener);
		img.setOnClickListener(listener);
		
	}

}
