/*
 * Launches a screen by starting whatever intent a subclass builds in generateIntent; IS_BRIDGE is
 * the extra key that some subclasses set to true.
 */
package com.caltetro.bridge.function;

import android.content.Context;
import android.content.Intent;

public abstract class AbsFunctionBridge {
	
	protected abstract Intent generateIntent();
	
	public void startFunction(Context context) {
		Intent intent = generateIntent();
		context.startActivity(intent);
	}
	
	public static final String IS_BRIDGE = "is_bridge";
}
