/*
 * Suggests addresses as the user types by polling the input on a timer and querying the Google
 * Places autocomplete service once the text has stopped changing. The timer task decides when to
 * search. getData shows progress on the main thread and fetches on a new worker thread. The worker
 * reports back through a main-thread Handler that hides progress and refreshes the list. The
 * chosen suggestion's description goes back to the caller under the "address" extra with result
 * code RESULT_GOOGLE_ADDRESS_OK.
 */
package com.elrolin.mifanandroid.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.adapter.AddAddressDetailAdapter;
import com.elrolin.mifanandroid.data.address.GoogleResult;
import com.elrolin.mifanandroid.util.HttpsUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class InputAddressDetailActivity extends BaseActivity {
    EditText input;
    ListView listView;

    AddAddressDetailAdapter adapter;
    /**
     * Replaced as a whole by the worker thread with each parsed response's predictions; the item
     * click handler indexes into it by list position.
     */
    public ArrayList<GoogleResult.GoogleAddress> addressList;

    /**
     * Trimmed text seen on the previous tick. A search runs only when two ticks in a row see the
     * same text.
     */
    String lastInput = "";
    /**
     * The last text actually searched, so an unchanged field is not queried again on every later
     * tick.
     */
    String lastSearchedKey = "";

    HttpsUtils httpsUtil;

    public static final int REQUEST_GOOGLE_ADDRESS = 198;
    public static final int RESULT_GOOGLE_ADDRESS_OK = 199;

    boolean isGettingData = false;

    Timer timer = new Timer();
    /**
     * Runs on the timer's own thread, not the main thread. Trace: after typing "Main St" and
     * pausing, the next tick stores "Main St" in lastInput, and the tick after that sees the same
     * text and searches. Text made only of spaces trims to "", which equals both initial values,
     * so it never triggers a search.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (false == isGettingData) {
                if (input.getText() == null || input.getText().toString() == null || input.getText().toString().length() <= 0) {

                } else {
                    String thisInput = input.getText().toString().trim();
                    if (thisInput.equals(lastInput)) { //stop typing
                        if (!lastSearchedKey.equals(thisInput)) {
                            lastSearchedKey = thisInput;
                            // While this is true, later ticks skip searching until the worker
                            // thread clears it, so it is set before the worker starts.
                            isGettingData = true;
                            getData();
                        }
                    } else {
                        lastInput = thisInput;
                    }
                }
            }
        }
    };

    /**
     * Created with the activity on the main thread, so its messages run there: what 0 hides the
     * progress dialog and what 1 tells the adapter to redraw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismissProgress();
            }
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_address_detail);

        TextView title = (TextView) findViewById(R.id.input_address_detail_input);
        title.setTypeface(tfBold);

        httpsUtil = new HttpsUtils();
        Button cancel = (Button) findViewById(R.id.input_address_detail_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancel.setTypeface(tfBold);

        input = (EditText) findViewById(R.id.input_address_detail_input);
        input.setTypeface(tfBold);
        listView = (ListView) findViewById(R.id.input_address_detail_list);

        adapter = new AddAddressDetailAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes addressList directly, which holds the predictions from
                // the most recent response.
                GoogleResult.GoogleAddress item = addressList.get(i);
                Intent intent = new Intent();
                intent.putExtra("address", item.description);
                setResult(RESULT_GOOGLE_ADDRESS_OK, intent);
                finish();
            }
        });

        // The first tick comes after 3 seconds and then one every 2 seconds, so a search starts
        // about 2 to 4 seconds after typing pauses.
        timer.schedule(task, 3000, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the screen is gone. A fetch already running still finishes on
        // its worker thread.
        timer.cancel();
    }



    private void getData() {
        // getData runs on the timer thread, and the progress dialog belongs to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Reads the field again rather than lastSearchedKey, so any text typed since the
                // tick is what gets sent.
                String request = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(input.getText().toString().trim()) + "&sensor=true&key=YOUR_GOOGLE_API_KEY";
                String resultStr = httpsUtil.run(request);
                // Cleared as soon as the response arrives, before parsing, so the next tick may
                // start another search. Progress is hidden even when the response is empty.
                isGettingData = false;
                handler.sendEmptyMessage(0);
                if (resultStr != null && resultStr.length() > 0) {
                    Log.d("address", resultStr);
                    GoogleResult result = GSONUtil.getInstance().getResult(resultStr, GoogleResult.class);
                    if (result != null) {
                        // A null or empty response, or one that does not parse, leaves the
                        // previous list in place and skips the refresh.
                        addressList = result.predictions;
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
        thread.start();
    }


}
