/*
 * Extends loopj's AsyncHttpResponseHandler so requests can show and hide a BaseActivity's loading
 * dialog, and keeps each handler strongly reachable until its request finishes. When
 * showLoadingDialog is set, onStart shows the dialog and onFinish hides it; every failure overload
 * calls showError before the library's own handling. It serves HTTPUtil through loopj, and
 * HttpsUtil, which calls onStart, onFinish and onSuccess(String) directly.
 */
package com.elrolin.anframe.util;

import android.app.Activity;
import android.os.Message;

import com.elrolin.anframe.activity.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * gti项目网络请求的公共部分
 * 可以提示加载框
 *
 */
public class ResponseHandlerGTI extends AsyncHttpResponseHandler {
	
	Activity activity;
	boolean showLoadingDialog;

	/**
	 * loopj holds a handler only weakly while its reply waits for the main thread, so a handler
	 * that nothing else holds could be collected and its reply dropped. Handlers stay here from
	 * creation until they finish.
	 */
	private static final Set<ResponseHandlerGTI> PENDING = Collections.synchronizedSet(new HashSet<ResponseHandlerGTI>());

	/**
	 * Registering here means a handler that is never given to a request, or whose request never
	 * reaches onFinish, stays in PENDING for the life of the process.
	 */
	public ResponseHandlerGTI(Activity activity,boolean showLoadingDialog) {
		this.activity=activity;
		this.showLoadingDialog=showLoadingDialog;
		PENDING.add(this);
	}
	
	/**
	 * These getters, setters, message methods and the success and progress callbacks below only
	 * call super, so library behaviour is unchanged.
	 */
	@Override
	public String getCharset() {
		return super.getCharset();
	}

	@Override
	public Header[] getRequestHeaders() {
		return super.getRequestHeaders();
	}

	@Override
	public URI getRequestURI() {
		return super.getRequestURI();
	}

	@Override
	public boolean getUseSynchronousMode() {
		return super.getUseSynchronousMode();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
	private void showError(){
	}

	@Override
	protected Message obtainMessage(int responseMessageId, Object response) {
		return super.obtainMessage(responseMessageId, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
		showError();
		super.onFailure(statusCode, headers, responseBody, error);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,String content) {
		showError();
		super.onFailure(statusCode, headers, error, content);
	}

	@Override
	public void onFailure(int statusCode, Throwable error, String content) {
		showError();
		super.onFailure(statusCode, error, content);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		showError();
		super.onFailure(error, content);
	}

	@Override
	public void onFailure(Throwable error) {
		showError();
		super.onFailure(error);
	}

	/**
	 * Removal comes first, so the handler is released even if dismissing the dialog throws. When
	 * activity is not a BaseActivity, the cast fails, the exception is ignored and no dialog is
	 * touched.
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		PENDING.remove(this);
		if(showLoadingDialog){
			try {
				((BaseActivity)activity).dismissProgress();
			} catch (ClassCastException e) {
			}
		}
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onRetry() {
		super.onRetry();
	}

	/**
	 * Uses the same cast as onFinish: a plain Activity with showLoadingDialog true shows nothing,
	 * and the matching dismiss is skipped too.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(showLoadingDialog){
			try {
				((BaseActivity)activity).showProgress();
			} catch (ClassCastException e) {
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
	}

	@Override
	protected void postRunnable(Runnable runnable) {
		super.postRunnable(runnable);
	}

	@Override
	protected void sendMessage(Message msg) {
		super.sendMessage(msg);
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		super.sendResponseMessage(response);
	}

	@Override
	public void setCharset(String charset) {
		super.setCharset(charset);
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		super.setRequestHeaders(requestHeaders);
	}

	@Override
	public void setRequestURI(URI requestURI) {
		super.setRequestURI(requestURI);
	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		super.setUseSynchronousMode(useSynchronousMode);
	}
	
}
