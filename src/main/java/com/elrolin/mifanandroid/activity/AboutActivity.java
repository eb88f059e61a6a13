/*
 * Shows the about screen: a bold title, and a web view with the app name, the installed version
 * and a short description with contact directions.
 */
package com.elrolin.mifanandroid.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;

import com.elrolin.mifanandroid.R;

/**
 * About the app and how to reach the team, in the about layout that LegalInfoActivity also uses.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView title = (TextView) findViewById(R.id.about_top_title);
        title.setTypeface(tfBold);
        title.setText("About");

        // Stays empty if the package lookup throws, so the heading then shows the app name
        // followed by a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        WebView wv = (WebView) findViewById(R.id.about_web);
        // The HTML is built here as one string and loaded with its MIME type and the UTF-8
        // encoding.
        wv.loadData("<h3>" + getString(R.string.app_name) + " " + version + "</h3>"
                + "<p>Order food from the restaurants on your campus, for pickup or delivery.</p>"
                + "<p>Questions about an order? Call the restaurant from the order screen, or write to us"
                + " through Feedback in the Others menu.</p>", "text/html", "UTF-8");
    }
}
