/*
 * Shows the saved payment methods of one kind, chosen by the "payment" extra (1, 2 or 3). A tap
 * pays the order with that entry and a long press deletes it, each after a confirmation dialog.
 * pay, performDelete and refresh each switch on payment: kinds 1 and 3 send PayInterface requests
 * whose handlers treat a parsed result_code of 1 as success, while kind 2 reads and edits
 * CardCache directly. refresh reloads the list for the current kind on every resume and after each
 * delete. A successful payment closes the submit screen held on the application, opens
 * PayResultActivity with the order and finishes this screen.
 */
package com.elrolin.mifanandroid.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.adapter.PaymethodAdapter;
import com.elrolin.mifanandroid.application.EatMifanApplication;
import com.elrolin.mifanandroid.cache.CardCache;
import com.elrolin.mifanandroid.data.order.OrderIdInfo;
import com.elrolin.mifanandroid.data.pay.GetPaymentsResult;
import com.elrolin.mifanandroid.data.pay.GetStripeCardListResult;
import com.elrolin.mifanandroid.data.pay.LocalCard;
import com.elrolin.mifanandroid.data.pay.PaymentMethod;
import com.elrolin.mifanandroid.data.pay.StripeCard;
import com.elrolin.mifanandroid.server.PayInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class CardListActivity extends BaseActivity{
	/**
	 * Stays null until the first setList; that null check decides between creating the adapter and
	 * only notifying it.
	 */
	PaymethodAdapter adapter;

	ListView listView;

	/**
	 * Filled only when payment is 1; a tapped list position is used directly as an index into it.
	 */
	public ArrayList<PaymentMethod> methodList;

	public ArrayList<StripeCard> stripeList;

	public ArrayList<LocalCard> localList;

	OrderIdInfo order;

	/**
	 * Is -1 when the extra is absent, and then refresh, pay and performDelete match no case and do
	 * nothing.
	 */
	public int payment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		// Read only when paying and in onPaySuccess, which forwards it to PayResultActivity.
		order = (OrderIdInfo) getIntent().getSerializableExtra("order");
		payment = getIntent().getIntExtra("payment", -1);

		final TextView titleTv = (TextView) findViewById(R.id.pay_top_title);
		titleTv.setTypeface(tf);

		final TextView addTv = (TextView) findViewById(R.id.card_list_add);
		addTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardListActivity.this, AddPayMethodActivity.class);
				// Forwards the current kind to the add screen; when the user comes back, onResume
				// reloads the list.
				intent.putExtra("payment", payment);
				startActivity(intent);
			}
		});
		addTv.setTypeface(tf);

		listView = (ListView) findViewById(R.id.add_pay_method_listview);
		//click
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// i is final so the dialog callback can still use the position after this method
			// returns; Submit calls pay(i) and Cancel only dismisses.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int i, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CardListActivity.this);
				builder.setMessage("Are you sure you want to submit the order with this card?")
				.setCancelable(true)
				.setPositiveButton("Submit",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								pay(i);
							}
						})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			
		});
		//long click
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int i, long id) {
				// ask for confirmation before deleting
				delete(i);
				// Returning true marks the long press as consumed, so the item click listener does
				// not also fire for it.
				return true;
			}		
		});
	}

	private void delete(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CardListActivity.this);
		builder.setMessage("Are you sure you want to delete this card?")
		.setCancelable(true)
		.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						performDelete(index);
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
	 * Has no default case, so an unknown kind deletes nothing.
	 */
	private void performDelete(int i) {
		switch(payment ){
		case 1://braintree
			deleteBraintreeCard(i);
			break;
		case 2://local
			deleteLocalCard(i);
			break;
		case 3://stripe
			deleteStripeCard(i);
			break;
		}	
	}

	/**
	 * On result_code 1 the list is reloaded from the server; a parsed failure shows the server's
	 * message, and an unparseable reply shows "Server Error".
	 */
	private void deleteBraintreeCard(int i) {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result=GSONUtil.getInstance().getResult(content, BaseResult.class);
				if(result!=null && result.result_code==1){
					refresh();
				}else if(result!=null){
					showToast(result.result_msg);
				}else{
					showToast("Server Error");
				}
			}
		
		};
		// Index i must refer to methodList as loaded for kind 1, since the token is taken from
		// that list.
		PayInterface.deleteBrainTreePayMethod(this, methodList.get(i).payment_method_token, handler);
	
	}

	private void deleteStripeCard(int i) {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result=GSONUtil.getInstance().getResult(content, BaseResult.class);
				if(result!=null && result.result_code==1){
					refresh();
				}else if(result!=null){
					showToast(result.result_msg);
				}else{
					showToast("Server Error");
				}
			}
		
		};
		PayInterface.deleteStripeCard(stripeList.get(i).card_id, this, handler);
	}

	/**
	 * Synchronous: the card at index i is removed from the local cache and the list is rebuilt at
	 * once, with no request.
	 */
	private void deleteLocalCard(int i) {
		CardCache.deleteCard(this, i);
		refresh();

	}

	private void pay(int i) {
		switch(payment ){
		case 1://braintree
			payWithBrainTree(i);
			break;
		case 2://local
			payWithLocalCard(i);
			break;
		case 3://stripe
			payWithStripe(i);
			break;
		}		
	}

	/**
	 * Sends the whole stored LocalCard together with the order id, not a token or card id.
	 */
	private void payWithLocalCard(int i) {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result=GSONUtil.getInstance().getResult(content, BaseResult.class);
				if(result!=null && result.result_code==1){
					onPaySuccess();
				}else if(result!=null){
					showToast(result.result_msg);
				}else{
					showToast("Server Error");
				}
			}

		};
		PayInterface.payDoWithLocalCard(localList.get(i), order.order_id, this, handler);
	}

	private void payWithStripe(int i) {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result=GSONUtil.getInstance().getResult(content, BaseResult.class);
				if(result!=null && result.result_code==1){
					onPaySuccess();
				}else if(result!=null){
					showToast(result.result_msg);
				}else{
					showToast("Server Error");
				}
			}

		};
		PayInterface.payDoWithStripe(stripeList.get(i).card_id, order.order_id, this, handler);
	}

	private void payWithBrainTree(int position) {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseResult result=GSONUtil.getInstance().getResult(content, BaseResult.class);
				if(result!=null && result.result_code==1){
					onPaySuccess();
				}else if(result!=null){
					showToast(result.result_msg);
				}else{
					showToast("Server Error");
				}
			}

		};
		PayInterface.payDo(methodList.get(position).payment_method_token, order.order_id, this, handler);
	}

	/**
	 * The list is loaded here rather than in onCreate, so it is loaded on first display and
	 * reloaded after returning from the add screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		switch(payment){
		case 1:
			getDataOfBrainTree();
			break;
		case 2:
			getDataOfLocal();
			break;
		case 3:
			getDataOfStripe();
			break;
		}		
	}
	private void setList(){
		if(adapter==null){
			adapter=new PaymethodAdapter(this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * On success methodList is replaced by the server's list before setList refreshes the view; on
	 * failure the old list stays.
	 */
	private void getDataOfBrainTree() {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetPaymentsResult result = GSONUtil.getInstance().getResult(content, GetPaymentsResult.class);
				if (result != null && result.result_code == 1) {
					methodList = result.result;
					setList();
				} else if (result != null) {
					showToast(result.result_msg);
				} else {
					showToast("Server Error");
				}
			}
		};
		PayInterface.getCardListOfBrainTree(this, handler);
	}

	/**
	 * Same flow as kind 1, filling stripeList instead.
	 */
	private void getDataOfStripe() {  
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetStripeCardListResult result = GSONUtil.getInstance().getResult(content, GetStripeCardListResult.class);
				if (result != null && result.result_code == 1) {
					stripeList = result.result;
					setList();
				} else if (result != null) {
					showToast(result.result_msg);
				} else {
					showToast("Server Error");
				}
			}
		};
		PayInterface.getCardListOfStripe(this, handler);
	}

	/**
	 * Local cards are read synchronously from CardCache, so no request or error path exists here.
	 */
	private void getDataOfLocal() {
		localList=CardCache.getCardList(this);
		setList();
	}
	
	/**
	 * app.submitActivity may be null. Finishing it and this activity means neither remains to go
	 * back to from the result screen.
	 */
	private void onPaySuccess() {
		Intent intent=new Intent(this, PayResultActivity.class);
		intent.putExtra("order", order);
		EatMifanApplication app=(EatMifanApplication) getApplication();
		if(app.submitActivity!=null){
			app.submitActivity.finish();
		}
		startActivity(intent);
		finish();
	}
}
