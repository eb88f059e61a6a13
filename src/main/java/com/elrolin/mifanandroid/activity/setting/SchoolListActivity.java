/*
 * Lets the user pick a school, saves its id in Settings and returns the School to the caller in
 * the "school" extra with SelectSchoolActivity.RESULT_SELECT_SCHOOL. The user can choose in two
 * ways. onCreate starts getSchoolList, whose handler stores dataList and attaches a SchoolAdapter.
 * Tapping the auto-locate view runs LocationUtil, which calls back onSuccess; that stores
 * locationInfo and calls getSchoolId. getSchoolId asks the server for the school at that location
 * and shows showLocDialog so the user can confirm it. SchoolAdapter marks the row whose id equals
 * currentSchoolId.
 */
package com.elrolin.mifanandroid.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.SelectSchoolActivity;
import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.school.GetSchoolIdResult;
import com.elrolin.mifanandroid.data.school.GetSchoolListResult;
import com.elrolin.mifanandroid.data.school.School;
import com.elrolin.mifanandroid.server.SchoolInterface;
import com.elrolin.mifanandroid.util.GetLocationListener;
import com.elrolin.mifanandroid.util.LocationUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * 学校列表，选择一个学校后将其作为结果返回
 * 
 */
public class SchoolListActivity extends BaseActivity implements
		GetLocationListener {

	ListView listView;
	ArrayList<School> dataList;
	School target;
	/**
	 * Stays at the int default 0 when Settings holds SCHOOL_UNSET. The adapter shows the check
	 * mark only on the row whose id equals this value.
	 */
	public int currentSchoolId;
	LocationInfo locationInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_list);
		listView = (ListView) findViewById(R.id.school_list_view);

		//自动获取位置信息  TextView
		findViewById(R.id.school_list_auto).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The progress indicator shown here is dismissed in onFailed when locating
						// fails.
						showProgress();
						LocationUtil.getLocationInfo(SchoolListActivity.this,
								SchoolListActivity.this);
					}
				});

		TextView title = (TextView) findViewById(R.id.school_list_title);
		title.setTypeface(tfBold);
		TextView autoLoc = (TextView) findViewById(R.id.school_list_auto_title);
		autoLoc.setTypeface(tfBold);

		//载入所有学校信息
		getSchoolList();
		
		// 记录当前学校，列表中将其标记显示
		if (Settings.getSchool(this) != Settings.SCHOOL_UNSET) {
			currentSchoolId = Settings.getSchool(this);
		}
		
		//点击学校信息将对应的信息传回调用方
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// Position i indexes dataList directly, because the adapter builds row i from
				// dataList.get(i).
				target = dataList.get(i);
				// A list tap and the dialog's OK button do the same thing: save the id to
				// Settings, return RESULT_SELECT_SCHOOL with the school, then finish.
				Settings.setSchool(SchoolListActivity.this, target.id);
				Intent data = new Intent();
				data.putExtra("school", target);
				setResult(SelectSchoolActivity.RESULT_SELECT_SCHOOL, data);
				finish();
			}
		});
	}

	private void getSchoolList() {
		AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetSchoolListResult result = GSONUtil
						.getInstance().getResult(content,
								GetSchoolListResult.class);
				// A reply with code 1 but no list leaves dataList null. The adapter then reports a
				// count of 0, so the list stays empty.
				if (result != null && result.result_code == 1) {
					dataList = result.result;
					listView.setAdapter(new SchoolAdapter());
				} else if (result != null) {
					showToast(result.result_msg);
				} else {
					showToast("Server Error");
				}
			}
		};
		SchoolInterface.getSchoolList(handler);
	}

	//定位信息框
	private void showLocDialog(final School school) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Use Current Location")
				.setMessage("Your location is " + school.name)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						target = school;
						Settings.setSchool(SchoolListActivity.this, target.id);
						Intent data = new Intent();
						data.putExtra("school", target);
						setResult(SelectSchoolActivity.RESULT_SELECT_SCHOOL, data);
						dialogInterface.dismiss();
						finish();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).create().show();
	}

	private void getSchoolId() {

		AsyncHttpResponseHandler thisHandler = new ResponseHandlerGTI(this, true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetSchoolIdResult result = GSONUtil
						.getInstance().getResult(content,
								GetSchoolIdResult.class);
				// Any failure, or a reply with no school, is dropped silently: there is no toast
				// and no dialog.
				if (result != null && result.result_code == 1 && result.result != null) {
					showLocDialog(result.result);
				}
			}
		};
		// Uses the locationInfo that onSuccess sets just before calling this method.
		SchoolInterface.getSchoolWithGPS(locationInfo, thisHandler);
	}

	@Override
	public void onSuccess(LocationInfo location) {
		locationInfo = location;
		getSchoolId();
	}

	@Override
	public void onFailed() {
		dismissProgress();
		showToast("Locating Error");
	}


	/**
	 * Builds rows from the outer dataList and currentSchoolId, and reads them on every getView
	 * call.
	 */
	class SchoolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return dataList != null ? dataList.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			// The row id is just the position, matching how getItem indexes dataList.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			// New rows are inflated once and get a ViewHolder in their tag along with the font.
			// Recycled rows reuse that holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.adapter_school_list, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.adapter_school_name);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.adapter_school_iv);
				holder.name.setTypeface(tf);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(dataList.get(i).name);
			// Visibility is set in both branches because a recycled row may still show the
			// previous row's mark. For example, with currentSchoolId 3, only the school with id 3
			// is VISIBLE. INVISIBLE keeps the icon's space so names stay aligned.
			if (dataList.get(i).id == currentSchoolId) {
				holder.iv.setVisibility(View.VISIBLE);
			} else {
				holder.iv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			ImageView iv;
		}
	}
}
