/*
 * Shows one restaurant's cart as dish rows from CartCache plus a footer of combos from ComboCache,
 * with a total shown under the list. Each dish is priced at the rate of the Food with the same id
 * in the foodClassifyList extra; combos are priced by ComboUtil, and the sum is rounded half-up to
 * cents. Submitting first checks that the restaurant is open, that the total is non-zero and that
 * it reaches min_cash. It then shows a chooser for pickup (method 1) or delivery (method 2) and
 * passes the cart, restaurant, method and total to SubmitOrderActivity. The activity is registered
 * on the application as cartActivity from onCreate until onDestroy.
 */
package com.elrolin.mifanandroid.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.ComboActivity;
import com.elrolin.mifanandroid.adapter.CartListAdapter;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.cache.CartCache;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.cache.ComboCache;
import com.elrolin.mifanandroid.cache.ComboUtil;
import com.elrolin.mifanandroid.data.food.Food;
import com.elrolin.mifanandroid.data.food.FoodClassify;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.elrolin.mifanandroid.data.restaurant.RestaurantDetail;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CartActivity extends BaseActivity {

	
	/**
	 * Created once in onCreate and only notified after that; it is given this activity, not a
	 * list.
	 */
	CartListAdapter adapter;

	/**
	 * Reloaded from CartCache by notifyCartChanged, checkSubmit and the delete dialog, so it
	 * always mirrors the cache after those calls.
	 */
	public ArrayList<CartItem> cartList;

	/**
	 * Reloaded only in onCreate and refreshCombos; the plus and minus buttons change its elements
	 * in place and then save the whole list.
	 */
	public ArrayList<FoodWithCombo> comboList;

	/**
	 * Kept so refreshCombos can remove the previous footer before adding a rebuilt one.
	 */
	View lastFootView;

	TextView total;

	ListView lv;

	/**
	 * Holds the total from the most recent notifyCartChanged or checkSubmit, rounded to cents;
	 * submit sends this value as foodPrice.
	 */
	double totalPrice = 0;

	FrameLayout chooseLayout;

	Button deliveryBtn,pickupBtn;

	public RestaurantDetail restDetail;

	public ArrayList<FoodClassify> foodClassifyList;

	/**
	 * Starts from the intent, with -1 if absent, and is overwritten by the chooser button just
	 * before submit runs.
	 */
	int method;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		EatMifanApplication app=(EatMifanApplication) getApplication();
		// Stored on the application so other screens can reach this cart, until it is destroyed.
		app.cartActivity=this;

		//初始化view
		TextView titleTv = (TextView) findViewById(R.id.cart_top_title);
		titleTv.setTypeface(tfBold);

		total = (TextView) findViewById(R.id.activity_cart_total);
		total.setTypeface(tfBold);
		lv = (ListView) findViewById(R.id.activity_cart_lv);
		Button submit = (Button) findViewById(R.id.activity_cart_submit);
		submit.setTypeface(tfBold);



		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkSubmit()){
					chooseLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		restDetail = (RestaurantDetail) getIntent().getSerializableExtra("restDetail");
		foodClassifyList=(ArrayList<FoodClassify>) getIntent().getSerializableExtra("foodClassifyList");
		// restDetail must be present, because its id is read right away. foodClassifyList has to
		// be set before getCartItemCount runs, since the menu lookup depends on it.
		method=getIntent().getIntExtra("method", -1);
		cartList=CartCache.getCartList(this, restDetail.id);
		// Called for its side effect: items whose food is no longer on the menu get amount 0 in
		// the cache, and cartList is then reloaded to reflect that.
		getCartItemCount();
		cartList=CartCache.getCartList(this, restDetail.id);

		adapter=new CartListAdapter(this);

		comboList=ComboCache.getComboList(restDetail.id, this);
		// The footer is added before setAdapter because older Android ListView versions accept
		// footers only before an adapter is set.
		if(comboList!=null && comboList.size()>0){
			lastFootView=getComboView();
			lv.addFooterView(lastFootView);
		}

		lv.setAdapter(adapter);

		chooseLayout=(FrameLayout) findViewById(R.id.cart_choose_layout);
		deliveryBtn=(Button) findViewById(R.id.cart_choose_delivery);
		pickupBtn=(Button) findViewById(R.id.cart_choose_pickup);
		deliveryBtn.setTypeface(tfBold);
		pickupBtn.setTypeface(tfBold);

		deliveryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				method=2;
				submit();	
			}
		});

		// A tap on the chooser's background, outside its buttons, hides it without submitting.
		chooseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseLayout.setVisibility(View.GONE);
			}
		});

		pickupBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				method=1;
				submit();		
			}
		});

		// Delivery is offered only when is_external is 1, and pickup only when is_internal is 1.
		if(restDetail.is_external==1){
			deliveryBtn.setVisibility(View.VISIBLE);
		}else{
			deliveryBtn.setVisibility(View.GONE);
		}

		if(restDetail.is_internal==1){
			pickupBtn.setVisibility(View.VISIBLE);
		}else{
			pickupBtn.setVisibility(View.GONE);
		}


		notifyCartChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EatMifanApplication app=(EatMifanApplication) getApplication();
		// Clears the reference only if it still points at this instance, so a newer cart screen
		// that registered itself is not unset.
		if(app.cartActivity==this){
			app.cartActivity=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCombos();
	}

	/**
	 * Runs on every resume so combo edits made in ComboActivity appear. The footer is rebuilt from
	 * the cache rather than updated in place, and the total is recomputed from the reloaded list.
	 */
	private void refreshCombos() {
		comboList=ComboCache.getComboList(restDetail.id, this);
		if(comboList!=null && comboList.size()>0){
			if(lastFootView!=null){
				lv.removeFooterView(lastFootView);
			}
			lastFootView=getComboView();
			lv.addFooterView(lastFootView);
		}else{
			lv.removeFooterView(lastFootView);
			lastFootView=null;
		}
		notifyCartChanged();
	}

	/**
	 * Builds one row per combo. Each price is rounded to cents and split at the '.' into a dollar
	 * view and a cents view. For example, 12.5 becomes "12.50", then the double 12.5 and the
	 * string "12.5", so the views read "$12" and ".5".
	 */
	private View getComboView() {
		LinearLayout result=new LinearLayout(this);
		result.setOrientation(LinearLayout.VERTICAL);


		for(final FoodWithCombo combo:comboList){//每一个被点了的combo
			final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.adapter_combo_in_cart, null);
			TextView nameTv=(TextView) layout.findViewById(R.id.adapter_cart_combo_name);
			nameTv.setTypeface(tf);
			nameTv.setText(combo.name);
			double totalPrice=ComboUtil.getPrice(combo);
			BigDecimal bd=new BigDecimal(totalPrice);  
			BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);  
			final String price=String.valueOf(bd1.doubleValue());
			final TextView priceTv=(TextView) layout.findViewById(R.id.adapter_cart_combo_price);
			final TextView priceSecondTv=(TextView) layout.findViewById(R.id.adapter_cart_combo_price_second);
			priceTv.setTypeface(tf);
			priceSecondTv.setTypeface(tf);
			if(price.contains(".")){
				int index=price.indexOf('.');
				priceTv.setText("$"+price.substring(0, index));
				priceSecondTv.setText(price.substring(index));
			}else{
				priceTv.setText("$"+price);
			}

			final TextView amountTv=(TextView) layout.findViewById(R.id.adapter_cart_combo_amount);
			amountTv.setTypeface(tf);
			amountTv.setText(String.valueOf(combo.amount));

			ImageView minusBtn=(ImageView) layout.findViewById(R.id.adapter_cart_combo_minus);
			ImageView plusBtn=(ImageView) layout.findViewById(R.id.adapter_cart_combo_plus);
			minusBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Above 1 the amount is decreased and the whole combo list is saved. At
					// exactly 1 the user is asked whether to delete the combo instead.
					if(combo.amount>1){
						combo.amount--;
						amountTv.setText(String.valueOf(combo.amount));
						ComboCache.save(restDetail.id, comboList, CartActivity.this);
						notifyCartChanged();
					}else if(combo.amount==1){
						AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
						builder.setMessage("Delete this combo item from you order?")
						.setCancelable(true)
						.setPositiveButton("Delete",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The deleted combo still has a row in the footer, so
								// refreshCombos rebuilds the footer and the total from the
								// reloaded cache.
								ComboCache.delete(restDetail.id, combo, CartActivity.this);								
								notifyCartChanged();
								// The deleted combo still has a row in the footer, so the footer
								// and the total are rebuilt from the reloaded cache.
								refreshCombos();
							}
						})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();	
					}
				}
			});
			plusBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The amount has no upper limit; the whole combo list is saved after each
					// change.
					combo.amount++;
					amountTv.setText(String.valueOf(combo.amount));
					ComboCache.save(restDetail.id, comboList, CartActivity.this);
					notifyCartChanged();
				}
			});

			// The combo is stored as the tag and read back in the click handler, which opens
			// ComboActivity in edit mode for this restaurant.
			layout.setTag(combo);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FoodWithCombo combo=(FoodWithCombo) v.getTag();
					Intent intent=new Intent(CartActivity.this, ComboActivity.class);
					intent.putExtra("combo", combo);
					intent.putExtra("restId", restDetail.id);
					intent.putExtra("mode", "edit");
					startActivity(intent);
				}
			});
			result.addView(layout);
		}
		return result;
	}

	/**
	 * Lowers the item's amount by one and writes it through CartCache before reloading cartList,
	 * so the adapter and the total see the cache's state.
	 */
	public void showDelete(final CartItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
		builder.setMessage("Delete this dish from your order?")
		.setCancelable(true)
		.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						item.amount--;
						CartCache.changeAmount(restDetail.id, item.id,
								item.amount, CartActivity.this);
						cartList = CartCache.getCartList(CartActivity.this, restDetail.id);
						adapter.notifyDataSetChanged();
						notifyCartChanged();
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();									
	}

	/**
	 * Returns false with no message when the total is zero. Example: two dishes at 4.50 plus a
	 * combo at 3.25 give 12.25; with min_cash 15 the toast is shown and the order is rejected.
	 * Combos come from comboList as last loaded, not from a fresh cache read.
	 */
	public boolean checkSubmit(){
		if(restDetail.is_business!=1){
			showToast("Temporarily closed");
			return false;
		}
		cartList=CartCache.getCartList(this, restDetail.id);
		totalPrice=0;
		if(cartList!=null && cartList.size()>0){
			for(int i=0;i<cartList.size();i++){
				CartItem item = cartList.get(i);
				Food food = getFoodFromCartItem(item);
				if(food!=null){
					totalPrice += food.rate * item.amount;
				}
			}	
		}
		if(comboList!=null && comboList.size()>0){
			totalPrice+=ComboUtil.getTotalPrice(comboList);
		}
		BigDecimal bd = new BigDecimal(totalPrice);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalPrice=bd1.doubleValue();
		if(totalPrice==0){
			return false;
		}else if(restDetail.min_cash>totalPrice){
			showToast("Your order does not currently meet the minimum delivery amount of $" + String.valueOf(restDetail.min_cash) + " for this store");
			return false;
		}
		return true;

	}
	/**
	 * Copies each food's current name into its cart item before sending; items with no matching
	 * food keep their existing name.
	 */
	private void submit() {
		Intent intent=new Intent(this, SubmitOrderActivity.class);

		if(cartList!=null && cartList.size()>0){
			for (CartItem cartItem : cartList) {
				Food food = getFoodFromCartItem(cartItem);
				if(food!=null){
					cartItem.name=food.name;
				}

			}
		}

		intent.putExtra("list", cartList);
		intent.putExtra("restaurant", restDetail);
		intent.putExtra("method", method);
		intent.putExtra("foodPrice", totalPrice);
		startActivity(intent);
	}

	/**
	 * Counts the cart items that still match a menu food. Example: three items with one missing
	 * returns 2, and the missing one's amount is set to 0 in the cache.
	 */
	public int getCartItemCount(){
		int result=0;
		if(cartList!=null && cartList.size()>0){
			result=cartList.size();
			for(final CartItem item:cartList){
				Food food=getFoodFromCartItem(item);
				if(food==null){//已经不存在该food
					CartCache.changeAmount(restDetail.id, item.id, 0, this);
					result--;
				}
			}
		}
		return result;
	}

	/**
	 * Reloads cartList from the cache but not comboList, so combo changes are counted only through
	 * the in-place edits or refreshCombos.
	 */
	public void notifyCartChanged() {
		totalPrice =0;
		cartList=CartCache.getCartList(this, restDetail.id);
		if(cartList!=null && cartList.size()>0){
			for(int i=0;i<cartList.size();i++){
				CartItem item = cartList.get(i);
				Food food = getFoodFromCartItem(item);
				if(food!=null){
					totalPrice += food.rate * item.amount;
				}
			}	
		}
		if(comboList!=null && comboList.size()>0){
			totalPrice+=ComboUtil.getTotalPrice(comboList);
		}
		BigDecimal bd = new BigDecimal(totalPrice);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalPrice=bd1.doubleValue();
		total.setText("$ " + String.valueOf(totalPrice));
	}

	/**
	 * Searches every category in order and returns the first food whose id equals the item's id;
	 * it returns null when the menu is missing, empty or has no match.
	 */
	public Food getFoodFromCartItem(CartItem cartItem){
		Food result=null;
		if(foodClassifyList==null || foodClassifyList.size()==0){
			return result;
		}
		for(int i=0;i<foodClassifyList.size();i++){
			ArrayList<Food> list=foodClassifyList.get(i).foods;
			if(list!=null && list.size()>0){
				for(int j=0; j<list.size();j++){
					if(list.get(j).id.equals(cartItem.id)){//列表中存在
						result=list.get(j);
						return result;
					}
				}
			}
		}
		return result;
	}

}
