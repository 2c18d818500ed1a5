/*
 * BsoftActionBar with one helper that changes the text of its refreshTextView.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;

/**
 * 标题栏：可以只改右侧文字按钮的文字
 */
public class MyActionbar extends BsoftActionBar {

    public MyActionbar(Context context) {
        super(context);
    }

    public MyActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshTextView(String text) {
        // Looked up on each call; if no such view exists, the call does nothing.
        TextView refresh = (TextView) findViewById(R.id.refreshTextView);
        if (refresh != null) {
            refresh.setText(text);
        }
    }
}
