/*
 * Holds the shared static state for a phone-number verification flow and connects its screens to
 * the API controller. A public verifyPhoneNumber call stores the caller's handler and context,
 * then runs init and starts SetNumberActivity. init checks the keys, opens shared preferences,
 * parses the bundled country list and picks a default country from the SIM region. The full
 * international number and the code expiry are kept in shared preferences, while the country, keys
 * and controller are kept in static fields. The send and verify methods dereference prefs and
 * ringapi, so init must run first; finish and cancel report the outcome to the stored handler.
 */
package com.eltavia.ringcaptcha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.eltavia.ringcaptcha.lib.handlers.RingcaptchaHandler;
import com.eltavia.ringcaptcha.lib.handlers.RingcaptchaSMSHandler;
import com.eltavia.ringcaptcha.lib.models.RingcaptchaResponse;
import com.eltavia.ringcaptcha.widget.model.Countries;
import com.eltavia.ringcaptcha.widget.model.Country;
import com.eltavia.ringcaptcha.widget.model.RingcaptchaCountry;
import com.eltavia.ringcaptcha.widget.parser.CountriesParser;
import com.eltavia.ringcaptcha.widget.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;

public class RingcaptchaApplication {
	private static final String ASSETS_DIR = "images/";
	private static Context _context;
	private static String _appKey;
	private static String _secretKey;
	/**
	 * Built only when a code verification succeeds; finish hands it to the caller's handler, so it
	 * is null until a verification has succeeded.
	 */
	private static RingcaptchaVerification ringObj;
	private static RingcaptchaAPIController ringapi;
	private static RingcaptchaApplicationHandler rah;
	private static Countries _countries = null;
	private static SharedPreferences prefs;
	private static String _simCardRegionCode;
	private static String _phoneNumber;
	/**
	 * Only the private verifyPhoneNumber overload changes this; otherwise the logo is shown.
	 */
	protected static boolean _logoRequired = true;
	/**
	 * Read by SetNumberActivity when the code screen returns; when true it ends the flow with
	 * success. finish and cancel reset it to false.
	 */
	private static boolean _finishAll = false;
	//Current selected country
	private static Country _country;

	static void setSimCardRegionCode(String rc) {
		_simCardRegionCode = rc;
	}

	static String getLongPhoneNumber() {
		// Returns an empty string when no number was stored; prefs is opened in init, so this
		// fails with a NullPointerException before init has run.
		return prefs.getString("rgw_userPhoneNumber", "");
	}

	static void setLongPhoneNumber(String lupn){
		// commit writes synchronously, so the value is stored before the caller continues.
		prefs.edit().putString("rgw_userPhoneNumber", lupn).commit();
	}

	static boolean isLogoRequired() {
		return _logoRequired;
	}

	static String getSimCardRegionCode() {
		return _simCardRegionCode;
	}

	static void setCountry(Country c) {
		_country = c;
	}

	static Country getCountry() {
		return _country;
	}

	public static Countries getCountries() {
		return _countries;
	}

	private static void setCountries(Countries c) {
		_countries = c;
	}

	private static void setExpireDate(Long timeout) {
		prefs.edit().putLong("rgw_expireDate", timeout).commit();
	}

	static Long getExpireDate() {
		return prefs.getLong("rgw_expireDate",0L);
	}

	static String getAssetsDir() {
		return ASSETS_DIR;
	}
	
	/**
	 * Persists "+", the current dialing code and the local digits joined together, so dialing code
	 * 44 and "7700" give "+447700"; a current country must already be set.
	 */
	static void setUserPhone(String upn) {
		_phoneNumber = upn;
		String longPhoneNumber = "+";
		longPhoneNumber += getCountry().getDialingCode();
		setLongPhoneNumber(longPhoneNumber+upn);
	}

	static String getUserPhone() {
		return _phoneNumber;
	}


	/**
	 * Throws IllegalArgumentException for a null or empty key before any state is touched;
	 * _context must already be assigned.
	 */
	private static void init(String appKey, String secretKey) {
		if (appKey == null || appKey.length() == 0)
			throw new IllegalArgumentException("Invalid app key");
		if (secretKey == null || secretKey.length() == 0)
			throw new IllegalArgumentException("Invalid secret key");
		//init preferences
		prefs = _context.getSharedPreferences("com.eltavia.ringcaptcha",
				Context.MODE_PRIVATE);
		//load the country list
		int rID = Utils.intIDFromResource(_context, "countries", "raw");
		InputStream is = _context.getResources().openRawResource(rID);
		Countries c = CountriesParser.parse(is);
		setCountries(c);
		//get SIM Card Region Code
		String rc = Utils.getRegionCodeFromSIM(_context);
		// Falls back to "us" when the SIM reports no region, so the country lookup always has a
		// key.
		if (rc == null || rc.length() == 0) {
			rc = "us";
		}
		setSimCardRegionCode(rc);
		Country country = c.findByRegionCode(rc);
		
		// When no country matches, _country keeps whatever value it held before.
		if (country != null) {
			setCountry(country);
		}
		
		_appKey = appKey;
		_secretKey = secretKey;
		
		ringapi = new RingcaptchaAPIController(appKey);
		
	}

	/*
	 * Verify number methods
	 */
	public static void verifyPhoneNumber(Context context, String appKey,
			String secretKey, RingcaptchaApplicationHandler ringah) {
		rah = ringah;
		// Assigned before init because init reads _context to open preferences and resources.
		_context = context;
		init(appKey, secretKey);
		launchSetNumberActivity();
	}

	private static void verifyPhoneNumber(Context context, String appKey,
			String secretKey, RingcaptchaApplicationHandler ringah,
			boolean ringcaptchaLogoVisible) {
		_logoRequired = ringcaptchaLogoVisible;
		verifyPhoneNumber(context, appKey, secretKey, ringah);
	}

	public static ArrayList<RingcaptchaCountry> getSupportedCountries(
			Context context) {
		// Parses the list here only if init has not loaded it, so countries can be listed before a
		// verification starts.
		if(_countries == null){
			int rID = Utils.intIDFromResource(context, "countries", "raw");
			InputStream is = context.getResources().openRawResource(rID);
			Countries all = CountriesParser.parse(is);
			setCountries(all);
		}
		ArrayList<RingcaptchaCountry> countries = new ArrayList<RingcaptchaCountry>();
		if (_countries != null && _countries.getItems() != null) {
			for (Country c : _countries.getItems()) {
				// An entry whose wrapper cannot be built is skipped, so one bad entry does not
				// drop the rest of the list.
				try {
					countries.add(new RingcaptchaCountry(c.getName(), c
							.getCode(), c.getDialingCode(), getCountryFlag(
							context, c.getCode())));
				}
				catch (Exception e) {

				}
			}
		}
		return countries;
	}

	public static Bitmap getCountryFlag(Context context, String cCode) {
		if (context != null && cCode != null) {
			// For code "ar" this opens "images/ar.png" from the assets.
			String imgFilePath = getAssetsDir().concat(cCode).concat(".png");
			try {
				return BitmapFactory.decodeStream(context.getResources()
						.getAssets().open(imgFilePath));
			}
			catch (Exception e) {
				// A missing or unreadable flag yields null rather than an exception.
				return null;
			}
		}
		return null;
	}

	public static void validateIntent(Activity launcher, Intent intent) {
		// Only a view intent that carries data is handled: its n parameter becomes the stored
		// number and the launcher is closed. An intent without data leaves the launcher running.
		if (intent.getAction().equals(Intent.ACTION_VIEW)) {
			if (intent.getData() != null) {
				Log.d("scheme", intent.getData().toString());
				validateIntentResponse(intent);
				launcher.finish();
			}
		}
	}

	private static boolean validateIntentResponse(Intent intent) {
		boolean validated = false;
		try {
			// When the data or the parameter is null, the NullPointerException is caught and the
			// method reports false.
			String number = intent.getData().getQueryParameter("n");
			setLongPhoneNumber(number);
			validated = true;
		}
		catch (NullPointerException e) {}
		return validated;
	}

	/*
	 * SetNumberActivity Launcher
	 */
	private static void launchSetNumberActivity() {
		Intent setnumber = new Intent(_context, SetNumberActivity.class);
		// NEW_TASK lets the activity start from a context that is not an Activity.
		setnumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(setnumber);
	}

	/*
	 * Verify Captcha methods
	 */
	
	static void verifyCaptchaSMSHandler(RingcaptchaSMSHandler handler) {
		RingcaptchaAPIController.setSMSHandler(handler);
	}
	
	static void verifyCaptchaWithCodeForWidget(final RingcaptchaAPIHandler apiHandler, String code) {
		ringapi.verifyCaptchaWithCodeForWidget(_context, code, new RingcaptchaHandler() {
			@Override
			public void onSuccess(RingcaptchaResponse response) {
				// Records the verification id with the stored number before notifying the screen,
				// so that finish has a result to hand back.
				ringObj = new RingcaptchaVerification(response.id, getLongPhoneNumber());
				apiHandler.onSuccess();
			}
			
			@Override
			public void onError(Exception error) {
				// A null message is replaced by the resource name "ERROR_DEFAULT_MESSAGE", which
				// SetNumberActivity resolves to a string.
				String message = (error.getMessage() == null)? "ERROR_DEFAULT_MESSAGE": error.getMessage();
				apiHandler.onError(message);
			}
		}, _secretKey);
	}
	
	static void sendCaptchaCodeToNumberForWidgetVoice(final RingcaptchaAPIHandler apiHandler) {
		ringapi.sendCaptchaCodeToNumberForWidget(_context, getLongPhoneNumber(), RingcaptchaService.VOICE, new RingcaptchaHandler() {
			@Override
			public void onSuccess(RingcaptchaResponse response) {
				// The phone number from the server replaces the stored one, and the timeout's
				// getTime value is kept as the expiry.
				setLongPhoneNumber(response.phone);
				setExpireDate(response.timeout.getTime());
				apiHandler.onSuccess();
			}
			
			@Override
			public void onError(Exception error) {
				String message = (error.getMessage() == null)? "ERROR_DEFAULT_MESSAGE": error.getMessage();
				apiHandler.onError(message);
			}
		}, _secretKey);
	}
	
	static void sendCaptchaCodeToNumberForWidget(final RingcaptchaAPIHandler apiHandler) {
		// Same as the voice variant, but requests delivery by SMS.
		ringapi.sendCaptchaCodeToNumberForWidget(_context, getLongPhoneNumber(), RingcaptchaService.SMS, new RingcaptchaHandler() {
			@Override
			public void onSuccess(RingcaptchaResponse response) {
				setLongPhoneNumber(response.phone);
				setExpireDate(response.timeout.getTime());
				apiHandler.onSuccess();
			}
			
			@Override
			public void onError(Exception error) {
				String message = (error.getMessage() == null)? "ERROR_DEFAULT_MESSAGE": error.getMessage();
				apiHandler.onError(message);
			}
		}, _secretKey);
	}

	static void setFinishAll(boolean b) {
		_finishAll = b;
	}

	static void setToken(String token, Context context) {
		ringapi.setToken(token, context);
	}

	static boolean isTokenActive() {
		return ringapi.isTokenActive(_context);
	}
	
	static boolean getFinishAll() {
		return _finishAll;
	}

	static void finish() {
		// The flag is cleared before notifying, so a later flow starts from false.
		_finishAll = false;
		rah.onSuccess(ringObj);
	}

	static void cancel() {
		_finishAll = false;
		rah.onCancel();
	}
}
