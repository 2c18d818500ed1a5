/*
 * Displays the aaa layout with no further setup; findView is overridden with an empty body, so no
 * views are looked up or wired.
 */
package com.dallavan.hcn.pub.activity;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class WebAct2 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa);
    }

    @Override
    public void findView() {
    }

}
