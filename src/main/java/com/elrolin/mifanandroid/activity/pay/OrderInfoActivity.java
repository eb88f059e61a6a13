/*
 * Shows one order's details, fetched from the server by the id in the launching intent, and keeps
 * them current on demand. onCreate registers this screen with the application object, binds the
 * views, sizes the progress circles from the screen width and then calls getData. A successful
 * response replaces the order field and runs setUI, which rebuilds the food, fee and detail rows
 * and the progress indicator for the order's processing_status. The refresh button and
 * onPushReceived send the same request again, so each reload redraws everything from the newest
 * order.
 */
package com.elrolin.mifanandroid.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.AboutActivity;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.activity.MyOrderActivity;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.cache.ComboUtil;
import com.elrolin.mifanandroid.data.order.GetOrderDetailResult;
import com.elrolin.mifanandroid.data.order.OrderDetail;
import com.elrolin.mifanandroid.data.order.OrderDetail.FoodInOrder.ComboInOrderFood;
import com.elrolin.mifanandroid.data.order.OrderDetail.FoodInOrder.ComboInOrderFood.ComboItemInOrderFood;
import com.elrolin.mifanandroid.server.OrderInterface;
import com.elrolin.mifanandroid.util.DateUtil;
import com.elrolin.mifanandroid.view.CircleTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderInfoActivity extends BaseActivity {

    /**
     * data
     */
    String orderId;
    /**
     * Stays null until the first successful response. The fill methods dereference it without
     * checks, so they must only run from setUI after its null test.
     */
    OrderDetail order;
    /**
     * Read from the "tag" extra, default false. When true, leaving this screen by the back arrow
     * or back key opens MyOrderActivity before finishing, so the user lands on the order list.
     */
    boolean shouldStartOrderList;
    /**
     * Circle diameter in pixels, 8% of the screen width using integer division, e.g. 1080 * 8 /
     * 100 = 86. Connecting lines are three times this wide.
     */
    int circleSize;
    
    /**
     * views
     */    
    LinearLayout tagLayout;
    /**
     * The three circles and two lines are recreated by setCircles on each status redraw, and the
     * container is emptied first.
     */
    LinearLayout circleLayout;
    CircleTextView circle1;
    CircleTextView circle2;
    CircleTextView circle3;
    View line1;
    View line2;
	TextView tag1;
	TextView tag2;
	TextView tag3;
	TextView refresh;
	LinearLayout restaurantLayout;
	LinearLayout foodsLayout;
	LinearLayout feeLayout;
	LinearLayout detailLayout;
	LinearLayout warningLayout;
	TextView warningTv;
	TextView warningTitle;
	TextView restNameTv;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        EatMifanApplication app = (EatMifanApplication) getApplication();
    	// The application object keeps a reference to this screen, so a push can reach
    	// onPushReceived while the screen exists. onDestroy clears it.
    	app.orderActivity = this;
        DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		circleSize = width * 8 / 100;
		ImageView backBtn = (ImageView)findViewById(R.id.order_info_back);
    	backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same exit logic as the back key in onKeyUp, so both ways out behave alike.
				if (shouldStartOrderList) {
					Intent intent = new Intent(OrderInfoActivity.this, MyOrderActivity.class);
    				startActivity(intent);
    				finish();
				} else {
					finish();
				}
			}
		});
        // The id is passed unchanged to every getOrderInfo request made by getData and refresh.
        orderId = getIntent().getStringExtra("id");
        shouldStartOrderList = getIntent().getBooleanExtra("tag", false);
        warningTitle = (TextView)findViewById(R.id.order_warning_title);    
        TextView title = (TextView)findViewById(R.id.order_top_title);
        title.setTypeface(tfBold);      
        Button callBtn = (Button)findViewById(R.id.order_call);
        callBtn.setTypeface(tfBold);
        callBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until an order has loaded. ACTION_DIAL opens the dialer with the
				// restaurant number filled in; it does not place the call itself.
				if (order != null) {
					Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_DIAL);
	                intent.setData(Uri.parse("tel:"+order.restaurant_tel));
	                startActivity(intent);
				}
			}
		});
        Button contactBtn = (Button)findViewById(R.id.order_contact);        
        contactBtn.setTypeface(tfBold);
        contactBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInfoActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
        refresh = (TextView)findViewById(R.id.order_top_refresh);
        refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh();				
			}
		});
        restNameTv = (TextView)findViewById(R.id.order_rest_name);
        restNameTv.setTypeface(tfBold);
        
        tag1 = (TextView)findViewById(R.id.order_circle_tag1);
        tag2 = (TextView)findViewById(R.id.order_circle_tag2);
        tag3 = (TextView)findViewById(R.id.order_circle_tag3);
        tag1.setTypeface(tfBold);
        tag2.setTypeface(tfBold);
        tag3.setTypeface(tfBold);
        circleLayout = (LinearLayout)findViewById(R.id.order_info_circle_layout);
        restaurantLayout = (LinearLayout)findViewById(R.id.order_rest_layout);
        foodsLayout = (LinearLayout)findViewById(R.id.order_foods_layout);
        feeLayout = (LinearLayout)findViewById(R.id.order_fees_layout);
        detailLayout = (LinearLayout)findViewById(R.id.order_details_layout);
        tagLayout = (LinearLayout)findViewById(R.id.order_tag_layout);
        warningLayout = (LinearLayout)findViewById(R.id.order_warning_layout);
        warningTv = (TextView)findViewById(R.id.order_warning_tv);
        // Called last, after every view is found, because the response handler runs setUI, which
        // writes to all of these views.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EatMifanApplication app = (EatMifanApplication) getApplication();
        // Clears the reference only if it still points here, so a newer instance that has already
        // registered itself is not unset by an older one being destroyed.
        if (app.orderActivity == this) {
            app.orderActivity = null;
        }
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true for the back key marks the event as handled. Other keys fall through to
		// the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shouldStartOrderList) {
				Intent intent = new Intent(this, MyOrderActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}			
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
    
    /**
     * Reached through the application's orderActivity reference and reloads the order from the
     * server, which redraws the whole screen.
     */
    public void onPushReceived() {
    	refresh();
    	Log.d("push", "order activity on push received");
    }
    
    private void setFoods() {
    	// Emptying the section first keeps a reload from appending a second copy of every row.
    	foodsLayout.removeAllViews();
    	ArrayList<OrderDetail.FoodInOrder> foodsList = order.foods;
    	// A null or empty food list leaves the section blank.
    	if (foodsList != null && foodsList.size() != 0 ) {
    		for (OrderDetail.FoodInOrder item : foodsList) {
    			// A food with combo choices gets a bold header row with the combined unit price.
    			// It is followed by one plain indented row for each chosen combo item across all
    			// its combos.
    			if (item.combo != null && item.combo.size() != 0) {    				
    				LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
    				TextView nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
    				TextView priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
    				nameTv.setTypeface(tfBold);
    				priceTv.setTypeface(tfBold);
    				nameTv.setText(item.name);
    				double totalPrice = ComboUtil.getTotalPriceInOrderDetail(item.combo);    				
    				// new BigDecimal(double) keeps the exact binary value, so the half-up rounding
    				// acts on that value, e.g. 3.456 becomes 3.46.
    				BigDecimal bd = new BigDecimal(totalPrice);
    				BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
    				totalPrice = bd1.doubleValue();
    				// The rounded combo total is added to the base rate before display, e.g. rate
    				// 8.5 plus combo 3.46 shows "$11.96 x 2". The sum is taken in decimal, so it
    				// prints without binary noise.
    				priceTv.setText("$" + BigDecimal.valueOf(item.rate).add(bd1).doubleValue() + " x " + item.quantity);
    				foodsLayout.addView(layout);
    				for (ComboInOrderFood comboInOrderFood : item.combo) {
    					for (ComboItemInOrderFood comboItemInOrderFood : comboInOrderFood.combo_food) {
    						LinearLayout thisLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
    						TextView thisNameTv = (TextView)thisLayout.findViewById(R.id.foods_in_order_name);
    						TextView thisPriceTv = (TextView)thisLayout.findViewById(R.id.foods_in_order_price);
    						thisNameTv.setTypeface(tf);
    						thisPriceTv.setTypeface(tf);
    						// The four leading spaces set combo items visually under their parent
    						// food.
    						thisNameTv.setText("    " + comboItemInOrderFood.name);
    						thisPriceTv.setText("$" + comboItemInOrderFood.rate + " x " + comboItemInOrderFood.quantity);
    						foodsLayout.addView(thisLayout);
    					}
    				}
    			} else {
    				LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
    				TextView nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
    				TextView priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
    				nameTv.setTypeface(tfBold);
    				priceTv.setTypeface(tfBold);
    				nameTv.setText(item.name);
    				// The rate is printed by plain double concatenation, e.g. 8.5 and 2 give "$8.5
    				// x 2", with no padding to two decimals.
    				priceTv.setText("$" + item.rate + " x " + item.quantity);
    				foodsLayout.addView(layout);
    			}    			
    		}
    	}
    }
    
    private void setFees() {
    	feeLayout.removeAllViews();
    	// The delivery charge row appears only for delivery orders. The tax, tip and discount rows
    	// follow for every order, in that order.
    	if (order.is_external == 1) {
    		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
    		TextView nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
    		TextView priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
    		nameTv.setText("Approx.Delivery Charge");
    		priceTv.setText("$" + order.express_fee);
    		feeLayout.addView(layout);
    	}
    	LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		TextView nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
		TextView priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Taxes");
		priceTv.setText("$" + order.tax_fee);
		feeLayout.addView(layout);
		layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);		
		priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Tips");
		priceTv.setText("$" + order.tip_fee);
		feeLayout.addView(layout);
		layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);		
		priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Discount");
		priceTv.setText("$" + order.coupon_fee);
		feeLayout.addView(layout);
		TextView totalTv = (TextView)findViewById(R.id.order_price_total_value);
		// The total comes straight from order.amount as sent by the server and is not summed from
		// the rows above.
		totalTv.setText("$" + order.amount);
		TextView totalTitle = (TextView)findViewById(R.id.order_price_total_title);
		totalTitle.setText("Order Total");
    }
    
    private void setDetail() {
    	detailLayout.removeAllViews();
    	LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		TextView nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
		TextView priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Date");
		// The creation time is formatted by DateUtil.
		priceTv.setText(DateUtil.getDate(order.create_time));
		detailLayout.addView(layout);
    	layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
		priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Service Type");
		// Any is_external value other than 1 is shown as pickup.
		String typeStr = "Pickup";
		if (order.is_external == 1) {
			typeStr = "Delivery";
		}
		priceTv.setText(typeStr);
		detailLayout.addView(layout);
		layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
		priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Payment Options");
		// is_cash 1 selects the cash wording, with different text for pickup and for delivery.
		// Other is_cash values show card payment. The else branch covers every is_external value
		// other than 0.
		if (order.is_external == 0) {
			if (order.is_cash == 1) {
				typeStr = "Pay upon Pickup";
			}
			else {
				typeStr = "Pay Now With Credit Cards";
			}
		} else {
			if (order.is_cash == 1) {
				typeStr = "Pay with Cash upon Delievry";
			} else {
				typeStr = "Pay Now With Credit Cards";
			}
		}
		priceTv.setText(typeStr);
		detailLayout.addView(layout);
		layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
		priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Order Instructions");
		priceTv.setText(order.user_remark);
		detailLayout.addView(layout);		
		layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
		priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Contact Person");
		// Stays an empty string when the matching info object is null or is_external is neither 0
		// nor 1.
		typeStr = "";
		if (order.is_external == 0 && order.pickup_info != null) {
			typeStr = order.pickup_info.pickup_name;
		} else if (order.is_external == 1 && order.address != null) {
			typeStr = order.address.contact_name;
		}
		priceTv.setText(typeStr);
		detailLayout.addView(layout);		
		layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
		nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
		priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
		nameTv.setText("Tel");
		typeStr = "";
		// Takes the phone from the same source as the contact person, so name and number always
		// come from the same record.
		if (order.is_external == 0 && order.pickup_info != null) {
			typeStr = order.pickup_info.pickup_tel;
		} else if (order.is_external == 1 && order.address != null) {
			typeStr = order.address.contact_tel;
		}
		priceTv.setText(typeStr);
		detailLayout.addView(layout);
		// The last row is the delivery address or the pickup time. It is omitted when the matching
		// info object is null.
		if (order.is_external == 1 && order.address != null) {
			layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
			nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
			priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
			nameTv.setText("Delivery Address");
			priceTv.setText(order.address.address);
			detailLayout.addView(layout);
		} else if (order.is_external == 0 && order.pickup_info != null) {
			layout = (LinearLayout)getLayoutInflater().inflate(R.layout.foods_in_order, null);
			nameTv = (TextView)layout.findViewById(R.id.foods_in_order_name);
			priceTv = (TextView)layout.findViewById(R.id.foods_in_order_price);
			nameTv.setText("Pickup Time");
			priceTv.setText(order.pickup_info.pickup_time);
			detailLayout.addView(layout);
		}
    }
    
    /**
     * Only the third label differs between delivery and pickup. setUI calls this before
     * setCircles, which may then overwrite tag1 with "Order Accepted" for statuses 2 and 4.
     */
    private void setTags() {
		if (order.is_external == 1) {
			tag1.setText("Order Placed");
			tag2.setText("Cooking");
			tag3.setText("Out For Delivery");
		} else {
			tag1.setText("Order Placed");
			tag2.setText("Cooking");
			tag3.setText("Done!");
		}
	}
    
    private void setCircles() {
    	circleLayout.removeAllViews();
    	// Circles are square at circleSize. Lines are three circles wide and 2 pixels tall.
    	LinearLayout.LayoutParams circleP = new LinearLayout.LayoutParams(circleSize, circleSize);
		LinearLayout.LayoutParams lineP = new LinearLayout.LayoutParams(circleSize * 3, 2);
		line1 = new View(this);
		line2 = new View(this);
		line1.setLayoutParams(lineP);
		line2.setLayoutParams(lineP);
		line1.setPadding(15, 0, 15, 0);
		line2.setPadding(15, 0, 15, 0);
    	// Only statuses 1, 2 and 4 build new circles, and setUI calls this method only for them.
    	// Any other value would reuse the circles from an earlier call, or leave them null
    	// on the first call.
    	switch (order.processing_status) {
		// Status 1 highlights only the first step: orange first circle, gray for the rest and both
		// lines.
		case 1:
			line1.setBackgroundColor(Color.LTGRAY);// gray
			line2.setBackgroundColor(Color.LTGRAY);// gray
			circle1 = new CircleTextView(this, getResources().getColor(R.color.orange), "1");
							
			circle2 = new CircleTextView(this, getResources().getColor(R.color.gray1), "2");
						
			circle3 = new CircleTextView(this, getResources().getColor(R.color.gray1), "3");
			
			tag1.setText("Order Placed");	
			break;
		// Status 2 turns the first two circles and the first line green.
		case 2:
			line1.setBackgroundColor(getResources().getColor(R.color.green));// green
			line2.setBackgroundColor(Color.LTGRAY);// gray
			circle1 = new CircleTextView(this, getResources().getColor(R.color.green), "1");
							
			circle2 = new CircleTextView(this, getResources().getColor(R.color.green), "2");
						
			circle3 = new CircleTextView(this, getResources().getColor(R.color.gray1), "3");
			
			tag1.setText("Order Accepted");	
			break;
		// Status 4 turns every circle and line green.
		case 4:
			line1.setBackgroundColor(getResources().getColor(R.color.green));// green
			line2.setBackgroundColor(getResources().getColor(R.color.green));// green
			circle1 = new CircleTextView(this, getResources().getColor(R.color.green), "1");
							
			circle2 = new CircleTextView(this, getResources().getColor(R.color.green), "2");
						
			circle3 = new CircleTextView(this, getResources().getColor(R.color.green), "3");
			
			tag1.setText("Order Accepted");

			break;
		default:
			break;
		}
    	// Added in the order circle, line, circle, line, circle, giving a horizontal three-step
    	// track.
    	circle1.setLayoutParams(circleP);
		circle2.setLayoutParams(circleP);
		circle3.setLayoutParams(circleP);
		circleLayout.addView(circle1);
		circleLayout.addView(line1);
		circleLayout.addView(circle2);
		circleLayout.addView(line2);
		circleLayout.addView(circle3);
    }
    
    private void setUI() {
    	if (order != null) {
    		restNameTv.setText(order.restaurant_name);
            // The listener is replaced on every load. It opens the restaurant's food list using
            // the current order's restaurant_id.
            restaurantLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderInfoActivity.this,FoodListActivity.class);
                    intent.putExtra("id",order.restaurant_id);
                    startActivity(intent);
				}
			});
            setFoods();
            setFees();
            setDetail();
            // Made visible again on every load, so a status 3 result that hid them does not keep
            // them hidden after a later status.
            circleLayout.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
            // Status 3 hides the progress circles and tags and shows the restaurant's reject
            // remark. Status 4 (completed) fills every step. Any other status leaves the warning
            // text and circles as they were.
            switch (order.processing_status) {
			case 1:
				// The status 1 message ends with "delivery" or "pickup" depending on the order
				// type.
				if (order.is_external == 1) {
					warningTv.setText("Cheers! Your order has been received by the restaurant."
							+ "We\u2019ll send you another note when your order is ready for delivery.");
				} else {
					warningTv.setText("Cheers! Your order has been received by the restaurant."
							+ "We\u2019ll send you another note when your order is ready for pickup.");
				}
				setTags();
				setCircles();
				warningTitle.setText("Order Status"); 				
				break;
			case 2:
				// For status 2, delivery orders get an on-its-way message and pickup orders get a
				// ready-for-pickup message.
				if (order.is_external == 1) {
					warningTv.setText("Your order is on its way. So sit back relax and enjoy!");
				} else {
					warningTv.setText("Your order is ready for pickup!");
				}
				setTags();
				setCircles();
				warningTitle.setText("Order Status"); 							
				break;
			case 3:
				circleLayout.setVisibility(View.GONE);
				tagLayout.setVisibility(View.GONE);				
				warningTv.setText(order.reject_remark);
				warningTitle.setText("Order Declined"); 
				break;
			// Status 4 sets no message, so warningTv keeps whatever text it had from the layout or
			// an earlier load.
			case 4:
				setTags();
				setCircles();
				warningTitle.setText("Order Status");
				break;
			default:
				break;
			}
    	} 		
    }
    
    private void refresh() {
    	// super.onSuccess runs before parsing so the base handler's own handling of the response
    	// happens first.
    	AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetOrderDetailResult result = GSONUtil
                        .getInstance().getResult(content,
                                GetOrderDetailResult.class);
                // Success needs result_code 1 and a non-null result. Otherwise the server's
                // result_msg is toasted, or "Server Error" when the content could not be parsed at
                // all. In both failure cases the screen keeps its previous order.
                if (result != null && result.result_code == 1 && result.result != null) {
                	order = result.result;
                	setUI();
                } else if (result != null) {
                    showToast(result.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };
		// Used by the refresh button and by pushes. It replaces order and redraws only after a
		// successful reply.
		OrderInterface.getOrderInfo(orderId, this, handler);
    }
    /**
     * The first load, started from onCreate. Its response handling matches refresh, so a failed
     * first load leaves order null and the call button inactive.
     */
    private void getData() {
    	AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetOrderDetailResult result = GSONUtil
                        .getInstance().getResult(content,
                                GetOrderDetailResult.class);
                if (result != null && result.result_code == 1 && result.result != null) {
                	order = result.result;
                	setUI();
                } else if (result != null) {
                    showToast(result.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };
		OrderInterface.getOrderInfo(orderId, this, handler);
    }
}
