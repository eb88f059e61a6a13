/*
 * Holds one process-wide table of UI strings for the language stored in Settings, filled from an
 * XML asset by XMLParseUtil; get looks keys up, and reset reloads the table after the stored
 * language changes.
 */
package com.elrolin.anframe.language;

import android.content.Context;
import android.util.Log;

import com.elrolin.anframe.localsettings.Settings;

import java.util.HashMap;

public class LanguageSource {
	private static LanguageSource instance;
	private HashMap<String,String> chMap;
	private HashMap<String,String> enMap;
	private int language;
	
	private LanguageSource(Context context){
		language = Settings.getLanguage(context);
		initMap(context, language);
	}
	
	/**
	 * The context is used only on the first call to build the instance and is not kept, so later
	 * calls ignore their argument.
	 */
	public static LanguageSource getInstance(Context context){
		if(instance == null){
			instance = new LanguageSource(context);
		}
		return instance;
	}
	
	/**
	 * English loads "englis_src"; every other value, including LANGUAGE_UNSET, JP or KO, loads
	 * "chinese_src", and the unused map is set to null.
	 */
	private void initMap(Context context,int language){
		if(language == Settings.LANGUAGE_EN){
			Log.d("lang","en init");
			enMap = new HashMap<String, String>();
			XMLParseUtil.initLanguageMap(context, enMap, "englis_src");	
			chMap = null;
		}else{
			Log.d("lang","ch init");
			chMap = new HashMap<String, String>();
			XMLParseUtil.initLanguageMap(context, chMap, "chinese_src");
			enMap = null;
		}
	}
	
	
	public void reset(Context context){
		language = Settings.getLanguage(context);
		initMap(context,language);
	}
	
	/**
	 * get tests the same field initMap used, so it reads the map that was filled; a missing key
	 * gives the literal text "empty", never null.
	 */
	public String get(String key){
		String result;
		if(language == Settings.LANGUAGE_EN){
			result = enMap.get(key);
			if(result == null)
				result = "empty";
		}else{
			result = chMap.get(key);
			if(result == null)
				result = "empty";
		}
		
		return result;
	}
	
}
