/*
 * Shows and configures the support action bar of an AppCompat screen: addDefault turns on the up
 * arrow, setDefaultActionBarTitle sets the text, and showDefaultActionBarRight places a right-hand
 * text button as the bar's custom view. The button made for a screen is kept in a static map keyed
 * by the activity, so later calls for that screen reuse it until removeActionBar drops the entry.
 */
package com.basic.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The default action bar of the AppCompat screens: a back arrow, a title and an optional right
 * button ("更多"). The right button of each screen is held until removeActionBar.
 */
public class BelvatixBar {
    private static final Map<AppCompatActivity, TextView> rightButtons = new HashMap<>();

    public static void addDefault(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Screens whose theme has no action bar get null here, and every method then does nothing.
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void setDefaultActionBarTitle(AppCompatActivity activity, String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void showDefaultActionBarRight(AppCompatActivity activity, View.OnClickListener click) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Reusing the stored view means a second call for the same screen only swaps the click
        // listener.
        TextView right = rightButtons.get(activity);
        if (right == null) {
            // Built from the bar's themed context so its text follows the action bar theme.
            right = new TextView(actionBar.getThemedContext());
            right.setText("更多");
            right.setGravity(Gravity.CENTER);
            rightButtons.put(activity, right);
        }
        right.setOnClickListener(click);
        actionBar.setCustomView(right, new ActionBar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
        // The custom view stays hidden until display of custom views is switched on.
        actionBar.setDisplayShowCustomEnabled(true);
    }

    public static void removeActionBar(AppCompatActivity activity) {
        rightButtons.remove(activity);
    }
}
