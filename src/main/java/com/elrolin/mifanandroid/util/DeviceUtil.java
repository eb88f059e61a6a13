/*
 * Reads the device model and Android release string from Build, using "unknown" when either is
 * null or empty; submitFeedback sends both.
 */
package com.elrolin.mifanandroid.util;

public class DeviceUtil {

    @SuppressWarnings("deprecation")
    public static String getDeviceModel(){
    	String re=android.os.Build.MODEL;
    	if(re==null||re.length()==0)
    		re="unknown";  
    	return re;
    }
    
    @SuppressWarnings("deprecation")
    public static String getSysVersion(){
    	String re=android.os.Build.VERSION.RELEASE;
    	if(re==null||re.length()==0)
    		re="unknown";
    	return re;
    	
    }
}
