/*
 * Routes permission results for AppealExplainActivity: request code 5, the code used when asking
 * for the phone-call permission, goes to permissiongranted or permissiondenied, and every other
 * code is ignored.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import zzj.library.PermissionProxy;

public class AppealExplainActivity$$PermissionProxy implements PermissionProxy<AppealExplainActivity> {
    @Override
    public void granted(AppealExplainActivity source, int requestCode) {
        switch (requestCode) {
            case 5:
                source.permissiongranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(AppealExplainActivity source, int requestCode) {
        switch (requestCode) {
            case 5:
                source.permissiondenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(AppealExplainActivity source, int requestCode) {
        switch (requestCode) {
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
        return false;
    }
}
