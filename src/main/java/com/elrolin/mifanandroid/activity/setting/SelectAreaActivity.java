/*
 * Runs only the BaseActivity setup in onCreate; it sets no layout and holds no state.
 */
package com.elrolin.mifanandroid.activity.setting;

import android.os.Bundle;

import com.elrolin.anframe.activity.BaseActivity;

/***
 * 选择区域的 Activity
 */
public class SelectAreaActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
