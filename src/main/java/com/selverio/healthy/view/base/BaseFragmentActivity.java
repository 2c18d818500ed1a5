/*
 * Switches fragments within one container: contentFragment records the one showing, a repeat
 * request for the same tag key is ignored, and each fragment is added once under its tag key, then
 * only hidden or shown.
 */
package com.selverio.healthy.view.base;

import android.support.v4.app.FragmentTransaction;

/**
 * 承载多个BaseFragment并在同一容器中切换的Activity
 */
public class BaseFragmentActivity extends BaseActivity {
	public BaseFragment contentFragment;

	/**
	 * 隐藏hideFragment，显示（首次则添加）startFragment；已是当前fragment时返回false
	 */
	public boolean addFragmentContainer(BaseFragment hideFragment, BaseFragment startFragment, int container) {
		// startFragment must not be null; the match is made on tag key, not on the object.
		if (contentFragment != null && contentFragment.getTagKey().equals(startFragment.getTagKey())) {
			return false;
		}
		contentFragment = startFragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (hideFragment != null) {
			transaction.hide(hideFragment);
		}
		if (startFragment.isAdded()) {
			transaction.show(startFragment);
		} else {
			transaction.add(container, startFragment, startFragment.getTagKey());
		}
		// Allows the commit after the state is saved, so the switch may be lost if the activity is
		// restored.
		transaction.commitAllowingStateLoss();
		return true;
	}
}
