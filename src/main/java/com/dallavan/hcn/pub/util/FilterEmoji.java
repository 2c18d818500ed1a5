/*
 * TextWatcher that strips rejected characters from the text after each edit and shows a toast when
 * it removed any. Subclasses change what is rejected and the toast text by overriding reject and
 * message. The filtering flag stops the watcher from reacting to its own deletions.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框过滤表情符号
 */
public class FilterEmoji implements TextWatcher {
    protected final EditText editText;
    protected final Context context;
    private boolean filtering;

    public FilterEmoji(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    /**
     * 表情等补充平面字符（代理对）及杂项符号
     */
    public static boolean isEmoji(char c) {
        // Either half of a surrogate pair matches, so a supplementary-plane character is removed
        // as two chars, along with chars in 0x2600–0x27BF.
        return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
    }

    /**
     * 不接受的字符，子类可扩展
     */
    protected boolean reject(char c) {
        return isEmoji(c);
    }

    protected String message() {
        return "不支持输入表情";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (filtering) {
            return;
        }
        boolean removed = false;
        // s.delete calls afterTextChanged again; the flag makes that nested call return at once.
        filtering = true;
        try {
            // Walking backwards means deleting index i never shifts chars that have not been
            // checked yet.
            for (int i = s.length() - 1; i >= 0; i--) {
                if (reject(s.charAt(i))) {
                    s.delete(i, i + 1);
                    removed = true;
                }
            }
        } finally {
            // Reset in finally so the watcher is not left switched off if a delete throws.
            filtering = false;
        }
        if (removed) {
            Toast.makeText(context, message(), Toast.LENGTH_SHORT).show();
        }
    }
}
