/*
 * Sends JSON POST requests over HTTPS on a background thread and reports back to a loopj
 * AsyncHttpResponseHandler through an Android Handler. post moves two parameters into the URL and
 * starts a thread. That thread calls getResponse for the blocking network work, then posts start,
 * finish and success messages that asyncHandler turns into callbacks.
 */
package com.elrolin.anframe.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elrolin.anframe.activity.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUtil {

	private static HttpsUtil instance;
	
	/**
	 * Message codes: 0 is start, 1 is finish, 2 is success with the body under "content". Each
	 * message carries its own request's handler. Callbacks run on the thread that created this
	 * instance.
	 */
	private Handler asyncHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AsyncHttpResponseHandler asyncHttpResponseHandler=(AsyncHttpResponseHandler) msg.obj;
			switch (msg.what) {
			case 0:
				asyncHttpResponseHandler.onStart();
				break;
			case 1:
				asyncHttpResponseHandler.onFinish();
				break;
			case 2:
				Bundle bundle=msg.getData();
				String content=bundle.getString("content");
				asyncHttpResponseHandler.onSuccess(content);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Lazy singleton; the context is not kept, and asyncHandler binds to the thread of the first
	 * call, where new Handler() throws if that thread has no Looper.
	 */
	public static HttpsUtil getInstance(Context context){
    	if(instance==null){
    		instance=new HttpsUtil(context);
    	}
    	return instance;
    }
    
    private HttpsUtil(Context context){
    	
    }
	
	/**
	 * The "m" and "action" entries are removed from the caller's map and become path segments:
	 * base "a" with m "b" and action "c" gives "a/b/c". A missing entry shows as the text null,
	 * and the remaining entries form the JSON body.
	 */
	public void post(final HashMap map,final AsyncHttpResponseHandler httpHandler,String url,final BaseActivity activity){
		
		final String method=(String) map.get("m");
		final String action=(String) map.get("action");
		map.remove("m");
		map.remove("action");
		final String destUrl=url+"/"+method+"/"+action;
		Log.d("https", "url="+destUrl);
		Thread t=new Thread(){
			@Override
			public void run() {
				super.run();
				// Start is posted before the request and finish right after it, so onFinish runs
				// before onSuccess; success follows only when a body came back, so a failure
				// yields just onStart and onFinish.
				asyncHandler.obtainMessage(0, httpHandler).sendToTarget();
				String content=getResponse(map, destUrl);
				Log.d("https", "finish");
				Log.d("https", "response="+content);
				asyncHandler.obtainMessage(1, httpHandler).sendToTarget();
				if(content!=null){
					Message msg=asyncHandler.obtainMessage(2, httpHandler);
					Bundle bundle=new Bundle();
					bundle.putString("content", content);
					msg.setData(bundle);
					asyncHandler.sendMessage(msg);
				}
			}
		};
		t.start();
	}
	
	/**
	 * Blocks the calling thread. Returns only the first line of the reply body, or null when the
	 * body is empty or any step throws, including an error status, for which getInputStream
	 * throws.
	 */
	public String getResponse(HashMap map,String destUrl){
		String bodyStr=GSONUtil.getInstance().toJson(map);
		Log.d("https", "bodyStr="+bodyStr);
		byte[] entitydata = bodyStr.getBytes();
		try{
			URL url=new URL(destUrl);
			HttpsURLConnection urlCon=(HttpsURLConnection)url.openConnection();
			urlCon.setRequestProperty("Content-Type", "application/json");
			urlCon.setRequestProperty("Accept", "application/json");
			// The length is the byte count of the encoded body, which differs from the string
			// length for non-ASCII text.
			urlCon.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
			urlCon.setRequestMethod("POST");
			urlCon.setDoOutput(true);
			urlCon.setDoInput(true);
			urlCon.connect();
		
			OutputStream outStream = urlCon.getOutputStream();
			outStream.write(entitydata);
			outStream.flush();
			outStream.close();
		    
		    BufferedReader reader = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
		    String line = reader.readLine();
		    reader.close();
		    if (line != null) {
		    	return line;
		    }
		    
		  } catch (Exception e) {
		     e.printStackTrace();
		  }
		return null;
	}
	
}
