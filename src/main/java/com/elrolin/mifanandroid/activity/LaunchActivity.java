/*
 * Splash screen that picks the next screen from stored settings and opens it after a fixed 5000 ms
 * delay. Without a language it targets language selection, without a school it targets school
 * selection, and otherwise it targets the restaurant list, also requesting ads and restaurants for
 * it. Every branch asks LocationUtil for a location, which comes back through the
 * GetLocationListener methods. Replies are added to targetIntent as extras as they arrive, and
 * whatever it holds when timeOutHandler runs goes to the started screen.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.ad.AdServerInterface;
import com.elrolin.mifanandroid.ad.data.AdItem;
import com.elrolin.mifanandroid.ad.data.GetAdListResult;
import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.restaurant.GetRestListResult;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;
import com.elrolin.mifanandroid.data.school.School;
import com.elrolin.mifanandroid.server.RestInterface;
import com.elrolin.mifanandroid.util.GetLocationListener;
import com.elrolin.mifanandroid.util.LocationUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends BaseActivity implements GetLocationListener{

    /**
     * TimerTask runs on the Timer's own thread. This Handler is created with the activity on the
     * main thread, so the start and finish are posted back there. A splash screen the user has
     * already left starts nothing.
     */
    Handler timeOutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isFinishing()) return;
            startActivity(targetIntent);
            finish();
        }
    };

    LocationInfo locationInfo;
    School school;
    /**
     * Assigned in every branch of onCreate before any request starts, so the reply callbacks that
     * add extras find it set.
     */
    Intent targetIntent;
    ArrayList<AdItem> adList;
    ArrayList<RestaurantBrief> restList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_launch);





        int language = Settings.getLanguage(this);
        int schoolId = Settings.getSchool(this);
        // The language check comes first, so a user with neither setting goes to language
        // selection.
        if(language == Settings.LANGUAGE_UNSET){
            targetIntent = new Intent(this, SelectLanguageActivity.class);
            LocationUtil.getLocationInfo(this, this);
            Timer timeOutTimer = new Timer();
            TimerTask timeOutTask = new TimerTask() {

                @Override
                public void run() {
                    timeOutHandler.sendEmptyMessage(0);
                }
            };
            // The timer fires after 5000 ms whether or not any reply has come in; only extras put
            // on targetIntent before startActivity runs reach the next screen.
            timeOutTimer.schedule(timeOutTask, 5000);
        }
        else if(schoolId == Settings.SCHOOL_UNSET){
            targetIntent = new Intent(this, SelectSchoolActivity.class);
            LocationUtil.getLocationInfo(this, this);
            Timer timeOutTimer = new Timer();
            TimerTask timeOutTask = new TimerTask() {

                @Override
                public void run() {
                    timeOutHandler.sendEmptyMessage(0);
                }
            };
            timeOutTimer.schedule(timeOutTask, 5000);
        }
        else {
            targetIntent = new Intent(this, RestListActivity.class);
            LocationUtil.getLocationInfo(this, this);

            // Ads and restaurants are requested only on this branch, where the target is the
            // restaurant list.
            getAds();
            getRestList();
            Timer timeOutTimer = new Timer();
            TimerTask timeOutTask = new TimerTask() {

                @Override
                public void run() {
                    timeOutHandler.sendEmptyMessage(0);
                }
            };
            timeOutTimer.schedule(timeOutTask, 5000);

        }
    }

    /**
     * A failed request or a result_code other than 1 is dropped without a message, leaving the
     * intent without "adList".
     */
    private void getAds(){
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this,false){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetAdListResult result = GSONUtil.getInstance().getResult(content, GetAdListResult.class);
                if(result != null&&result.result_code == 1){
                    adList = result.result;
                    Log.d("launch_test", "adlist get");
                    targetIntent.putExtra("adList", adList);
                }
            }
        };
        AdServerInterface.getAdList(this, handler);
    }

    private void getRestList(){
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this,false){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetRestListResult result = GSONUtil.getInstance().getResult(content, GetRestListResult.class);
                // Unlike getAds, this also requires a non-null list, so "restList" is never put as
                // null.
                if(result != null&&result.result_code == 1 &&result.result != null){
                    restList = result.result;
                    Log.d("launch_test", "restList get");
                    targetIntent.putExtra("restList", restList);
                }
            }
        };
        RestInterface.getList(this, handler);
    }

    /**
     * A location failure adds nothing, so the next screen then gets no "location" extra.
     */
    @Override
    public void onFailed() {

    }
    Handler getSchoolIdHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            targetIntent.putExtra("school", school);
            showToast("schoolId="+school.id);
        }
    };

    /**
     * Location reply from LocationUtil, kept in the field and added as the "location" extra, which
     * the next screen receives only if this arrives before the timer.
     */
    @Override
    public void onSuccess(LocationInfo locationInfo) {

        this.locationInfo = locationInfo;
        targetIntent.putExtra("location", locationInfo);
    }

}
