/*
 * Collects the final details of a restaurant order, shows the price breakdown and sends the order
 * to the server through OrderInterface. onCreate reads the restaurant, food subtotal, order method
 * and cart list from the launching intent, then builds the item list, the tip, address, coupon and
 * payment controls. The method value picks a path: 2 requires an address and fetches an express
 * fee, and any other value submits a pickup order with a pickup time, name and phone.
 * refreshPrices recomputes tax, tip, discount and total from shared fields whenever a tip, coupon
 * or express fee changes. Submitting opens a payment choice overlay, and pay routes the chosen
 * payment code to the matching submit method, whose response opens the next screen.
 */
package com.elrolin.mifanandroid.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.others.SelectAddressActivity;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.cache.CartItem;
import com.elrolin.mifanandroid.cache.ComboCache;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.data.coupon.CouponCode;
import com.elrolin.mifanandroid.data.coupon.EnabledCoupon;
import com.elrolin.mifanandroid.data.food.Combo;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.elrolin.mifanandroid.data.order.ExpressFee;
import com.elrolin.mifanandroid.data.order.GetExpressFeeResult;
import com.elrolin.mifanandroid.data.order.SubmitOrderResult;
import com.elrolin.mifanandroid.data.order.Tax;
import com.elrolin.mifanandroid.data.restaurant.RestaurantDetail;
import com.elrolin.mifanandroid.dialog.SelectPickupTimeDialog;
import com.elrolin.mifanandroid.interfaces.CartItemListProvider;
import com.elrolin.mifanandroid.server.OrderInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Implements CartItemListProvider by handing out the cart list received from the intent.
 */
public class SubmitOrderActivity extends BaseActivity implements CartItemListProvider{
   public RestaurantDetail restaurant;
   /**
    * Food subtotal from the "foodPrice" extra, 0 when absent. It is the base for the tip
    * percentages and the tax, and it is sent to the coupon screen and to the express fee request.
    */
   double foodPrice;
   /**
    * Order method from the "method" extra, 0 when absent. Only 2 takes the address path; every
    * other value, including 0, takes the pickup path.
    */
   int method;
   /**
    * Plain cart items passed in the "list" extra; both submit calls send it unchanged.
    */
   ArrayList<CartItem> foodList;
   /**
    * Combo items loaded from ComboCache for this restaurant's id. They are listed on screen and
    * sent with the order next to foodList.
    */
   ArrayList<FoodWithCombo> comboList;
   
   //需要用户输入的元素
   EditText userNameInput;
   EditText userTelInput;
   /**
    * Stays null until pickupTimeSelected stores a value; submitPickupOrder sends whatever it holds
    * at that moment.
    */
   String pickupTime;
   
   /**
    * Request code for the address picker. onActivityResult only accepts the address when that
    * screen returns RESULT_SELECT_ADDRESS_OK.
    */
   public static final int REQUEST_SELECT_ADDRESS = 0x11;
   public static final int RESULT_SELECT_ADDRESS_OK = 0x12;
   
   /**
    * Request code for the coupon picker. It can return three outcomes: a coupon (OK), a typed code
    * (CODE), or a cleared choice (CANCEL).
    */
   public static final int REQUEST_SELECT_COUPON = 0x15;
   public static final int RESULT_SELECT_COUPON_OK = 0x16;
   public static final int RESULT_SELECT_COUPON_CODE = 0x20;
   public static final int RESULT_SELECT_COUPON_CANCEL = 0x21;
   
   //显示计算过的订单信息
   TextView valueFoodTotalTv;
   TextView valueTaxTv;
   TextView valueExpressTv;
   TextView valueOffTv;
   TextView valueTotalTv;
   TextView valueTipsTv;
   
   //选择的配送地址
   Address targetAddress;
   /**
    * At most one of selectedCoupon and selectedCode is set at a time, because each
    * onActivityResult branch nulls the other. Both feed the discount, the tax base and the
    * payment-type checks.
    */
   EnabledCoupon selectedCoupon;
   CouponCode selectedCode;
   
   //配送相关标识
   TextView addressHintTv;
   TextView couponHintTv;
   
   //快递费和税等
   ExpressFee expressFee;
   /**
    * tax is created lazily by getTax. expressFee stays null until a fee request succeeds, so
    * pickup orders show a blank express value and add 0 to the total.
    */
   Tax tax;
   
   //小费
   double tips = 0;
   /**
    * The tip buttons write both tips and this field, but the text watcher re-parses the field and
    * finally sets tips.
    */
   EditText tipsInput;
   ImageView tipsBtn1;
   ImageView tipsBtn2;
   ImageView tipsBtn3;
   
   //配送时间
   LinearLayout deliveryTimeLayout;
   TextView deliveryTimeContent;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The order of setup matters. Views read by refreshPrices and solveMethod are looked up
      // before those two run at the end.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_submit_order);
      app = (EatMifanApplication)getApplication();
      
      //set font
      TextView title = (TextView)findViewById(R.id.submit_order_title);
      title.setTypeface(tfBold);
      
      // restaurant is read unconditionally from here on, so the launching intent must supply it.
      restaurant = (RestaurantDetail)getIntent().getSerializableExtra("restaurant");
      if(app != null){
         // Records this activity and the restaurant id on the application object, which is only
         // possible when the cast application is present.
         app.submitActivity = this;
         app.restId = restaurant.id;
      }
      foodPrice = getIntent().getDoubleExtra("foodPrice",0);
      method = getIntent().getIntExtra("method",0);
      
      //provide choose option
      chooseLayout = (FrameLayout)findViewById(R.id.submit_order_choose_layout);
      offLine = (Button)findViewById(R.id.submit_choose_offline);
      onLine = (Button)findViewById(R.id.submit_choose_online);
      credit = (Button)findViewById(R.id.submit_choose_credit);
      // Tapping the dimmed overlay outside the buttons hides the payment choice again without
      // submitting.
      chooseLayout.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            chooseLayout.setVisibility(View.GONE);
         }
      });
      offLine.setTypeface(tfBold);
      onLine.setTypeface(tfBold);
      credit.setTypeface(tfBold);
      
      // The cash button's label depends on the path: address orders say cash on delivery, and
      // other methods say pay on pickup.
      if(method == 2){
         offLine.setText("Pay with Cash upon Delivery");
      }else{
         offLine.setText("Pay upon Pickup");
      }
      
      //offline and online choice
      if(method == 2){
         // Button visibility follows is_cash_external: 0 hides cash, 1 shows only cash, and 2
         // shows cash plus one non-cash button. Any other value leaves the layout defaults.
         switch(restaurant.is_cash_external){
         case 0:
            offLine.setVisibility(View.GONE);
            // When payment_external is 2, the fixed card button (pay(2)) is shown. For any other
            // value, the online button is shown instead and pays with payment_external itself as
            // the code.
            if(restaurant.payment_external == 2){
               onLine.setVisibility(View.GONE);
               credit.setVisibility(View.VISIBLE);
            }else{
               onLine.setVisibility(View.VISIBLE);
               credit.setVisibility(View.GONE);
               onLine.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     // The payment code sent is the restaurant's own value, so the submit handlers
                     // route it: 1, 2 or 3 go to the card list, and 0 goes to the result screen.
                     pay(restaurant.payment_external);
                     chooseLayout.setVisibility(View.GONE);
                  }
               });
            }
            break;
         case 1:
            offLine.setVisibility(View.VISIBLE);
            credit.setVisibility(View.GONE);
            onLine.setVisibility(View.GONE);
            break;
         case 2:
            offLine.setVisibility(View.VISIBLE);
            if(restaurant.payment_external == 2){
               onLine.setVisibility(View.GONE);
               credit.setVisibility(View.VISIBLE);
            }else{
               onLine.setVisibility(View.VISIBLE);
               credit.setVisibility(View.GONE);
               onLine.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     pay(restaurant.payment_external);
                     chooseLayout.setVisibility(View.GONE);
                  }
               });
            }
            break;
         }
      }else{
         // Same table as the address path, driven by is_cash_internal and payment_internal for
         // pickup orders.
         switch(restaurant.is_cash_internal){
         case 0:
            offLine.setVisibility(View.GONE);
            if(restaurant.payment_internal == 2){
               onLine.setVisibility(View.GONE);
               credit.setVisibility(View.VISIBLE);
            }else{
               onLine.setVisibility(View.VISIBLE);
               credit.setVisibility(View.GONE);
               onLine.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     pay(restaurant.payment_internal);
                     chooseLayout.setVisibility(View.GONE);
                  }
               });
            }
            break;
         case 1:
            offLine.setVisibility(View.VISIBLE);
            credit.setVisibility(View.GONE);
            onLine.setVisibility(View.GONE);
            break;
         case 2:
            offLine.setVisibility(View.VISIBLE);
            if(restaurant.payment_internal == 2){
               onLine.setVisibility(View.GONE);
               credit.setVisibility(View.VISIBLE);
            }else{
               onLine.setVisibility(View.VISIBLE);
               credit.setVisibility(View.GONE);
               onLine.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     pay(restaurant.payment_internal);
                     chooseLayout.setVisibility(View.GONE);
                  }
               });
            }
            break;
         }
      }
      // Attached whatever its visibility. A coupon or code must allow payment type 0 or 2 to be
      // used with cash, e.g. a coupon with payment 1 is refused here with a toast and nothing is
      // submitted.
      offLine.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            if(selectedCoupon != null && selectedCoupon.payment != 0 && selectedCoupon.payment != 2){
               showToast("This coupon is not valid with cash payment. Please contact customer service if you have questions.");
               return;
            }
            if(selectedCode != null && selectedCode.payment != 0 && selectedCode.payment != 2){
               showToast("This coupon is not valid with cash payment. Please contact customer service if you have questions.");
               return;
            }
            pay(0);
            chooseLayout.setVisibility(View.GONE);
         }
      });
      credit.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // The mirror rule for card: payment must be 1 or 2. A coupon with payment 0 blocks
            // card payment but allows cash.
            if(selectedCoupon != null && selectedCoupon.payment != 1 && selectedCoupon.payment != 2){
               showToast("This coupon is not valid with card payment. Please contact customer service if you have questions.");
               return;
            }
            if(selectedCode != null && selectedCode.payment != 1 && selectedCode.payment != 2){
               showToast("This coupon is not valid with card payment. Please contact customer service if you have questions.");
               return;
            }
            // The card button always submits payment code 2, whatever the restaurant's
            // payment_external or payment_internal value.
            pay(2);
            chooseLayout.setVisibility(View.GONE);
         }
      });
      
      //获得list
      foodList = (ArrayList<CartItem>)getIntent().getSerializableExtra("list");
      comboList = ComboCache.getComboList(restaurant.id, this);
      
      //food list layout
      foodListLayout = (LinearLayout)findViewById(R.id.submit_order_food_list_layout);
      // Needs foodList, comboList and foodListLayout set just above; it appends rows to that
      // layout.
      setFoodList();
      
      //restaurant name
      TextView restNameTv = (TextView)findViewById(R.id.submit_order_rest_name);
      if(restaurant.name != null){
         restNameTv.setText(restaurant.name);
         restNameTv.setTypeface(tf);
      }
      
      //pickup time
      LinearLayout pickupTime = (LinearLayout)findViewById(R.id.submit_order_pickup_time);
      pickupTime.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // The dialog receives this activity as its context; the chosen time reaches this
            // screen through pickupTimeSelected.
            SelectPickupTimeDialog dialog = new SelectPickupTimeDialog(SubmitOrderActivity.this, R.style.deliverDialog);
            dialog.show();
         }
      });
      TextView pickTimeTitle = (TextView)findViewById(R.id.submit_order_tv_pickup_time_title);
      pickTimeTitle.setTypeface(tfBold);
      pickupTimeTv = (TextView)findViewById(R.id.submit_order_tv_pickup_time);
      pickupTimeTv.setTypeface(tfBold);
      // "Select" is a placeholder label only; pickupTime itself stays null until a time is chosen.
      pickupTimeTv.setText("Select");
      
      //deliver time
      deliveryTimeContent = (TextView)findViewById(R.id.order_deliver_time_content);
      TextView deliveryTimeTitle = (TextView)findViewById(R.id.order_deliver_time_title);
      TextView deliveryTimeUnit = (TextView)findViewById(R.id.order_deliver_time_unit);
      deliveryTimeContent.setTypeface(tfBold);
      deliveryTimeTitle.setTypeface(tfBold);
      deliveryTimeUnit.setTypeface(tfBold);
      deliveryTimeLayout = (LinearLayout)findViewById(R.id.order_deliver_time_layout);
      // Shows the restaurant's default delivery time string as given.
      setDeliveryTime();
      
      tipsBtn1 = (ImageView)findViewById(R.id.tips_btn_1);
      tipsBtn2 = (ImageView)findViewById(R.id.tips_btn_2);
      tipsBtn3 = (ImageView)findViewById(R.id.tips_btn_3);
      tipsBtn1.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // Tip presets are 10%, 15% and 20% of foodPrice, rounded half-up to cents. For
            // example, 12.50 at 15% is 1.875, which becomes 1.88.
            tips = foodPrice * 0.10;
            BigDecimal bd = BigDecimal.valueOf(tips);
            BigDecimal bd1 = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
            tips = bd1.doubleValue();
            // Writing the field fires the text watcher below, which parses the text back into tips
            // and calls refreshPrices. That is how a preset updates the total.
            tipsInput.setText(String.valueOf(tips));
         }
      });
      tipsBtn2.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            tips = foodPrice * 0.15;
            BigDecimal bd = BigDecimal.valueOf(tips);
            BigDecimal bd1 = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
            tips = bd1.doubleValue();
            tipsInput.setText(String.valueOf(tips));
         }
      });
      tipsBtn3.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            tips = foodPrice * 0.20;
            BigDecimal bd = BigDecimal.valueOf(tips);
            BigDecimal bd1 = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
            tips = bd1.doubleValue();
            tipsInput.setText(String.valueOf(tips));
         }
      });
      // Looked up after the button listeners are attached. This works because those listeners only
      // read tipsInput when clicked, after onCreate has finished.
      tipsInput = (EditText)findViewById(R.id.tips_input);
      tipsInput.setMaxEms(6);
      tipsInput.setTypeface(tf);
      tipsInput.addTextChangedListener(new TextWatcher() {
         
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
         
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }
         
         @Override
         public void afterTextChanged(Editable s) {
            // Any edit, including clearing the field, ends in refreshPrices, so the total always
            // follows the typed tip.
            if(s != null && s.toString() != null && s.toString().length() > 0){
               try{
                  // Unparseable text such as a lone "." counts as a 0 tip instead of keeping the
                  // previous value.
                  tips = Double.parseDouble(s.toString());
               }catch(NumberFormatException e){
                  //partial input such as "."
                  tips = 0f;
               }
               refreshPrices();
            }else{
               tips = 0f;
               refreshPrices();
            }
         }
      });
      
      Button submitBtn = (Button)findViewById(R.id.submit_order_submit);
      submitBtn.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // The payment choice overlay only appears once checkInput passes; the actual
            // submission happens from the overlay buttons.
            if(checkInput()){
               chooseLayout.setVisibility(View.VISIBLE);
            }
         }
      });
      submitBtn.setTypeface(tfBold);
      
      //配送信息相关变量
      selectAddressTv = (TextView)findViewById(R.id.submit_order_select_address);
      selectAddressTv.setTypeface(tfBold);
      addressHintTv = (TextView)findViewById(R.id.submit_order_select_address_hint);
      addressHintTv.setTypeface(tfBold);
      couponHintTv = (TextView)findViewById(R.id.submit_order_select_coupon_hint);
      couponHintTv.setTypeface(tfBold);
      LinearLayout selectAddressLayout = (LinearLayout)findViewById(R.id.submit_order_select_address_layout);
      selectAddressLayout.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(SubmitOrderActivity.this, SelectAddressActivity.class);
            // The result comes back in onActivityResult, which stores the address and starts the
            // express fee request.
            startActivityForResult(intent,
                  REQUEST_SELECT_ADDRESS);
         }
      });
      selectCouponTv = (TextView)findViewById(R.id.submit_order_select_coupon);
      selectCouponTv.setTypeface(tfBold);
      LinearLayout selectCouponLayout = (LinearLayout)findViewById(R.id.submit_order_select_coupon_layout);
      selectCouponLayout.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(SubmitOrderActivity.this,
                  SelectCouponActivity.class);
            // The coupon screen gets the subtotal, restaurant id and method so it can offer
            // matching coupons. Its answer arrives in onActivityResult with one of the three
            // coupon result codes.
            intent.putExtra("price", foodPrice);
            intent.putExtra("restId", restaurant.id);
            intent.putExtra("method", method);
            startActivityForResult(intent, REQUEST_SELECT_COUPON);
         }
      });
      
      //其他
      desInput = (EditText)findViewById(R.id.submit_order_des);
      desInput.setTypeface(tfBold);
      
      //price tv
      TextView titleFoodTotal = (TextView)findViewById(R.id.submit_order_form_title_foods);
      TextView titleTax = (TextView)findViewById(R.id.submit_order_form_title_tax);
      TextView titleExpress = (TextView)findViewById(R.id.submit_order_form_title_express);
      TextView tipsExpress = (TextView)findViewById(R.id.submit_order_form_title_tips);
      TextView titleOff = (TextView)findViewById(R.id.submit_order_form_title_off);
      titleFoodTotal.setTypeface(tf);
      titleTax.setTypeface(tf);
      titleExpress.setTypeface(tf);
      titleOff.setTypeface(tf);
      tipsExpress.setTypeface(tf);
      
      valueFoodTotalTv = (TextView)findViewById(R.id.submit_order_form_value_foods);
      valueTaxTv       = (TextView)findViewById(R.id.submit_order_form_value_tax);
      valueExpressTv   = (TextView)findViewById(R.id.submit_order_form_value_express);
      valueOffTv       = (TextView)findViewById(R.id.submit_order_form_value_off);
      valueTotalTv     = (TextView)findViewById(R.id.submit_order_form_value_total);
      valueTipsTv      = (TextView)findViewById(R.id.submit_order_form_value_tips);
      
      valueFoodTotalTv.setTypeface(tf);
      valueTaxTv.setTypeface(tf);
      valueExpressTv.setTypeface(tf);
      valueOffTv.setTypeface(tf);
      valueTipsTv.setTypeface(tf);
      valueTotalTv.setTypeface(tfBold);
      
      // Initial display only; refreshPrices rewrites this same value each time it runs.
      valueFoodTotalTv.setText("$"+String.valueOf(foodPrice));
      
      //获取联系方式
      userNameInput = (EditText)findViewById(R.id.submit_order_input_user_name);
      userTelInput  = (EditText)findViewById(R.id.submit_order_input_user_tel);
      userNameInput.setTypeface(tf);
      userTelInput.setTypeface(tf);
      // Pressing the keyboard action on the name field moves focus to the phone field and consumes
      // the event.
      userNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            userTelInput.requestFocus();
            return true;
         }
      });
      
      // These two run last because they use views found above. refreshPrices (through getTax)
      // writes into valueTaxTv, so it must not run before that view is looked up.
      solveMethod();
      
      refreshPrices();
   }
   
   /**
    * Displays express_time_default as given; a null value just leaves the view empty.
    */
   private void setDeliveryTime(){
      deliveryTimeContent.setText(restaurant.express_time_default);
   }
   
   
   //delivery option
   FrameLayout chooseLayout;
   Button offLine;
   Button onLine;
   Button credit;
   EditText desInput;
   LinearLayout foodListLayout;
   TextView selectCouponTv;
   TextView selectAddressTv;
   EatMifanApplication app;
   TextView pickupTimeTv;
   
   /**
    * Builds one row per cart item, then one per combo, each followed by indented rows for its
    * chosen sub-foods. Nothing is removed first, so it is meant to run once.
    */
   private void setFoodList(){
      if(foodList != null && foodList.size() > 0){
         for(CartItem item : foodList){
            LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.adapter_food_in_order, null);
            TextView nameTv = (TextView)layout.findViewById(R.id.food_in_order_name);
            TextView amountTv = (TextView)layout.findViewById(R.id.food_in_order_amount);
            nameTv.setText(item.name);
            nameTv.setTypeface(tf);
            amountTv.setText("x " + String.valueOf(item.amount));
            amountTv.setTypeface(tf);
            foodListLayout.addView(layout);
         }
      }
      
      if(comboList != null && comboList.size() > 0){
         for(FoodWithCombo item : comboList){
            LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.adapter_food_in_order, null);
            TextView nameTv = (TextView)layout.findViewById(R.id.food_in_order_name);
            TextView amountTv = (TextView)layout.findViewById(R.id.food_in_order_amount);
            nameTv.setText(item.name);
            nameTv.setTypeface(tf);
            amountTv.setText("x " + String.valueOf(item.amount));
            amountTv.setTypeface(tf);
            foodListLayout.addView(layout);
            
            // Each combo holds groups, and each group lists foods with an amount. Only foods
            // actually picked get a row.
            if(item.combo != null && item.combo.size() > 0){
               for(Combo thisCombo : item.combo){
                  if(thisCombo.combo_food != null && thisCombo.combo_food.size() > 0){
                     for(Combo.ComboFood food : thisCombo.combo_food){
                        // Foods with an amount of 0 or less were not chosen and are skipped.
                        if(food.amount > 0){
                           LinearLayout thisLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.adapter_food_in_order, null);
                           TextView thisNameTv = (TextView)thisLayout.findViewById(R.id.food_in_order_name);
                           TextView thisAmountTv = (TextView)thisLayout.findViewById(R.id.food_in_order_amount);
                           // The four leading spaces indent sub-foods under their combo's row.
                           thisNameTv.setText("    "+food.name);
                           thisNameTv.setTypeface(tf);
                           thisAmountTv.setText("x "+String.valueOf(food.amount));
                           thisAmountTv.setTypeface(tf);
                           foodListLayout.addView(thisLayout);
                        }
                     }
                  }
               }
            }
         }
      }
   }
   
   /**
    * The only check before showing the payment overlay is that address orders (method 2) have an
    * address. Pickup orders pass even without a pickup time, name or phone.
    */
   private boolean checkInput(){
      if(method == 2 && targetAddress == null){
         showToast(getString(R.string.select_address));
         return false;
      }
      return true;
   }
   
   /**
    * Sends an address order with the given payment code. The handler reads the response on success
    * and moves to the next screen.
    */
   private void submitDeliverOrder(final int payment){
      AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
         
         @Override
         public void onSuccess(String content) {
            super.onSuccess(content);
            SubmitOrderResult result = GSONUtil.getInstance().getResult(content, SubmitOrderResult.class);
            // Success needs result_code 1 and a non-null order object. Any other response shows
            // the server's message, or "Server Error" when the body did not parse.
            if(result != null && result.result_code == 1 && result.result != null){
               // Routing by payment code: 0 opens the pay result screen, while 1, 2 and 3 open the
               // card list with the code attached. Any other code leaves this screen open with no
               // message.
               if(payment == 0){
                  //cash
                  Intent intent = new Intent();
                  intent.setClass(SubmitOrderActivity.this, PayResultActivity.class);
                  intent.putExtra("order", result.result);
                  startActivity(intent);
                  // finish removes this screen so the back button cannot resubmit the same order.
                  finish();
               }else if(payment == 1){
                  Intent intent = new Intent(SubmitOrderActivity.this, CardListActivity.class);
                  intent.putExtra("order", result.result);
                  intent.putExtra("payment", payment);
                  startActivity(intent);
                  finish();
               }else if(payment == 2){
                  //card
                  Intent intent = new Intent(SubmitOrderActivity.this, CardListActivity.class);
                  intent.putExtra("order", result.result);
                  intent.putExtra("payment", payment);
                  startActivity(intent);
                  finish();
               }else if(payment == 3){
                  Intent intent = new Intent(SubmitOrderActivity.this, CardListActivity.class);
                  intent.putExtra("order", result.result);
                  intent.putExtra("payment", payment);
                  startActivity(intent);
                  finish();
               }
            }else{
               if(result != null)
                  showToast(result.result_msg);
               else
                  showToast("Server Error");
            }
         }
      };
      // Missing coupon, code or note are sent as empty strings rather than null.
      String couponId = "";
      if(selectedCoupon != null){
         couponId = selectedCoupon.id;
      }
      String des = "";
      if(desInput.getText() != null && desInput.getText().toString() != null)
         des = desInput.getText().toString();
      String codeStr = "";
      if(selectedCode != null)
         codeStr = selectedCode.code;
      // Reads targetAddress.id, relying on checkInput having required an address before the
      // overlay opened.
      OrderInterface.submitOrderOut(payment,foodList,comboList,restaurant.id,targetAddress.id,couponId,codeStr,tips,des,this,handler);
   }
   
   /**
    * Pickup counterpart of submitDeliverOrder, with the same routing by payment code. Success here
    * only needs result_code 1.
    */
   private void submitPickupOrder(final int payment){
      AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
         
         @Override
         public void onSuccess(String content) {
            super.onSuccess(content);
            SubmitOrderResult result = GSONUtil.getInstance().getResult(content, SubmitOrderResult.class);
            if(result != null && result.result_code == 1){
               if(payment == 0){
                  //cash
                  Intent intent = new Intent();
                  intent.setClass(SubmitOrderActivity.this, PayResultActivity.class);
                  intent.putExtra("order", result.result);
                  startActivity(intent);
                  finish();
               }else if(payment == 1){
                  Intent intent = new Intent(SubmitOrderActivity.this, CardListActivity.class);
                  intent.putExtra("order", result.result);
                  intent.putExtra("payment", payment);
                  startActivity(intent);
                  finish();
               }else if(payment == 2){
                  //card
                  Intent intent = new Intent(SubmitOrderActivity.this, CardListActivity.class);
                  intent.putExtra("order", result.result);
                  intent.putExtra("payment", payment);
                  startActivity(intent);
                  finish();
               }else if(payment == 3){
                  Intent intent = new Intent(SubmitOrderActivity.this, CardListActivity.class);
                  intent.putExtra("order", result.result);
                  intent.putExtra("payment", payment);
                  startActivity(intent);
                  finish();
               }
            }else{
               if(result != null)
                  showToast(result.result_msg);
               else
                  showToast("Server Error");
            }
         }
      };
      String couponId = "";
      if(selectedCoupon != null){
         couponId = selectedCoupon.id;
      }
      String des = "";
      if(desInput.getText() != null && desInput.getText().toString() != null)
         des = desInput.getText().toString();
      String codeStr = "";
      if(selectedCode != null)
         codeStr = selectedCode.code;
      // The pickup time, name and phone are read at the moment of submission, so later edits to
      // the fields still count before the overlay button is pressed.
      OrderInterface.submitOrderSelf(payment,foodList,comboList,pickupTime,restaurant.id,userNameInput.getText().toString(),userTelInput.getText().toString(),couponId,codeStr,tips,des,this,handler);
   }
   
   /**
    * Public entry point for storing a chosen pickup time. It updates both the field that is sent
    * and the visible label.
    */
   public void pickupTimeSelected(String pickupTime){
      this.pickupTime = pickupTime;
      pickupTimeTv.setText(pickupTime);
   }
   
   /**
    * Payment code 0 (cash) asks for confirmation first, and the order is sent only on "Submit".
    * Every other code submits at once.
    */
   public void pay(final int payment){
      if(payment == 0){
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage("Are you sure you want to submit the order with cash?").setCancelable(true).setPositiveButton("Submit", 
               new DialogInterface.OnClickListener() {
                  
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     // Same method split as below: 2 sends an address order, and anything else
                     // sends a pickup order.
                     if(method == 2)
                        submitDeliverOrder(payment);
                     else
                        submitPickupOrder(payment);
                  }
               }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                  }
               });
         AlertDialog alert = builder.create();
         alert.show();
      }else
      if(method == 2){
         // Reached for non-cash codes without a dialog.
         submitDeliverOrder(payment);
      }else{
         submitPickupOrder(payment);
      }
   }
   
   /**
    * Rebuilds every price label from the shared fields. It is called after tip edits, coupon
    * changes and a successful express fee request.
    */
   private void refreshPrices(){
      // Recomputes tax.tax_fee and its label from the current coupon or code first, so the total
      // below uses it.
      getTax();
      valueFoodTotalTv.setText("$"+String.valueOf(foodPrice));
      
      double express = 0f;
      double taxFee = 0f;
      double couponOff = 0f;
      if(expressFee != null){
         express = expressFee.express_fee;
         valueExpressTv.setText("$"+String.valueOf(express));
      }else{
         valueExpressTv.setText("");
      }
      if(tax != null){
         taxFee = tax.tax_fee;
         valueTaxTv.setText("$"+String.valueOf(taxFee));
      }else{
         valueTaxTv.setText("");
      }
      // If both were ever set, the code's fee would win because it is checked last.
      if(selectedCoupon != null){
         couponOff = selectedCoupon.fee;
      }
      if(selectedCode != null){
         couponOff = selectedCode.fee;
      }
      
      valueTipsTv.setText("$"+String.valueOf(tips));
      valueOffTv.setText("- $"+String.valueOf(couponOff));
      
      // Worked example: food 20, tip 3, coupon 5, tax 1.20 and express 2.50 give 20+3-5+1.2+2.5 =
      // 21.70.
      double total = foodPrice+tips-couponOff+taxFee+express;
      // new BigDecimal(double) takes the exact binary value, so the half-up rounding to cents
      // removes floating-point noise such as 21.700000000000003.
      BigDecimal bd = new BigDecimal(total);
      BigDecimal bd1 = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
      total = bd1.doubleValue();
      valueTotalTv.setText("Total $"+String.valueOf(total));
      
      // Debug log of each component of the total under the tag "number".
      Log.d("number", "food price="+String.valueOf(foodPrice));
      Log.d("number", "tips="+String.valueOf(tips));
      Log.d("number", "couponOff="+String.valueOf(couponOff));
      Log.d("number", "tax fee="+String.valueOf(taxFee));
      Log.d("number", "express fee="+String.valueOf(express));
   }
   
   /**
    * method 1 hides the express row and the address picker, and method 2 hides the name and phone
    * block. Other values change nothing.
    */
   private void solveMethod(){
      if(method == 1){
         LinearLayout expressLayout = (LinearLayout)findViewById(R.id.submit_order_express_layout);
         expressLayout.setVisibility(View.GONE);
         LinearLayout selectAddressLayout = (LinearLayout)findViewById(R.id.submit_order_select_address_layout);
         selectAddressLayout.setVisibility(View.GONE);
      }else
      if(method == 2){
         LinearLayout selectAddressLayout = (LinearLayout)findViewById(R.id.submit_order_select_person_layout);
         selectAddressLayout.setVisibility(View.GONE);
      }
   }
   
   /**
    * Results are matched on both the request and result codes, so a back press from either picker
    * changes nothing.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode,
         Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == REQUEST_SELECT_ADDRESS
            && resultCode == RESULT_SELECT_ADDRESS_OK) {
         // A new address makes the old express fee stale, so the fee is fetched again and the
         // total refreshes when it arrives.
         targetAddress = (Address)data.getSerializableExtra("address");
         addressHintTv.setText(targetAddress.name);
         getExpressFee();
      }
      if (requestCode == REQUEST_SELECT_COUPON
            && resultCode == RESULT_SELECT_COUPON_OK) {
         selectedCoupon = (EnabledCoupon)data.getSerializableExtra("coupon");
         // Choosing a list coupon drops any typed code, keeping only one discount active.
         selectedCode = null;
         couponHintTv.setText(selectedCoupon.name);
         refreshPrices();
      }
      if (requestCode == REQUEST_SELECT_COUPON
            && resultCode == RESULT_SELECT_COUPON_CODE) {
         selectedCode = (CouponCode)data.getSerializableExtra("code");
         couponHintTv.setText(selectedCode.name);
         selectedCoupon = null;
         refreshPrices();
      }
      if (requestCode == REQUEST_SELECT_COUPON
            && resultCode == RESULT_SELECT_COUPON_CANCEL) {
         selectedCode = null;
         selectedCoupon = null;
         couponHintTv.setText("Select");
         refreshPrices();
      }
   }
   
   /**
    * Tax is charged on the discounted subtotal. The result is rounded to cents and written both to
    * tax and to its label.
    */
   private void getTax(){
      double price = foodPrice;
      if(selectedCoupon != null){
         price-=selectedCoupon.fee;
      }
      if(selectedCode != null){
         price-=selectedCode.fee;
      }
      // Created here on first use. refreshPrices calls this first, so tax is never null when it
      // is read there.
      if(tax == null){
         tax = new Tax();
      }
      // Example: a rate of 0.08 on 20 minus a 5 coupon gives 0.08 × 15 = 1.20. A coupon larger
      // than the subtotal makes the tax negative.
      tax.tax_fee = restaurant.tax * price;
      BigDecimal bd = new BigDecimal(tax.tax_fee);
      BigDecimal bd1 = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
      tax.tax_fee = bd1.doubleValue();
      valueTaxTv.setText("$"+String.valueOf(tax.tax_fee));
   }
   
   /**
    * Asks the server for the express fee for the chosen address, restaurant and subtotal. It needs
    * targetAddress to be set, which onActivityResult does before calling it.
    */
   private void getExpressFee(){
      AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
         
         @Override
         public void onSuccess(String content) {
            super.onSuccess(content);
            GetExpressFeeResult result = GSONUtil.getInstance().getResult(content, GetExpressFeeResult.class);
            if(result != null && result.result_code == 1){
               // Storing the fee lets refreshPrices add it to the total from now on.
               expressFee = result.result;
               valueExpressTv.setText("$"+String.valueOf(expressFee.express_fee));
               refreshPrices();
            }else{
               if(result != null){
                  showToast(result.result_msg);
                  // A refused address is cleared, so checkInput blocks submission until another
                  // one is picked. An unparseable reply keeps the address.
                  targetAddress = null;
                  addressHintTv.setText("Select");
               }else{
                  showToast("Server Error");
               }
            }
         }
      };
      OrderInterface.getExpressFee(targetAddress.id,restaurant.id, foodPrice,this, handler);
   }

   /**
    * Returns the same cart list from the intent; it is null if the extra was missing.
    */
   @Override
   public ArrayList<CartItem> getList() {
      return foodList;
   }
}
