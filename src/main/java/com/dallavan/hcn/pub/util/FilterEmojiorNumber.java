/*
 * Emoji filter variant that also removes digits and shows its own toast message.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.widget.EditText;

/**
 * 过滤表情和数字（如姓名输入）
 */
public class FilterEmojiorNumber extends FilterEmoji {

    public FilterEmojiorNumber(EditText editText, Context context) {
        super(editText, context);
    }

    @Override
    protected boolean reject(char c) {
        // Character.isDigit also accepts non-ASCII digits such as full-width ones.
        return isEmoji(c) || Character.isDigit(c);
    }

    @Override
    protected String message() {
        return "不支持输入表情和数字";
    }
}
