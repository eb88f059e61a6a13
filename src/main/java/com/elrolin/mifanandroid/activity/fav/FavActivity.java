/*
 * Shows the user's favourite list and opens FoodListActivity for a tapped entry. The adapter is
 * attached once in onCreate, and each onResume reloads the list through FavInterface.getList. A
 * response with result_code 1 replaces favList and notifies the adapter; any other response shows
 * its result_msg or a generic error. Item clicks read favList, so they depend on a load having
 * completed.
 */
package com.elrolin.mifanandroid.activity.fav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.FoodListActivity;
import com.elrolin.mifanandroid.adapter.RestFavAdapter;
import com.elrolin.mifanandroid.data.fav.FavItem;
import com.elrolin.mifanandroid.data.fav.GetFavListResult;
import com.elrolin.mifanandroid.server.FavInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class FavActivity extends BaseActivity {

    ListView listView;
    RestFavAdapter adapter;

    /**
     * Public and reassigned on each successful load; the click handler indexes into it by list
     * position.
     */
    public ArrayList<FavItem> favList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        listView = (ListView) findViewById(R.id.fav_list);
        adapter = new RestFavAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(FavActivity.this, FoodListActivity.class);
                // The tapped position is mapped to its FavItem, whose id is passed on as the "id"
                // extra; for position 2 the third item's id is sent.
                intent.putExtra("id", favList.get(position).id);
                startActivity(intent);
            }
        });

        TextView topTitle = (TextView) findViewById(R.id.fav_top_title);
        topTitle.setTypeface(tfBold);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate refreshes the favourites whenever the user
        // comes back from another screen.
        getData();
    }

    private void getData() {
        AsyncHttpResponseHandler ah = new ResponseHandlerGTI(this, false) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                GetFavListResult r = GSONUtil.getInstance().getResult(response, GetFavListResult.class);
                if (r != null && r.result_code == 1) {
                    favList = r.result;
                    adapter.notifyDataSetChanged();
                } else if (r != null) {
                    showToast(r.result_msg);
                } else {
                    showToast("Server Error");
                }
            }
        };

        FavInterface.getList("1", this, ah);
    }
}
