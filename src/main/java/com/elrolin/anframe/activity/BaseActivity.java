/*
 * Gives every screen that extends it two default typefaces, the image-loading options copied from
 * BaseApplication, a short toast, one reusable progress dialog and an update prompt. A subclass
 * must call super.onCreate before it reads displayImageOptions, because the field is filled there.
 * showProgress builds the dialog on first use and dismissProgress hides it, so a screen pairs the
 * two around a request.
 */
package com.elrolin.anframe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.elrolin.anframe.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base of every screen: the shared typefaces and image options, toasts, the request progress
 * dialog and the update dialog.
 */
public class BaseActivity extends Activity {

	/**
	 * The screens in this document put tf on ordinary entries and tfBold on titles and buttons.
	 */
	public Typeface tf = Typeface.DEFAULT;
	public Typeface tfBold = Typeface.DEFAULT_BOLD;
	public DisplayImageOptions displayImageOptions;
	/**
	 * Built on the first showProgress and kept for the activity's life, so repeated calls reuse
	 * one dialog instead of stacking new ones.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayImageOptions = ((BaseApplication) getApplication()).displayImageOptions;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
		}
		// While the activity is finishing its window is going away, so the show is skipped; the
		// built dialog is kept.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		// Does nothing when showProgress never ran or the dialog is already hidden, so a handler
		// can call it on every outcome.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Tells of a newer version and opens its link when the user agrees.
	 */
	public void showUpdateDialog(final String apkLink) {
		new AlertDialog.Builder(this).setMessage("A new version is available. Update now?")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// apkLink is parsed as a URI and handed to whatever app handles
						// ACTION_VIEW for it; nothing here checks the link first.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkLink)));
					}
				}).setNegativeButton("Later", null).show();
	}
}
