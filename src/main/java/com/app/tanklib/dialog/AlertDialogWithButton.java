/*
 * Adds nothing to AlertDialog: it inflates the same layout and uses the same build, message, color
 * and setButton chain.
 */
package com.app.tanklib.dialog;

import android.content.Context;

/**
 * The message dialog with its button; see AlertDialog for the chain that builds it.
 */
public class AlertDialogWithButton extends AlertDialog {

	public AlertDialogWithButton(Context context) {
		super(context);
	}
}
