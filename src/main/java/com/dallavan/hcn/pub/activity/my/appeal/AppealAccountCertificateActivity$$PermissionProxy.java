/*
 * Routes runtime-permission results for AppealAccountCertificateActivity to its handlers. Request
 * code 12 maps a grant to permissionGranted() and a denial to permissionDenied(). No rationale is
 * ever requested, and other codes are ignored.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import zzj.library.PermissionProxy;

public class AppealAccountCertificateActivity$$PermissionProxy implements PermissionProxy<AppealAccountCertificateActivity> {

    @Override
    public void granted(AppealAccountCertificateActivity source, int requestCode) {
        // Code 12 is the code showCamera() passes when it requests the camera permission, so only
        // that request reaches the activity.
        switch (requestCode) {
            case 12:
                source.permissionGranted();
                break;

        }
    }

    @Override
    public void denied(AppealAccountCertificateActivity source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissionDenied();
                break;

        }
    }

    /**
     * Intentionally empty, since needShowRationale always returns false for every request code.
     */
    @Override
    public void rationale(AppealAccountCertificateActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
