/*
 * Routes permission results for FeedbackActivity: request code 12 goes to permissionGranted or
 * permissionDenied on the activity, and any other code is ignored.
 */
package com.dallavan.hcn.pub.activity.my;

import zzj.library.PermissionProxy;

public class FeedbackActivity$$PermissionProxy implements PermissionProxy<FeedbackActivity> {
    @Override
    public void granted(FeedbackActivity source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissionGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(FeedbackActivity source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissionDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(FeedbackActivity source, int requestCode) {

    }

    /**
     * Reports false for every request code, so no rationale step is asked for; rationale above has
     * an empty body.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
