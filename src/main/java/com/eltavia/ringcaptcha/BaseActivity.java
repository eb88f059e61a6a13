/*
 * Base activity for this package's screens. onCreate hides the action bar home icon where an
 * action bar exists and locks the screen to portrait, and subclasses then call prepareLayout and
 * setTitleText. Menu, item and string resources are found by name through Utils rather than
 * generated constants. The "main" menu, the "menu_help" item and the named strings must therefore
 * exist in the host package. Choosing help opens HelpActivity. showErrroMessage shows an alert for
 * a string resource name.
 */
package com.eltavia.ringcaptcha;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.eltavia.ringcaptcha.widget.utils.Utils;

public class BaseActivity extends Activity {

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getActionBar exists only from Honeycomb on, so older versions skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayShowHomeEnabled(false);
		}
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	protected void prepareLayout(int layoutResourceID) {
		setContentView(layoutResourceID);
	}
	
	// titles of four characters or fewer fall back to the default verify title
	protected void setTitleText(String _title) {
		// "Code" has four characters and gets the default title, while "Verify phone" is kept as
		// given. A null title throws here.
		if (_title.length() <= 4) {
			setTitle(Utils.stringFromResource(this, "title_verify"));
		} else {
			setTitle(_title);
		}
	}
	
	protected void setTitleText(int _titleResourceID) {
		setTitle(_titleResourceID);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Utils.intIDFromResource(this, "main", "menu"),
				menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemID = Utils.intIDFromResource(this, "menu_help", "id");
        if (item.getItemId() == menuItemID) {
        	launchHelpActivity();
            return true;
        }
        // Any other item falls through to the default Activity handling.
        return super.onOptionsItemSelected(item);
	}
	
	protected void launchHelpActivity() {
		Intent helpActivity = new Intent(this.getBaseContext(),
				HelpActivity.class);
		startActivity(helpActivity);
	}

	protected void showErrroMessage(String errorResourceID) {
		// getIdentifier returns 0 when no string of that name exists, which selects the
		// ERROR_DEFAULT_MESSAGE fallback.
		int rId = this.getResources().getIdentifier(errorResourceID, "string", this.getPackageName());
		String errorMsg;
		if (rId != 0) {
			 errorMsg = this.getResources().getString(rId);
		} else {
			 errorMsg = this.getResources().getString(Utils.intIDFromResource(this, "ERROR_DEFAULT_MESSAGE", "string"));
		}
		Utils.showOKAlert(this, errorMsg);
	}
	

}
