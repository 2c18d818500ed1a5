/*
 * Adds no behaviour to EditText: each constructor only passes its arguments on, so the view can be
 * built in code or inflated from XML, with or without a default style attribute.
 */
package com.ralvomex.ylibs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The message input of the chat screens: an EditText that accepts pasted text.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
