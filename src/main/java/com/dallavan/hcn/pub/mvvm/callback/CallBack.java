/*
 * Hook pair that ReliceContractActivity maps to showing and closing its loading dialog.
 */
package com.dallavan.hcn.pub.mvvm.callback;

public interface CallBack {
	void begin();
	void finish();
}
