/*
 * Full-screen pager over image paths passed as a String[] extra "list", opening at the "index"
 * extra (0 by default) with a position/total title. ImgPagerAdapter creates a new ImageView for
 * each page it instantiates and removes it on destroy, so only pages the pager keeps alive hold
 * views. Like the food detail screen, it sets shouldRefresh to false on the stored food list
 * activity.
 */
package com.elrolin.mifanandroid.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImgBrowser extends BaseActivity{

	ViewPager vp;
	TextView title;
	String[] urlList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_browser);
		
		EatMifanApplication app = (EatMifanApplication) getApplication();
		if(app.foodListActivity != null){
			app.foodListActivity.shouldRefresh = false;
		}
		
		title = (TextView) findViewById(R.id.mg_top_title);
		urlList = (String[]) getIntent().getSerializableExtra("list");
		int index = getIntent().getIntExtra("index", 0);
		
		vp = (ViewPager) findViewById(R.id.img_broser_vp);
		// With no list or an empty one the adapter is never set and the pager stays empty.
		if(urlList != null && urlList.length>0){
			vp.setAdapter(new ImgPagerAdapter());
		}
		
		// An index past the end, or no list, is ignored, and the pager stays on its first page.
		if(urlList != null && index<urlList.length)
			vp.setCurrentItem(index);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the title adds 1: position 2 of a 5-image list reads
				// 3/5.
				title.setText(String.valueOf(position+1)+"/"+String.valueOf(urlList.length));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Set here for the opening page because the change listener is attached after
		// setCurrentItem, so that first move does not reach onPageSelected.
		if(urlList != null)
			title.setText(String.valueOf(index+1)+"/"+String.valueOf(urlList.length));
		
	}
	
	class ImgPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return urlList.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView, so the view returned by instantiateItem is the
			// one to match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImgBrowser.this);
			ImageLoader.getInstance().displayImage("http://www.food-host.example/"+urlList[position], iv, displayImageOptions);
			container.addView(iv);
			
			return iv;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}
	
}
