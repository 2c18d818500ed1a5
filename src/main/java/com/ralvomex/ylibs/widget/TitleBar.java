/*
 * Wraps an already inflated title bar view rather than being a view itself. Each setter looks its
 * child up by id again and returns this or the child, so calls can be chained or the child styled
 * further.
 */
package com.ralvomex.ylibs.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvomex.ylibs.R;

/**
 * The title bar of a screen (layout title_bar_ylibs): back, title and an optional right button.
 */
public class TitleBar {
    private final View mLayout;

    public TitleBar(View layout) {
        mLayout = layout;
        mLayout.findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed only when the bar sits in an Activity; in any
                // other context the tap does nothing.
                if (v.getContext() instanceof Activity) {
                    ((Activity) v.getContext()).onBackPressed();
                }
            }
        });
    }

    public TitleBar show(String title) {
        // The whole bar is made visible here, so a bar hidden in the layout appears only once a
        // title is shown.
        mLayout.setVisibility(View.VISIBLE);
        ((TextView) mLayout.findViewById(R.id.title_bar_title)).setText(title);
        return this;
    }

    public TitleBar setBackGone() {
        mLayout.findViewById(R.id.title_bar_back).setVisibility(View.GONE);
        return this;
    }

    /**
     * Shows the right image button and returns it.
     */
    public ImageButton getRightBtn() {
        ImageButton button = (ImageButton) mLayout.findViewById(R.id.title_bar_right_img);
        // Every call makes the button visible, so just fetching the button shows it.
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Shows the right image button with the given image and returns it.
     */
    public ImageButton setRightImage(int resId) {
        ImageButton button = getRightBtn();
        button.setImageResource(resId);
        return button;
    }

    /**
     * Shows the right button with text and returns it.
     */
    public View getRight(String text) {
        TextView right = (TextView) mLayout.findViewById(R.id.title_bar_right_txt);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        return right;
    }
}
