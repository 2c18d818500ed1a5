package com.dallavan.hcn.pub.activity.base;

import android.content.Intent;
import android.view.KeyEvent;

public abstract  class BaseTabIndexActivity extends BaseActivity {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. Instead of closing the activity, it broadcasts
        // "com.dallavan.mhealthp.Back" so that a listener can decide what to do.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("com.dallavan.mhealthp.Back"));
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


}
