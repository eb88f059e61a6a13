/*
 * Checks for a newer app build. It runs only when the manifest's UMENG_CHANNEL meta-data equals
 * "website". getUpdate then requests the version info through UserInterface.getUpdateInfo. The
 * handler parses the JSON into GetUpdateInfoResult. It opens the activity's update dialog with the
 * APK link only when result_code is 1 and the server version exceeds the installed versionCode.
 * Any exception in either step ends the check without showing anything.
 */
package com.elrolin.mifanandroid.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.data.user.GetUpdateInfoResult;
import com.elrolin.mifanandroid.server.UserInterface;

public class UpdateUtil {
	// only builds from the "website" channel check for updates themselves
	public static void checkUpdate(BaseActivity activity) {
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// If the manifest has no meta-data bundle, this line throws inside the try and the
			// check is skipped.
			String msg = ai.metaData.getString("UMENG_CHANNEL");
			if (msg != null && msg.equals("website")) {
				getUpdate(activity);
			}
		} catch (Exception e) {
			
		}
	}
	
	private static void getUpdate(final BaseActivity activity) {
		ResponseHandlerGTI handler=new ResponseHandlerGTI(activity,false){
			@Override
			public void onSuccess(String content) {
				// Runs the base handler's own success handling before parsing the body.
				super.onSuccess(content);
				GetUpdateInfoResult result = GSONUtil.getInstance().getResult(content, GetUpdateInfoResult.class);
				if (result != null && result.result_code == 1) {
					if (result.result != null)
						try {
							PackageInfo packInfo = activity.getPackageManager()
									.getPackageInfo(activity.getPackageName(), 0);
							int version = packInfo.versionCode;
							// For example, installed 12 and server 13 shows the dialog, while 13
							// and 13 shows nothing.
							if(version<result.result.version){
								activity.showUpdateDialog(result.result.apk_link);
							}
						} catch (Exception e) {
						
						}
				}
			}

		};
		UserInterface.getUpdateInfo(activity, handler);
	}
}
