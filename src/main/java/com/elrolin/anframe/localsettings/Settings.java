/*
 * Stores the chosen UI language and the school id as ints in one private SharedPreferences file,
 * and turns the language into the code sent to the server. Changing the language also makes
 * LanguageSource reload, so the stored value and the loaded string table match.
 */
package com.elrolin.anframe.localsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elrolin.anframe.language.LanguageSource;

public class Settings {
	
	public static final int LANGUAGE_UNSET = 0;
	public static final int LANGUAGE_EN = 1;
	public static final int LANGUAGE_CH = 2;
	public static final int LANGUAGE_JP = 3;
	public static final int LANGUAGE_TW = 4;
	public static final int LANGUAGE_KO = 5;
	public static final int LANGUAGE_TAI = 6;
	
	public static final int SCHOOL_UNSET = -1;
	
	//作为SharedPreference的name
	private final static String SHARED_PREFERENCE_NAME = "eat_mifan_sp_language_setting";
	
	//作为SharedPreference的key
	private final static String SHARED_PREFERENCE_LANGUAGE_KEY = "setting_key_language";
	
	private final static String SHARED_PREFERENCE_SCHOOL_KEY = "setting_key_school";
	
	
	/**
	 * Each comparison reads preferences again. CH gives zh_cn, TAI th_th, JP jp, TW zh_tw, KO ko;
	 * EN, LANGUAGE_UNSET or any other int falls through to en_us, so an unset language goes to the
	 * server as en_us while LanguageSource shows Chinese strings for it.
	 */
	public static String getLaunguageParamsToServer(Context context){
		if(Settings.getLanguage(context) == Settings.LANGUAGE_CH )
			return "zh_cn";
		if(Settings.getLanguage(context) == Settings.LANGUAGE_TAI )
			return "th_th";
		if(Settings.getLanguage(context) == Settings.LANGUAGE_JP )
			return "jp";
		if(Settings.getLanguage(context) == Settings.LANGUAGE_TW )
			return "zh_tw";
		if(Settings.getLanguage(context) == Settings.LANGUAGE_KO )
			return "ko";
		return "en_us";
	}
	
	
	public static int getLanguage(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// LANGUAGE_UNSET is treated as Chinese by LanguageSource.
		return sp.getInt(SHARED_PREFERENCE_LANGUAGE_KEY, LANGUAGE_UNSET);
	}
	
	/**
	 * The write is committed before the reset because reset reads the language back from these
	 * preferences. If no LanguageSource exists yet, getInstance builds one from the new value and
	 * reset then loads the asset a second time.
	 */
	public static void setLanguage(Context context,int language){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SHARED_PREFERENCE_LANGUAGE_KEY, language);
		editor.commit();
		Log.d("settings", "save language = " + language);
		
		//reset language source
		LanguageSource.getInstance(context).reset(context);
	}
	
	
	/**
	 * Returns SCHOOL_UNSET (-1) until setSchool has stored an id.
	 */
	public static int getSchool(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(SHARED_PREFERENCE_SCHOOL_KEY, SCHOOL_UNSET);
	}
	
	public static void setSchool(Context context,int school_id){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SHARED_PREFERENCE_SCHOOL_KEY, school_id);
		editor.commit();
		Log.d("settings", "save school = " + school_id);
	}
	
}
