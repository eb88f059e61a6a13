/*
 * Shows a screen where the user picks a country and enters a phone number, through the shared
 * state in RingcaptchaApplication. The current country fills the dialing code, the flag and the
 * name. A typed dialing code or a pick from the country list changes that country, and the title
 * follows the dialing code plus the number. The OK button or Enter checks the number, asks for
 * confirmation, stores the full number, requests an SMS code and opens CodeActivity. When the code
 * screen returns, the finish flag decides whether to report success and close or to clear the
 * field for another try. Back cancels the flow.
 */
package com.eltavia.ringcaptcha;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavia.ringcaptcha.widget.model.Countries;
import com.eltavia.ringcaptcha.widget.model.Country;
import com.eltavia.ringcaptcha.widget.utils.Utils;

public class SetNumberActivity extends BaseActivity {

	/**
	 * Request codes that tell the two child activities apart in onActivityResult.
	 */
	private static final int LAUNCH_COUNTRYLISTINTENT = 1;
	private static final int LAUNCH_CODEINTENT = 2;
	private static EditText countryDialingCode;
	private static EditText phoneNumber;
	private static TextView nombrepais;
	private static ImageView countryIcon;
	private static ImageView ringcaptchaLogo;
	/**
	 * Preloader shown while the code is being sent; both API callbacks dismiss it.
	 */
	private static Dialog dialog;
	private static ImageButton btnselectcountry;
	private static CountryListListener countryListListener;
	private static Button btnok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareLayout(Utils.intIDFromResource(this, "activity_setnumber",
				"layout"));
		setTitleText(Utils.intIDFromResource(this, "title_verify", "string"));
		// Keeps the keyboard shown as soon as the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		//Click listeners
		countryListListener = new CountryListListener();
		btnselectcountry = (ImageButton) findViewById(Utils.intIDFromResource(
				this, "btnselectcountry", "id"));
		btnselectcountry.setOnClickListener(countryListListener);
		nombrepais = (TextView) findViewById(Utils.intIDFromResource(this,
				"nombrepais", "id"));
		nombrepais.setOnClickListener(countryListListener);
		//Dialing code
		countryDialingCode = (EditText) findViewById(Utils.intIDFromResource(
				this, "textDialingCode", "id"));
		countryDialingCode.addTextChangedListener(new DialingCodeTextWatcher());
		countryDialingCode
				.setOnFocusChangeListener(new DialingCodeFocusListener());
		countryDialingCode.setOnKeyListener(new DialingCodeKeyListener());
		//OK button
		btnok = (Button) findViewById(Utils.intIDFromResource(this, "butOk",
				"id"));
		btnok.setOnClickListener(new OkButtonListener());
		//Phone number
		phoneNumber = (EditText) findViewById(Utils.intIDFromResource(this,
				"textPhone", "id"));
		phoneNumber.addTextChangedListener(new PhoneNumberTextWatcher());
		phoneNumber.setOnKeyListener(new PhoneNumberKeyListener());
		phoneNumber.requestFocus();
		//Set the current country
		Country _c = RingcaptchaApplication.getCountry();
		// When the SIM region matched no country, the name, flag and dialing code fields stay
		// empty.
		if (_c != null) {
			setCountry(_c);
			countryDialingCode.setText("+"
					+ String.valueOf(_c.getDialingCode()));
		}
		final SetNumberActivity activity = this;
		phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					try {
						activity.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					} catch (Exception e) {
					}
				}
			}
		});
		// Restores the current country's dialing code when the field is left empty
		countryDialingCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus
						&& (countryDialingCode.getText().toString()
								.equalsIgnoreCase("") || countryDialingCode
								.getText().toString().equalsIgnoreCase("+"))) {
					Country _c = RingcaptchaApplication.getCountry();
					if (_c != null) {
						setCountry(_c);
						countryDialingCode.setText("+"
								+ String.valueOf(_c.getDialingCode()));
					}
				}
			}
		});
		
		// With an active token and a stored number, the number step is skipped and the code screen
		// opens at once; its result arrives under LAUNCH_CODEINTENT like a normal send.
		if(RingcaptchaApplication.isTokenActive() && RingcaptchaApplication.getLongPhoneNumber() != null && !RingcaptchaApplication.getLongPhoneNumber().equals("")) {
			Intent codeintent = new Intent(getBaseContext(), CodeActivity.class);
			startActivityForResult(codeintent, LAUNCH_CODEINTENT);
		}
	}

	/**
	 * The name is lower-cased and then capitalized. The country becomes the application's current
	 * one only if its flag asset loads, so a missing flag updates the label but leaves the current
	 * country unchanged.
	 */
	private void setCountry(Country _country) {
		if (_country != null) {
			nombrepais.setText(Utils.capitalize(_country.getName()
					.toLowerCase(), true));
			String imgFilePath = RingcaptchaApplication.getAssetsDir()
					+ _country.getCode() + ".png";
			try {
				countryIcon = (ImageView) findViewById(Utils.intIDFromResource(
						this, "setNumberCountryIcon", "id"));
				Bitmap bitmap = BitmapFactory.decodeStream(getResources()
						.getAssets().open(imgFilePath));
				countryIcon.setImageBitmap(bitmap);
				RingcaptchaApplication.setCountry(_country);
			} catch (Exception e) {
			}
		}
	}

	private void findCountryByDialingCode(String dialingcode) {
		if (dialingcode.length() == 0 || dialingcode.equals(""))
			return;
		// Keeps only digits, so "+54 9" becomes "549".
		dialingcode = dialingcode.replaceAll("\\D", "");
		dialingcode = dialingcode.replaceAll("\\s", "");
		dialingcode = dialingcode.replace("+", "");
		// More than nine digits would not fit an int, and no dialing code is that long
		if (dialingcode.length() == 0 || dialingcode.equals("") || dialingcode.length() > 9)
			return;
		int dc = Integer.valueOf(dialingcode);
		Countries c = RingcaptchaApplication.getCountries();
		// An unknown code leaves the current country and the title as they were.
		Country country = c.findByDialingCode(dc);
		if (country != null) {
			setCountry(country);
			// The title shows the international form, for example "+54" followed by the digits
			// typed so far.
			setTitleText("+" + String.valueOf(dc)
					+ phoneNumber.getText().toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The country list stores its choice in RingcaptchaApplication, so the choice is read back
		// from there whatever the result code is.
		if (requestCode == LAUNCH_COUNTRYLISTINTENT) {
			Country _c = RingcaptchaApplication.getCountry();
			if (_c != null) {
				countryDialingCode.setText("+"
						+ String.valueOf(_c.getDialingCode()));
				setCountry(_c);
				setTitleText("+" + String.valueOf(_c.getDialingCode())
						+ phoneNumber.getText().toString());
			}
			phoneNumber.requestFocus();
		}
		else if (requestCode == LAUNCH_CODEINTENT) {
			// When the flag is set, success goes to the caller's handler and this screen closes;
			// otherwise the number is cleared and the title shows only the dialing code.
			if (RingcaptchaApplication.getFinishAll()){
				RingcaptchaApplication.finish();
				finish();
			}
			else {
				Country _c = RingcaptchaApplication.getCountry();
				phoneNumber.setText("");
				phoneNumber.requestFocus();
				setTitleText("+" + String.valueOf(_c
						.getDialingCode()));
			}
		}
	}

	private void sendCaptchaCodeToNumberForWidget() {
		// The preloader is shown before the request so the user cannot act while it is in flight.
		dialog = Utils.showPreloader(this, getResources().getString(
				Utils.intIDFromResource(this, "loading", "string")), getResources()
				.getString(
						Utils.intIDFromResource(this, "sending_msg",
								"string")));
		RingcaptchaApplication
				.sendCaptchaCodeToNumberForWidget(new RingcaptchaAPIHandler() {

					@Override
					public void onSuccess() {
						dialog.dismiss();
						Intent codeintent = new Intent(getBaseContext(),
								CodeActivity.class);
						// The code screen opens only after the server accepts the send, and its
						// result is handled under LAUNCH_CODEINTENT.
						startActivityForResult(codeintent, LAUNCH_CODEINTENT);
					}

					@Override
					public void onError(String errorResourceID) {
						dialog.dismiss();
						showErrorMessage(errorResourceID);
					}
				});
	}

	private void showErrorMessage(String errorResourceID) {
		// The error text is treated as a string resource name; getIdentifier returns 0 for an
		// unknown name, which selects the default message.
		int rId = this.getResources().getIdentifier(
				errorResourceID,
				"string", getPackageName());
		if (rId == 0)
			rId = Utils
					.intIDFromResource(this, "ERROR_DEFAULT_MESSAGE", "string");
		String errorMsg = this.getResources().getString(rId);
		Utils.showOKAlert(this, errorMsg);
	}

	private class CountryListListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent gotolist = new Intent(getBaseContext(),
					CountryListActivity.class);
			startActivityForResult(gotolist, LAUNCH_COUNTRYLISTINTENT);
		}

	}

	private class DialingCodeTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Puts back a deleted leading plus and moves the cursor to the end. setText runs this
			// watcher again, but the new text contains "+", so it stops after one pass.
			if (!s.toString().contains("+")) {
				String c = "+" + countryDialingCode.getText().toString();
				countryDialingCode.setText(c);
				countryDialingCode.setSelection(countryDialingCode.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String _dc = s.toString();
			_dc.replace("+", "");
			// Each edit looks up a country from the digits typed so far.
			findCountryByDialingCode(_dc);
		}
	}

	private class DialingCodeFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				countryDialingCode
						.setSelection(countryDialingCode.length());
			}
		}
	}

	private class DialingCodeKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Enter on key release moves focus to the number field; returning false leaves the
			// event unconsumed.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					phoneNumber.requestFocus();
				}

			}
			return false;
		}
	}

	private void showConfirm() {
		String upn = phoneNumber.getText().toString();

		// An invalid number shows an alert and refocuses the field, forcing the keyboard back up.
		if (!Utils.ValidPhoneNumber(upn)) {
			Utils.showOKAlert(this, Utils.intIDFromResource(
					SetNumberActivity.this, "ERROR_INVALID_NUMBER", "string"));
			phoneNumber.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.toggleSoftInput(
						InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		} else {
			// The number is stored before the dialog so its title can show the full international
			// number; choosing edit leaves this stored value in place.
			RingcaptchaApplication.setUserPhone(upn);
			DialogInterface.OnClickListener success = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendCaptchaCodeToNumberForWidget();	
				}
			};

			DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					phoneNumber.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager != null) {
						inputMethodManager.toggleSoftInput(
								InputMethodManager.SHOW_FORCED,
								InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
				}
			};

			String title = getResources().getString(
					Utils.intIDFromResource(SetNumberActivity.this,
							"number_confirmation", "string"));
			title += "\n" + RingcaptchaApplication.getLongPhoneNumber();
			String yes_button = getResources().getString(
					Utils.intIDFromResource(this, "yes", "string"));
			String edit_button = getResources().getString(
					Utils.intIDFromResource(this, "edit", "string"));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be dismissed without a choice: yes sends the code, and edit
			// returns focus to the number field.
			builder.setTitle(title)
					.setCancelable(false)
					.setMessage(
							Utils.stringFromResource(this,
									"is_your_number_correct"))
					.setPositiveButton(yes_button, success)
					.setNegativeButton(edit_button, cancel);
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	private class OkButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			showConfirm();
		}
	}

	private class PhoneNumberKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					showConfirm();
				}

			}
			return false;
		}
	}

	private class PhoneNumberTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String dc = countryDialingCode.getText().toString();
			// An empty field restores the default title; otherwise the dialing code text and the
			// digits are joined, so "+1" and "555" give "+1555".
			if (s.length() == 0)
				setTitleText(Utils.stringFromResource(getApplicationContext(),
						"title_verify"));
			else
				setTitleText(dc + s);
		}
	}

	@Override
	public void onBackPressed() {
		// Close current activity
		finish();
		// Tells the caller's handler that the flow was cancelled and clears the finish flag.
		RingcaptchaApplication.cancel();
	}
}
