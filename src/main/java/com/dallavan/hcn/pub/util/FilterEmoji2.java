/*
 * Emoji filter that also shows the current text length in a TextView after every edit.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 过滤表情，并把已输入字数显示在 countView 上
 */
public class FilterEmoji2 extends FilterEmoji {
    private final TextView countView;

    public FilterEmoji2(TextView countView, EditText editText, Context context) {
        super(editText, context);
        this.countView = countView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The count is taken after super removed rejected chars, so it reflects the filtered text,
        // counted in UTF-16 chars.
        countView.setText(String.valueOf(s.length()));
    }
}
