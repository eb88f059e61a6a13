/*
 * Shows the legal and privacy text by loading a server page into a WebView, reusing the
 * about-screen layout and replacing its title.
 */
package com.elrolin.mifanandroid.activity.others;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;

public class LegalInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        WebView wv = (WebView) findViewById(R.id.about_web);
        wv.loadUrl("http://www.food-app.example/api.php/common/agreement_privacy");
        // With a WebViewClient set, links followed inside the page open in this WebView instead of
        // an outside browser.
        wv.setWebViewClient(new WebViewClient());

        TextView title = (TextView) findViewById(R.id.about_top_title);
        title.setTypeface(tfBold);
        title.setText("Legal Information");
    }
}
