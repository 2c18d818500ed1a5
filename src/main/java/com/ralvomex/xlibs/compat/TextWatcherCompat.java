/*
 * Declared abstract even though it has no abstract method, so it cannot be created directly and is
 * used through subclasses, such as anonymous ones.
 */
package com.ralvomex.xlibs.compat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Empty bodies so a subclass overrides only the callback it needs.
 */
public abstract class TextWatcherCompat implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
