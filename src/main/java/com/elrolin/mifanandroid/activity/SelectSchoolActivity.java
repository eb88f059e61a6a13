/*
 * Picks the user's campus before going on to RestListActivity. schoolId starts at -1 and is set in
 * one of two ways: by a GPS lookup through SchoolInterface when a location was passed in, or by
 * the school SchoolListActivity hands back. Submit refuses to continue while schoolId is negative.
 * Tapping the space view replays a bundled sound at half the music stream's maximum volume. The
 * MediaPlayer is created in onCreate and released in onDestroy.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.setting.SchoolListActivity;
import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.school.GetSchoolIdResult;
import com.elrolin.mifanandroid.data.school.School;
import com.elrolin.mifanandroid.server.SchoolInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class SelectSchoolActivity extends BaseActivity {
	/**
	 * SchoolListActivity must answer this request with RESULT_SELECT_SCHOOL and a "school" extra
	 * for the choice to be taken.
	 */
	public static final int REQUEST_SELECT_SCHOOL = 132;
	public static final int RESULT_SELECT_SCHOOL  = 133;

	Button chooseBtn;
	/**
	 * -1 means no school chosen; submit checks for a negative value.
	 */
	int schoolId = -1;
	LocationInfo locationInfo;
	
	AudioManager mAudioManager;
	int maxVolume;
	MediaPlayer player;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		locationInfo = (LocationInfo) getIntent().getSerializableExtra("location");
		chooseBtn = (Button) findViewById(R.id.school_choose);
		chooseBtn.setTypeface(tfBold);
		chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SelectSchoolActivity.this, SchoolListActivity.class);
				startActivityForResult(i, REQUEST_SELECT_SCHOOL);
			}
		});
		Button btn = (Button) findViewById(R.id.activity_school_submit);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(schoolId < 0){
					SelectSchoolActivity.this.showToast("Please select your campus area.");
				}else{
					Intent i = new Intent(SelectSchoolActivity.this, RestListActivity.class);
					i.putExtra("location", locationInfo);
					startActivity(i);
					finish();
				}
			}
		});
		btn.setTypeface(tfBold);
		
		View space = findViewById(R.id.school_space);
		space.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound();
			}
		});
				
		player = MediaPlayer.create(this, R.raw.mifan);
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		if(locationInfo != null) getSchoolId();
	}
		
	private void getSchoolId(){
		AsyncHttpResponseHandler thisHandler = new ResponseHandlerGTI(this, true){
			@Override
			public void onSuccess(String content) {						
				super.onSuccess(content);
				GetSchoolIdResult result = GSONUtil.getInstance().getResult(content, GetSchoolIdResult.class);
				// On any other reply nothing changes: the button keeps its text and schoolId stays
				// -1. Only this GPS path saves the school through Settings.setSchool; the list
				// choice in onActivityResult sets the field alone.
				if(result != null && result.result_code == 1 && result.result != null){
					chooseBtn.setText(result.result.name);
					schoolId = result.result.id;
					Settings.setSchool(SelectSchoolActivity.this, schoolId);
				}
			}			
		};
		SchoolInterface.getSchoolWithGPS(locationInfo, thisHandler);
	}
	
	private void playSound(){
		// Integer math sets the system music volume to half the maximum, rounded down. For
		// example, a maximum of 15 gives 7.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * 50 / 100, AudioManager.FLAG_PLAY_SOUND);
		try{
			// The player from MediaPlayer.create is already prepared. Stopping it and preparing
			// again lets start play from the beginning on each tap. Any exception is printed and
			// ignored.
			if(player != null) player.stop();
			player.prepare();
			player.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(player != null) player.release();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request or result codes are ignored, and data is read only when both codes match.
		if(requestCode == REQUEST_SELECT_SCHOOL && resultCode == RESULT_SELECT_SCHOOL){
			School school = (School) data.getSerializableExtra("school");
			if(school != null){
				schoolId = school.id;
				chooseBtn.setText(school.name);
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
