/*
 * Wires each entry of the others menu to the screen it opens through open. open sends the user to
 * the login screen instead when the entry needs an account and UserCache reports no login. Log out
 * sends the server request first, then clears the local login, shows a toast and closes the menu;
 * when no one is logged in it opens the login screen instead.
 */
package com.elrolin.mifanandroid.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.AboutActivity;
import com.elrolin.mifanandroid.activity.log.LoginActivity;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The restaurant list's "others" menu: account, language, feedback and information screens, and
 * log out. Entries that need an account open the login screen when logged out.
 */
public class OthersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others);
		((TextView) findViewById(R.id.others_top_title)).setTypeface(tfBold);

		// The flag marks entries that need a login: the address list and the email, password and
		// tel change screens; language, feedback, legal and about open for anyone.
		open(R.id.others_address, AddressListActivity.class, true);
		open(R.id.others_language, LanguageSettingActivity.class, false);
		open(R.id.others_feedback, FeedbackActivity.class, false);
		open(R.id.others_email, ChangeEmailActivity.class, true);
		open(R.id.others_password, ChangePwActivity.class, true);
		open(R.id.others_tel, ChangeTelActivity.class, true);
		open(R.id.others_legal, LegalInfoActivity.class, false);
		open(R.id.others_about, AboutActivity.class, false);

		TextView logout = (TextView) findViewById(R.id.others_logout);
		logout.setTypeface(tf);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserCache.isLoggedIn(OthersActivity.this)) {
					startActivity(new Intent(OthersActivity.this, LoginActivity.class));
					return;
				}
				// The request takes the token now, before it is cleared.
				UserInterface.logout(OthersActivity.this, new AsyncHttpResponseHandler());
				// The logout handler is a plain AsyncHttpResponseHandler with no callback
				// overridden, so the local logout and finish go ahead without waiting for the
				// server's answer.
				UserCache.logOut(OthersActivity.this);
				showToast("Logged out");
				finish();
			}
		});
	}

	private void open(int id, final Class<?> screen, final boolean needsAccount) {
		TextView entry = (TextView) findViewById(id);
		entry.setTypeface(tf);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked on each tap, not when the listener is set, so logging in or out
				// while this menu stays open counts from the next tap. Example: needsAccount true
				// while logged out opens LoginActivity; needsAccount false always opens screen.
				boolean loggedOut = needsAccount && !UserCache.isLoggedIn(OthersActivity.this);
				startActivity(new Intent(OthersActivity.this, loggedOut ? LoginActivity.class : screen));
			}
		});
	}
}
