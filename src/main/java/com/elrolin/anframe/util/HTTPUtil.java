/*
 * Lazily built singleton that passes GET and POST calls, with a map of parameters, to one shared
 * loopj AsyncHttpClient; replies go to the handler passed in.
 */
package com.elrolin.anframe.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class HTTPUtil {   	

	private static HTTPUtil instance;
	/**
	 * Static, but assigned in the private constructor, so it exists only after the first
	 * getInstance call.
	 */
	private static AsyncHttpClient client;     
    
    
    private HTTPUtil() {
    	client = new AsyncHttpClient();
    }
    
    public static HTTPUtil getInstance(){
    	if(instance==null){
    		instance=new HTTPUtil();
    	}
    	return instance;
    }
    
    public void get(HashMap params , AsyncHttpResponseHandler httpHandler , String url){
    	RequestParams p = new RequestParams(params);
    	// Logs the URL joined with the encoded parameters that client.get sends as the query.
    	Log.d("http get",url+"?"+p.toString());
    	client.get(url, p , httpHandler);
    }
    
    /**
     * params go in the request body, so only the URL is logged.
     */
    public void post(HashMap params , AsyncHttpResponseHandler httpHandler , String url){
    	Log.d("http post",url);
    	client.post(url, new RequestParams(params) , httpHandler);
    }

}
