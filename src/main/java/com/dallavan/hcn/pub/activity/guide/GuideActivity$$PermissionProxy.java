/*
 * Routes permission results for request code 100 to GuideActivity's permissiongranted or
 * permissiondenied and ignores other codes. Rationale is never asked for, because
 * needShowRationale always returns false.
 */
package com.dallavan.hcn.pub.activity.guide;

import zzj.library.PermissionProxy;

public class GuideActivity$$PermissionProxy implements PermissionProxy<GuideActivity> {
	@Override
	public void granted(GuideActivity source, int requestCode) {
		switch (requestCode) {
			case 100:
				source.permissiongranted();
				break;
		}
	}

	@Override
	public void denied(GuideActivity source, int requestCode) {
		switch (requestCode) {
			case 100:
				source.permissiondenied();
				break;
		}
	}

	@Override
	public void rationale(GuideActivity source, int requestCode) {

	}

	@Override
	public boolean needShowRationale(int requestCode) {
		return false;
	}

}
