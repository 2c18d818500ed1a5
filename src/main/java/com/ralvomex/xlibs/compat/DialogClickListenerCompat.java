/*
 * Abstract XDialog.DialogClickListener with empty confirm and cancel, so a subclass overrides only
 * the callbacks it needs.
 */
package com.ralvomex.xlibs.compat;

import com.ralvomex.xlibs.widget.XDialog;

public abstract class DialogClickListenerCompat implements XDialog.DialogClickListener {

    @Override
    public void confirm() {

    }

    @Override
    public void cancel() {

    }
}
