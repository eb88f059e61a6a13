/*
 * Searches restaurants by a typed keyword, lists the matches and opens FoodListActivity for a
 * tapped one. The search button runs a non-empty check and then sends the keyword to the server. A
 * successful reply with entries replaces restList and refreshes the adapter, while an empty reply
 * shows the no-result label in place of the list. The adapter is given this activity as a
 * RestListProvider, whose methods expose restList and the location taken from the "location"
 * intent extra.
 */
package com.elrolin.mifanandroid.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.adapter.RestaurantListAdapter;
import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;
import com.elrolin.mifanandroid.data.search.SearchResult;
import com.elrolin.mifanandroid.interfaces.RestListProvider;
import com.elrolin.mifanandroid.server.SearchInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements RestListProvider{

    RestaurantListAdapter adapter;
    public ArrayList<RestaurantBrief> restList;
    ListView listView;
    TextView noResult;
    EditText input;
    /**
     * Read once from the intent and only handed out through getLocationInfo; the search request
     * does not use it.
     */
    LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        locationInfo = (LocationInfo) getIntent().getSerializableExtra("location");
        TextView titleTv = (TextView)findViewById(R.id.search_top_title);
        titleTv.setTypeface(tfBold);
        noResult = (TextView) findViewById(R.id.search_no_result);
        input = (EditText)findViewById(R.id.search_input);
        input.setTypeface(tfBold);
        Button ok = (Button) findViewById(R.id.search_search);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check()){
                    getData();
                }
            }
        });
        listView = (ListView) findViewById(R.id.search_list);
        adapter = new RestaurantListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped entry in restList and passes its id as the "id" extra.
                RestaurantBrief item = restList.get(position);
                Intent intent = new Intent(SearchActivity.this, FoodListActivity.class);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        });
    }


    private void getData() {
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                SearchResult result = GSONUtil.getInstance().getResult(content, SearchResult.class);
                if (result != null && result.result_code == 1) {
                    // A null or empty result hides the list but leaves restList holding the
                    // previous matches.
                    if (result.result == null || result.result.size() <= 0) {
                        noResult.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noResult.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        restList = result.result;
                        adapter.notifyDataSetChanged();
                    }
                } else if(result != null){
                    showToast(result.result_msg);
                }else{
                    showToast("Server Error");
                }
            }
        };
        // The keyword is sent exactly as typed, without trimming.
        SearchInterface.search(input.getText().toString(), this, handler);


    }

    private boolean check(){
        boolean flag = true;
        // Only an empty field is rejected; input of only spaces passes and is searched.
        if(input.getText() == null || input.getText().toString() == null || input.getText().toString().length() == 0){
            showToast("Please input the keywords");
            flag = false;
        }
        return flag;
    }

    @Override
    public ArrayList<RestaurantBrief> getRestList() {
        return this.restList;
    }

    @Override
    public LocationInfo getLocationInfo() {
        return this.locationInfo;
    }
}
