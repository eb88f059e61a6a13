/*
 * Wraps one shared Gson instance that turns JSON strings into typed objects and objects back into
 * JSON.
 */
package com.elrolin.anframe.util;

import android.util.Log;

import com.google.gson.Gson;

public class GSONUtil {
	private static GSONUtil instance;
	private Gson gson;
	
	public static GSONUtil getInstance(){
		if(instance==null){
			instance=new GSONUtil();
		}
		return instance;
	}
	
	private GSONUtil(){
		gson = new Gson();
	}
	
	public <T> T getResult(String str , Class<T> type){
		T obj = null;
        Log.d("http result", str);
        // A reply containing "result":"" is rewritten to "result":{} so Gson can bind it to an
        // object field; any parse error is printed and null is returned.
        if(str.contains("\"result\":\"\"")){
        	str = str.replace("\"result\":\"\"", "\"result\":{}");
        }
	        try {
	    	    obj = gson.fromJson(str, type);
	        } catch (Exception e) {
		        e.printStackTrace();
	        }
        return obj;
    }
	
	
	public String toJson(Object obj){
		return gson.toJson(obj);
	}
	
}
