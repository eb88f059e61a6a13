/*
 * Shows a list of six languages, marks the one currently stored in Settings, and saves a new
 * choice when a row is tapped. Each row's listener writes its Settings constant and closes the
 * screen at once, with no confirmation. The stored value is read only in onCreate, so the marked
 * row reflects the setting at the time the screen opened.
 */
package com.elrolin.mifanandroid.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.R;

public class LanguageSettingActivity extends BaseActivity {
    /**
     * Each language has a tappable label and a check image. The labels take the click listeners,
     * and the images only show the current choice.
     */
    TextView ch;
    ImageView chCheck;
    TextView en;
    ImageView enCheck;
    TextView tw;
    ImageView twCheck;
    TextView jp;
    ImageView jpCheck;
    TextView ko;
    ImageView koCheck;
    TextView tai;
    ImageView taiCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);

        ch = (TextView) findViewById(R.id.language_setting_ch);
        ch.setTypeface(tfBold);
        // Every row follows the same pattern: store the language, then finish. No activity result
        // is set, so the stored setting is all this screen passes on.
        ch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings.setLanguage(LanguageSettingActivity.this, Settings.LANGUAGE_CH);
                finish();
            }
        });
        chCheck = (ImageView) findViewById(R.id.language_setting_ch_check);

        en = (TextView) findViewById(R.id.language_setting_en);
        en.setTypeface(tfBold);
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings.setLanguage(LanguageSettingActivity.this, Settings.LANGUAGE_EN);
                finish();
            }
        });
        enCheck = (ImageView) findViewById(R.id.language_setting_en_check);

        tw = (TextView) findViewById(R.id.language_setting_tw);
        tw.setTypeface(tfBold);
        tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings.setLanguage(LanguageSettingActivity.this, Settings.LANGUAGE_TW);
                finish();
            }
        });
        twCheck = (ImageView) findViewById(R.id.language_setting_tw_check);

        jp = (TextView) findViewById(R.id.language_setting_jp);
        jp.setTypeface(tfBold);
        jp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings.setLanguage(LanguageSettingActivity.this, Settings.LANGUAGE_JP);
                finish();
            }
        });
        jpCheck = (ImageView) findViewById(R.id.language_setting_jp_check);

        ko = (TextView) findViewById(R.id.language_setting_ko);
        ko.setTypeface(tfBold);
        ko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings.setLanguage(LanguageSettingActivity.this, Settings.LANGUAGE_KO);
                finish();
            }
        });
        koCheck = (ImageView) findViewById(R.id.language_setting_ko_check);

        tai = (TextView) findViewById(R.id.language_setting_tai);
        tai.setTypeface(tfBold);
        tai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings.setLanguage(LanguageSettingActivity.this, Settings.LANGUAGE_TAI);
                finish();
            }
        });
        taiCheck = (ImageView) findViewById(R.id.language_setting_tai_check);

        TextView title = (TextView) findViewById(R.id.language_setting_title);
        title.setTypeface(tfBold);

        // Only the image matching the stored value is made visible; the others keep the visibility
        // the layout gives them. A stored value that matches none of the six constants marks no
        // row.
        int language = Settings.getLanguage(this);
        // The cases use the same constants the listeners store, so a language chosen here is
        // marked the next time the screen opens.
        switch (language) {
            case Settings.LANGUAGE_EN:
                enCheck.setVisibility(View.VISIBLE);
                break;
            case Settings.LANGUAGE_CH:
                chCheck.setVisibility(View.VISIBLE);
                break;
            case Settings.LANGUAGE_JP:
                jpCheck.setVisibility(View.VISIBLE);
                break;
            case Settings.LANGUAGE_TW:
                twCheck.setVisibility(View.VISIBLE);
                break;
            case Settings.LANGUAGE_KO:
                koCheck.setVisibility(View.VISIBLE);
                break;
            case Settings.LANGUAGE_TAI:
                taiCheck.setVisibility(View.VISIBLE);
                break;

        }

    }
}
