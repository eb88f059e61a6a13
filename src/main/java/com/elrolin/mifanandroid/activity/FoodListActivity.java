/*
 * Shows one restaurant's menu and keeps a running cart total for it. onResume calls getRestDetail
 * unless shouldRefresh was cleared. Its success runs setDetailUI, which fills the header, picks a
 * tab and calls getFoodData. That success stores the category lists and totalList, then runs
 * setList to refresh both list adapters, recompute the cart badge and total, and prune stale
 * combos. Cart and combo state come from CartCache and ComboCache, keyed by restaurantId. The
 * submit button needs a login and a passing checkSubmit before getToNext opens the cart page.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.log.LoginActivity;
import com.elrolin.mifanandroid.activity.pay.CartActivity;
import com.elrolin.mifanandroid.adapter.ClassifyFilterAdapter;
import com.elrolin.mifanandroid.adapter.FoodListAdapter;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.cache.ComboCache;
import com.elrolin.mifanandroid.cache.ComboUtil;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.food.Food;
import com.elrolin.mifanandroid.data.food.FoodClassify;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.elrolin.mifanandroid.data.food.GetFoodListResult;
import com.elrolin.mifanandroid.data.food.GetMultiFoodResult;
import com.elrolin.mifanandroid.data.restaurant.GetRestDetailResult;
import com.elrolin.mifanandroid.data.restaurant.RestaurantDetail;
import com.elrolin.mifanandroid.server.FavInterface;
import com.elrolin.mifanandroid.server.FoodInterface;
import com.elrolin.mifanandroid.server.RestInterface;
import com.elrolin.mifanandroid.view.CircleTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Both list adapters are built with this activity. The public index, count and cart methods below
 * answer from whichever category list is currently shown.
 */
public class FoodListActivity extends BaseActivity {


	LinearLayout contentLayout;
	EditText searchInput;
	ImageView filterBtn;
	LinearLayout filterLayout;
	ListView filterListView ;
	ClassifyFilterAdapter filterAdapter;
	ListView lv;
	LinearLayout detailLayout;
	TextView total;
	FoodListAdapter adapter;
	/**
	 * Pixel width read once in onCreate. It sizes the tab bar, the hours column and the
	 * thumbnails.
	 */
	public int screenWidth;
	public RestaurantDetail restDetail;
	/**
	 * The list currently shown. In multi-style mode it is the same object as the Asian or Western
	 * list, not a copy. In single-style mode it is the same object as totalList.
	 */
	public ArrayList<FoodClassify> foodClassifyList;
	public ArrayList<FoodClassify> foodClassifyListForAsia;
	public ArrayList<FoodClassify> foodClassifyListForWestern;

	/**
	 * Every category of the restaurant, across both styles. It stays null until food data first
	 * loads. Search, pricing, combo pruning and cart lookups all read it.
	 */
	public ArrayList<FoodClassify> totalList;
	public String restaurantId;
	/**
	 * Recomputed from zero by checkSubmit and notifyCartChanged, then rounded half-up to two
	 * decimals.
	 */
	double totalPrice = 0;
	public ArrayList<CartItem> cartList;
	TextView title;
	ImageView menuBack;
	ImageView menuFav;
	CircleTextView circleTv;
	FrameLayout submitLayout;

	/**
	 * -1 means all categories, otherwise an index into foodClassifyList. The filter list's
	 * position 0 is "All", so a tapped position p becomes p-1.
	 */
	public int selectedClassifyIndex = -1;
	public ArrayList<String> classifyNameList;
	public ArrayList<FoodWithCombo> comboList;
	/**
	 * Only a false value changes anything: the next onResume skips the reload and sets this back
	 * to true, so exactly one resume is skipped.
	 */
	public boolean shouldRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodlist);
		// Publishes this instance on the application object. onDestroy clears it only if it still
		// points here.
		EatMifanApplication app = (EatMifanApplication)getApplication();
		if(app!=null){
			app.foodListActivity = this;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		contentLayout = (LinearLayout) findViewById(R.id.foodlist_content_layout);
		// Hidden until setDetailUI has a loaded restaurant to show.
		contentLayout.setVisibility(View.GONE);
		searchInput = (EditText) findViewById(R.id.foodlist_search_input);
		searchInput.setTypeface(tfBold);
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacting only to ACTION_UP keeps one key press from searching twice. The
				// keyboard's search or done action comes with no event. Returning true consumes
				// the action.
				if(event==null || event.getAction()==KeyEvent.ACTION_UP){
					// Only empty text is rejected here. Whitespace-only input passes, and search
					// later trims it to an empty keyword.
					if(searchInput.getText()!=null && searchInput.getText().toString()!=null && 
							searchInput.getText().toString().length()>0){
						search(searchInput.getText().toString());
					}
				}
				return true;
			}
		});
		ImageView submitSearch = (ImageView) findViewById(R.id.foodlist_search_submit);
		submitSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(searchInput.getText()!=null && searchInput.getText().toString()!=null && 
						searchInput.getText().toString().length()>0){
					search(searchInput.getText().toString());
				}
			}
		});
		submitLayout = (FrameLayout) findViewById(R.id.foodlist_submit_layout);
		filterLayout = (LinearLayout) findViewById(R.id.foodlist_filter_layout);
		filterListView = (ListView) findViewById(R.id.foodlist_filter_list);
		lv = (ListView)findViewById(R.id.activity_foodlist_lv);
		filterBtn = (ImageView) findViewById(R.id.activity_foodlist_filter);
		filterBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(filterLayout.getVisibility()==View.GONE){
					showMenu();
				}
				else{
					hideMenu();
				}
			}
		});
		// The detail header is inflated once and added before the adapter is set. setDetailUI
		// fills it on every successful detail load.
		detailLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.rest_detail, null);
		lv.addHeaderView(detailLayout);
		adapter = new FoodListAdapter(this);
		lv.setAdapter(adapter);
		// The restaurant key for every request and for both caches.
		restaurantId = getIntent().getStringExtra("id");
		
		cartList = CartCache.getCartList(this, restaurantId);
		title = (TextView) findViewById(R.id.food_top_title);
		title.setTypeface(tfBold);
		total = (TextView) findViewById(R.id.activity_foodlist_total);
		total.setTypeface(tfBold);
		menuBack = (ImageView) findViewById(R.id.food_top_back);
		menuFav = (ImageView) findViewById(R.id.food_top_fav);
		menuBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		menuFav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling a favourite requires a login; otherwise the login page opens instead.
				if(UserCache.isLoggedIn(FoodListActivity.this)){
					settleFav();
				}
				else{
					Intent intent = new Intent(FoodListActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		submitBtn = (Button)findViewById(R.id.activity_foodlist_submit);
		submitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!UserCache.isLoggedIn(FoodListActivity.this)){
					Intent intent = new Intent(FoodListActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				else if(checkSubmit()){
					getToNext();
				}
			}
		});
		submitBtn.setTypeface(tfBold);
		imageLayout = (LinearLayout) findViewById(R.id.food_img_layout);
		tabLayout = (FrameLayout) findViewById(R.id.food_top_tab);
		// The tab bar height is 127/1080 of the screen width, in integer math: a width of 1080
		// gives 127 px, and 720 gives 84 px.
		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth*127/1080));
		tabAsia = findViewById(R.id.food_top_tab_asia);
		tabWestern = findViewById(R.id.food_top_tab_foreign);
		tagIv = (ImageView) findViewById(R.id.tag_tv);
		tabAsia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching tabs resets the filter to All. A style list that has already loaded is
				// reused; otherwise food is fetched again with the new tabChoose.
				tabChoose = 1;
				selectedClassifyIndex = -1;
				if(foodClassifyListForAsia!=null){
					foodClassifyList = foodClassifyListForAsia;
					setList();
				}else
					getFoodData();
				resolveTopTabBtnStyles();
			}
		});
		tabWestern.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabChoose = 2;
				selectedClassifyIndex = -1;
				if(foodClassifyListForWestern!=null){
					foodClassifyList = foodClassifyListForWestern;
					setList();
				}
				else
					getFoodData();
				
				resolveTopTabBtnStyles();
			}
		});

	}
	
	/**
	 * Android runs this after onCreate and on every return to the foreground, so it both starts
	 * the first load and reloads the detail and food data later.
	 */
	protected void onResume() {
		super.onResume();
		if(shouldRefresh){
			getRestDetail();
		}
		else
			shouldRefresh = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EatMifanApplication app = (EatMifanApplication)getApplication();
		// Compares by identity, so a newer instance that has already registered itself is not
		// cleared.
		if(app.foodListActivity == this){
			app.foodListActivity = null;
		}
	}
	
	private void showMenu(){
		// The categories exist only once the food data has loaded.
		if(filterAdapter==null) return;
		filterAdapter.notifyDataSetChanged();
		filterLayout.setVisibility(View.VISIBLE);
		filterBtn.setImageResource(R.drawable.filter_pressed);
	}
	
	private void hideMenu(){
		filterLayout.setVisibility(View.GONE);
		filterBtn.setImageResource(R.drawable.filter_normal);
	}
	
	/**
	 * Sums ordered quantities for one category, or for all of them when classifyIndex is -1. Any
	 * other index must be in range for foodClassifyList.
	 */
	public int getFoodAmountOf(int classifyIndex){
		int result = 0;
		if(classifyIndex==-1){
			for(FoodClassify foodClassify:foodClassifyList){
				result+=getFoodAmountOfSingleClassify(foodClassify);
			}
		}
		else{
			FoodClassify foodClassify = foodClassifyList.get(classifyIndex);
			result += getFoodAmountOfSingleClassify(foodClassify);
		}
		return result;
	}
	
	/**
	 * A food with is_combo 0 is counted from cartList. Any other value is counted from comboList
	 * through ComboUtil by the food id.
	 */
	public int getFoodAmountOfSingleClassify(FoodClassify foodClassify){
		int result = 0;
		for(Food food:foodClassify.foods){
			if(food.is_combo==0){
				result+=CartCache.getAmount(food.id,cartList);
			}
			else{
				result+=ComboUtil.getComboAmount(comboList, food.id);
			}
		}
		return result;
	}
	
	/**
	 * With All selected, the index runs across categories in order. For categories of 3 and 2
	 * foods, index 4 is the second food of the second category. An index past the end returns
	 * null.
	 */
	public Food getFoodAt(int index){
		Food  food = null;
		if(selectedClassifyIndex==-1){

			int totalPre = 0;
			for(FoodClassify classify:foodClassifyList){
				for(Food f:classify.foods){
					if(index==totalPre){
						food = f;
						return food;
					}
					totalPre++;
				}
			}
			
		}
		else{
			FoodClassify classify = foodClassifyList.get(selectedClassifyIndex);
			food = classify.foods.get(index);
		}
		return food;
	}
	
	/**
	 * Returns 0 before food loads. Categories with null food lists are skipped in the All view.
	 */
	public  int getTotalCount(){
		int result = 0;
		if(foodClassifyList==null || foodClassifyList.size()==0) return 0;
		if(selectedClassifyIndex==-1){

			for(FoodClassify classify:foodClassifyList){
				if(classify!=null && classify.foods != null){
					result+=classify.foods.size();
				}
			}
			
		}
		else{
			FoodClassify classify = foodClassifyList.get(selectedClassifyIndex);
			if(classify.foods != null){
				result = classify.foods.size();
			}
		}
		return result;
	}
	
	/**
	 * Returns a category name only when the food at index is the first food of its category,
	 * compared by id. Every other row gives null, so a non-null result marks where a category
	 * starts.
	 */
	public String getClassifyName(int index){
		if(selectedClassifyIndex==-1){
			for(FoodClassify classify:foodClassifyList){
				if(classify.foods.get(0).id.equals(getFoodAt(index).id))
					return classify.classify;
			}
		}
		else{
			FoodClassify classify = foodClassifyList.get(selectedClassifyIndex);
			if(classify.foods.get(0).id.equals(getFoodAt(index).id)){
				return classify.classify;
			}
		}
		return null;
	}
	
	/**
	 * Sends totalList, not the filtered or tab view, so the cart page sees foods of both styles.
	 */
	public void getToNext(){
		Intent intent = new Intent(this,CartActivity.class);
		intent.putExtra("restDetail", restDetail);
		intent.putExtra("foodClassifyList", totalList);
		startActivity(intent);
	}
	
	private void settleFav(){
		// Needs restDetail loaded. The choice follows the last known is_favorite, which the fav
		// handlers update on success.
		if(restDetail.is_favorite==1){
			cancelFav();
		}
		else{
			addToFav();
		}
	}

	/**
	 * Order matters: notifyCartChanged reloads comboList from the cache before
	 * checkComboStillInFood prunes it against totalList. The name list starts with "All" so that
	 * list positions line up with selectedClassifyIndex + 1.
	 */
	private void setList(){
		adapter.notifyDataSetChanged();
		notifyCartChanged();
		checkComboStillInFood();
		classifyNameList = new ArrayList<String>();
		classifyNameList.add("All");
		for(FoodClassify item:foodClassifyList){
			classifyNameList.add(item.classify);
		}
		// A new filter adapter is created on every load or tab switch.
		filterAdapter = new ClassifyFilterAdapter(this);
		filterListView.setAdapter(filterAdapter);
		filterListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				selectedClassifyIndex = position-1;
				filterAdapter.notifyDataSetChanged();
				filterLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
		
	}

	
	/**
	 * Drops each combo whose id matches no food anywhere in totalList, then writes the pruned list
	 * back to ComboCache. A null or empty list returns without saving.
	 */
	private void checkComboStillInFood(){
		if(comboList==null || comboList.size()==0) return;
		Iterator<FoodWithCombo> iterator = comboList.iterator();
		while(iterator.hasNext()){
			if(!isComboExist(iterator.next())){
				iterator.remove();
			}
		}
		ComboCache.save(restaurantId,comboList,this);
	}
	
	/**
	 * Linear scan of every food in every category. Categories with null food lists are skipped.
	 */
	private boolean isComboExist(FoodWithCombo combo){
		for(FoodClassify classify:totalList){
			if(classify.foods==null) continue;
			for(Food food:classify.foods){
				if(food.id.equals(combo.id))return true;
			}
		}
		return false;
	}
	
	LinearLayout imageLayout;
	FrameLayout tabLayout;
	View tabAsia;
	View tabWestern;
	ImageView tagIv;
	/**
	 * 0 means no tab chosen yet, 1 means Asian and 2 means Western. The value survives reloads, so
	 * only the first setDetailUI picks a default.
	 */
	int tabChoose = 0;
	Button submitBtn;

	private void setDetailUI(){
		TextView address = (TextView) detailLayout.findViewById(R.id.foodlist_rest_address);
		TextView time = (TextView) detailLayout.findViewById(R.id.foodlist_rest_time);
		TextView des = (TextView) detailLayout.findViewById(R.id.foodlist_rest_des);
		TextView service = (TextView) detailLayout.findViewById(R.id.foodlist_services);
		
		address.setTypeface(tf);
		des.setTypeface(tf);
		time.setTypeface(tf);
		service.setTypeface(tf);
		
		TextView titleAddress = (TextView) detailLayout.findViewById(R.id.foodlist_address_title);
		titleAddress.setTypeface(tfBold);
		
		TextView hoursTitle = (TextView) detailLayout.findViewById(R.id.foodlist_hours_title);
		hoursTitle.setTypeface(tfBold);
		
		TextView serviceTitle = (TextView) detailLayout.findViewById(R.id.foodlist_services_title);
		serviceTitle.setTypeface(tfBold);
		
		TextView statusText = (TextView) detailLayout.findViewById(R.id.food_status_text);
		statusText.setTypeface(tfBold);
		View topLine = detailLayout.findViewById(R.id.food_status_line_top);
		View bottomLine = detailLayout.findViewById(R.id.food_status_line_bottom);
		
		// Looked up on the activity rather than the header, and set to half the screen width.
		LinearLayout hoursLayout = (LinearLayout) findViewById(R.id.foodlist_hours_layout);
		hoursLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2, LayoutParams.WRAP_CONTENT));
		
		contentLayout.setVisibility(View.VISIBLE);
		title.setText(restDetail.name);
		// Strips these country suffixes, for example "12 Main St, Toronto, Canada" becomes "12
		// Main St, Toronto".
		String addressStr = restDetail.address.replace(", United States", "");
		addressStr = addressStr.replace(", Canada", "");
		address.setText(addressStr);
		
		
		des.setText(restDetail.description);
		if(restDetail.business_time_status==1){
			time.setText(restDetail.business_time_start+" - "+restDetail.business_time_end);
		}
		else{
			time.setText("Closed");
		}
		// The status comes from two flags. Both set gives OPEN NOW; only is_external gives OPEN
		// FOR DELIVERY; only is_internal gives OPEN FOR PICKUP. Anything else gives NOT OPEN NOW
		// in opaque red, and the open cases use opaque green.
		if(restDetail.is_external==1 && restDetail.is_internal==1){
			statusText.setText("OPEN NOW");
			statusText.setTextColor(0xff00ff00);
			topLine.setBackgroundColor(0xff00ff00);
			bottomLine.setBackgroundColor(0xff00ff00);
		}
		else{
			if(restDetail.is_external==1 && restDetail.is_internal!=1){
				statusText.setText("OPEN FOR DELIVERY");
				statusText.setTextColor(0xff00ff00);
				topLine.setBackgroundColor(0xff00ff00);
				bottomLine.setBackgroundColor(0xff00ff00);
			}
			else if(restDetail.is_external!=1 && restDetail.is_internal==1){
				statusText.setText("OPEN FOR PICKUP");
				statusText.setTextColor(0xff00ff00);
				topLine.setBackgroundColor(0xff00ff00);
				bottomLine.setBackgroundColor(0xff00ff00);
			}
			else{
				statusText.setText("NOT OPEN NOW");
				statusText.setTextColor(0xffff0000);
				topLine.setBackgroundColor(0xffff0000);
				bottomLine.setBackgroundColor(0xffff0000);
			}
		}
		// Only three flag combinations set the service text. If neither method is supported, the
		// text is left as the layout had it.
		if(restDetail.is_support_external==1 && restDetail.is_support_internal==1){
			service.setText(getString(R.string.deliver_method_content_both));
		}
		else{
			if(restDetail.is_support_external==1 && restDetail.is_support_internal==0){
				service.setText(getString(R.string.deliver_method_content_out));
			}
			else if(restDetail.is_support_external==0 && restDetail.is_support_internal==1){
				service.setText(getString(R.string.deliver_method_content_self));
			}
		}
		
		if(restDetail.is_favorite==1){
			menuFav.setImageResource(R.drawable.fav_selected);
		}
		else{
			menuFav.setImageResource(R.drawable.fav_unselected);
		}
		
		// Cleared first because this method runs on every successful detail reload.
		imageLayout.removeAllViews();
		// img is a comma-separated list of names, each appended to a fixed base path to build the
		// image address.
		if(restDetail.img!=null && restDetail.img.length()>0){
			final String[] strArray= restDetail.img.split(",");
			// Each thumbnail is a square of width/6 followed by a spacer of width/14. On a 1080 px
			// screen that is 180 px images with 77 px gaps. The tag stores the index at which the
			// browser opens.
			if(strArray!=null && strArray.length>0 && strArray.length<=3){
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(screenWidth/6, screenWidth/6);
				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(screenWidth/14, screenWidth/6);
				for(int i=0;i<strArray.length;i++){
					String item = strArray[i];
					CircleImageView iv = new CircleImageView(this);
					iv.setTag(i);
					iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FoodListActivity.this,ImgBrowser.class);
							intent.putExtra("list", strArray);
							intent.putExtra("index", (Integer)v.getTag());
							startActivity(intent);
						}
					});
					iv.setLayoutParams(p1);
					ImageLoader.getInstance().displayImage("http://www.restaurant-media.example/"+item, iv,displayImageOptions);
					View space = new View(this);
					space.setLayoutParams(p2);
					imageLayout.addView(iv);
					imageLayout.addView(space);
				}
			}

			// With four or more images only the first three are shown, followed by a "More" label
			// that opens the browser at index 3.
			if(strArray!=null && strArray.length>3){
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(screenWidth/6, screenWidth/6);
				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(screenWidth/14, screenWidth/6);
				for(int i=0;i<3;i++){
					String item = strArray[i];
					CircleImageView iv = new CircleImageView(this);
					iv.setTag(i);
					iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FoodListActivity.this,ImgBrowser.class);
							intent.putExtra("list", strArray);
							intent.putExtra("index", (Integer)v.getTag());
							startActivity(intent);
						}
					});
					iv.setLayoutParams(p1);
					ImageLoader.getInstance().displayImage("http://www.restaurant-media.example/"+item, iv,displayImageOptions);
					View space = new View(this);
					space.setLayoutParams(p2);
					imageLayout.addView(iv);
					imageLayout.addView(space);
				}
				TextView tv = new TextView(this);
				tv.setText("More");
				tv.setTypeface(tf);
				tv.setTextSize(18);
				tv.setTextColor(getResources().getColor(R.color.text));
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FoodListActivity.this,ImgBrowser.class);
						intent.putExtra("list", strArray);
						intent.putExtra("index", 3);
						startActivity(intent);
					}
				});
				tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageLayout.addView(tv);
			}
		}
		
		// The Asian/Western tabs appear only for multi-style restaurants.
		if(restDetail.is_mult_style==1){
			tabLayout.setVisibility(View.VISIBLE);

		}
		else{
			tabLayout.setVisibility(View.GONE);

		}
		if(tabChoose==0){
			// The first default follows the app language: setting 2 picks the Asian tab, and
			// anything else picks the Western tab.
			if(Settings.getLanguage(this)==2){
				tabChoose=1;
			}
			else tabChoose = 2;
		}
		resolveTopTabBtnStyles();
		// Food is fetched only after the detail, because the food handler branches on
		// restDetail.is_mult_style.
		getFoodData();

		
	}
	
	private void resolveTopTabBtnStyles(){
		if(tabChoose==1){
			tagIv.setImageResource(R.drawable.tag_asian);
		}
		else{
			tagIv.setImageResource(R.drawable.tag_western);
		}
	}
	
	/**
	 * A case-insensitive substring match over totalList, so both styles are searched. Matching
	 * foods are regrouped under copies of their category names, in their original order, and empty
	 * categories are left out.
	 */
	private void search(String keyword){
		ArrayList<FoodClassify> resultList = new ArrayList<FoodClassify>();
		// Nothing is searched until the food data has loaded.
		if(totalList==null) return;
		for(FoodClassify classify:totalList){
			FoodClassify resultClassify = null;
			for(Food food:classify.foods){
				if(food.name.toLowerCase().contains(keyword.trim().toLowerCase())){
					if(resultClassify==null){
						resultClassify = new FoodClassify();
						resultClassify.classify  = classify.classify;
						resultClassify.foods = new ArrayList<Food>();
					}
					resultClassify.foods.add(food);
				}
			}
			if(resultClassify!=null){
				resultList.add(resultClassify);
			}
		}
		if(resultList.size()==0){
			showToast("No result");
		}
		else{
			Intent intent = new Intent(this,SearchFoodResultActivity.class);
			intent.putExtra("foodClassifyList", resultList);
			intent.putExtra("id", restaurantId);
			startActivity(intent);
		}
	}
	
	
	private void addToFav(){
		// Local state changes only on result_code 1. Any other parsed result shows the server's
		// message, and an unparsable reply shows a generic error.
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this,false){
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result =  GSONUtil.getInstance().getResult(content, BaseResult.class);
				if(result!=null && result.result_code==1){
					restDetail.is_favorite = 1;
					menuFav.setImageResource(R.drawable.fav_selected);
				}
				else if(result!=null){
					showToast(result.result_msg);
				}
				else{
					showToast("Server Error");
				}
			};
		};
		FavInterface.add("1", restaurantId, this, handler);
	}
	
	/**
	 * Mirrors addToFav, clearing is_favorite and the icon on success.
	 */
	private void cancelFav(){
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this,false){
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result =  GSONUtil.getInstance().getResult(content, BaseResult.class);
				if(result!=null && result.result_code==1){
					restDetail.is_favorite = 0;
					menuFav.setImageResource(R.drawable.fav_unselected);
				}
				else if(result!=null){
					showToast(result.result_msg);
				}
				else{
					showToast("Server Error");
				}
			};
		};
		FavInterface.cancel("1", restaurantId, this, handler);
	}
	
	/**
	 * On success this replaces restDetail and runs setDetailUI, which goes on to request the food
	 * list.
	 */
	private void getRestDetail(){
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this,true){
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetRestDetailResult result = GSONUtil.getInstance().getResult(content, GetRestDetailResult.class);
				if(result!=null && result.result_code==1){
					restDetail = result.result;
					setDetailUI();

				}
				else if(result!=null){
					showToast(result.result_msg);
				}
				else{
					showToast("Server Error");
				}
			};
		};
		RestInterface.getDetail(restaurantId, this, handler);
	}
	
	/**
	 * True when the list holds a category with the same classify name.
	 */
	private boolean isExist(FoodClassify item,ArrayList<FoodClassify> list){
		for(FoodClassify fc:list){
			if(item.classify.equals(fc.classify)) return true;
		}
		return false;
	}
	
	/**
	 * Requests the food list for restaurantId and the current tabChoose. On success the reply is
	 * parsed by is_mult_style: 0 gives one list that is both shown and total, 1 gives separate
	 * Asian and Western lists, and any other value is ignored.
	 */
	private void getFoodData(){
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this,true){
			public void onSuccess(String content) {
				super.onSuccess(content);
				switch (restDetail.is_mult_style) {
				case 0:
					GetFoodListResult resultSingle = GSONUtil.getInstance().getResult(content, GetFoodListResult.class);
					if(resultSingle!=null && resultSingle.result_code==1 && resultSingle.result!=null){
						foodClassifyList = resultSingle.result;
	            		totalList = foodClassifyList;
	            		setList();
					}
					else if(resultSingle!=null)
						showToast(resultSingle.result_msg);
					else
						showToast("Server Error");
					break;
				case 1:
					GetMultiFoodResult result = GSONUtil.getInstance().getResult(content, GetMultiFoodResult.class);
					if(result!=null && result.result_code==1){
						foodClassifyListForAsia = result.result.asian_style;
						foodClassifyListForWestern = result.result.western_style;
	            		// totalList holds every Asian classify, then every Western one, so a Western
	            		// classify sharing an Asian one's name still brings its foods. Pricing, combo
	            		// pruning, search and the cart page all work on totalList.
	            		totalList = new ArrayList<FoodClassify>();
	            		totalList.addAll(foodClassifyListForAsia);
	            		totalList.addAll(foodClassifyListForWestern);
	            		// Any tabChoose other than 1 shows the Western list.
	            		if(tabChoose==1)
	            			foodClassifyList = foodClassifyListForAsia;
	            		else 
	            			foodClassifyList = foodClassifyListForWestern;
	            		setList();
					}
					else if(result!=null)
						showToast(result.result_msg);
					else
						showToast("Server Error");
					break;

				default:
					break;
				};
			};
		};
		FoodInterface.getList(this, restaurantId, tabChoose, handler);
	}
	
	/**
	 * Checks that the restaurant is in business, then reprices from a fresh cart read plus combos.
	 * Cart items with no matching food are skipped. For example, 2 × 12.5 + 4.999 gives 29.999,
	 * which rounds to 30.0 and passes a min_cash of 30. A zero total returns false with no
	 * message.
	 */
	public boolean checkSubmit(){
		if(restDetail.is_business!=1){
			showToast("Temporarily closed");
			return false;
		}
		
		cartList = CartCache.getCartList(this, restaurantId);
		totalPrice = 0;
		if(cartList!=null && cartList.size()>0){
			for(int i=0;i<cartList.size();i++){
				CartItem item = cartList.get(i);
				Food food = getFoodFromCartItem(item);
				if(food!=null)
					totalPrice+=food.rate*item.amount;
			}
		}
		if(comboList!=null && comboList.size()>0){
			totalPrice+= ComboUtil.getTotalPrice(comboList);
		}
		BigDecimal bd1 = new BigDecimal(totalPrice);  
		bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalPrice = bd1.doubleValue();
		if(totalPrice==0) return false;
		if(restDetail.min_cash<=totalPrice)
			return true;
		else{
			showToast("Your order does not currently meet the minimum delivery amount of $"+String.valueOf(restDetail.min_cash)+" for this store");
			return false;
		}
	}
	
	/**
	 * Reloads cart and combos from the caches and sums the price and count of cart items found in
	 * totalList. It then rebuilds the badge and total text, and is called from setList.
	 */
	public void notifyCartChanged(){
		cartList = CartCache.getCartList(this, restaurantId);
		comboList = ComboCache.getComboList(restaurantId, this);
		totalPrice = 0;
		int totalAmount = 0;
		if(cartList!=null && cartList.size()>0){
			for(int i=0;i<cartList.size();i++){
				CartItem item = cartList.get(i);
				Food food = getFoodFromCartItem(item);
				if(food!=null){
					totalPrice+=food.rate*item.amount;
					totalAmount+=item.amount;
				}
			}
		}
		// Combos count toward the badge only for multi-style restaurants. The total, like
		// checkSubmit, adds combo prices whenever comboList is non-empty.
		if(restDetail.is_mult_style==1)
			totalAmount+=ComboUtil.getComboAmountTotal(comboList);
		// A local width that shadows the field, read again from the display.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The old badge is removed before a new one is added, so repeated calls keep a single
		// badge.
		submitLayout.removeView(circleTv);
		circleTv = new CircleTextView(this, getResources().getColor(R.color.orange),String.valueOf(totalAmount));
			// The badge is a square of width/18 pinned to the right, with 15 px top and 25 px
			// right margins.
			FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth/18,screenWidth/18,Gravity.RIGHT);
			fp.setMargins(0, 15,25, 0);
			circleTv.setLayoutParams(fp);
			submitLayout.addView(circleTv);
			circleTv.setText(String.valueOf(totalAmount));

		// Combo prices are added whenever comboList is non-null, whatever the restaurant style.
		if(comboList!=null)
			totalPrice+= ComboUtil.getTotalPrice(comboList);
		BigDecimal bd1 = new BigDecimal(totalPrice);  
		bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalPrice = bd1.doubleValue();
		// String.valueOf drops trailing zeros, so 30.00 shows as "$ 30.0".
		total.setText("$ "+String.valueOf(totalPrice));
	}
	
	/**
	 * Returns the first food in totalList whose id matches, or null when nothing matches or food
	 * has not loaded.
	 */
	public Food getFoodFromCartItem(CartItem cartItem){
		Food result = null;
		if(totalList==null || totalList.size()==0) return result;
		for(int i=0;i<totalList.size();i++){
			ArrayList<Food> list = totalList.get(i).foods;
			if(list!=null && list.size()>0){
				for(int j=0;j<list.size();j++){
					if(list.get(j).id.equals(cartItem.id)){
						result = list.get(j);
						return result;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the matching cart entry, or a fresh entry with amount 0 that is not added to
	 * cartList or the cache.
	 */
	public CartItem getCartItemFromFood(Food food){
		if(cartList!=null && cartList.size()>0){
			for(int i=0;i<cartList.size();i++){
				if(cartList.get(i).id.equals(food.id))
					return cartList.get(i);
			}
		}
		CartItem newItem = new CartItem();
		newItem.id = food.id;
		newItem.amount = 0;
		return newItem;
	}

}
