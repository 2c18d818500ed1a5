/*
 * Routes permission results for CycloHealthyActivity by request code. Code 12 is the camera
 * request made from the barcode icon, and it calls permissionGranted or permissionDenied. Every
 * other code is ignored, and rationale does nothing.
 */
package com.dallavan.hcn.pub.activity.service;

import zzj.library.PermissionProxy;

public class CycloHealthyActivity$$PermissionProxy implements PermissionProxy<CycloHealthyActivity> {

    @Override
    public void granted(CycloHealthyActivity source, int requestCode) {
        switch (requestCode) {
            case 12 :
                source.permissionGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(CycloHealthyActivity source, int requestCode) {
        switch (requestCode) {
            case 12 :
                source.permissionDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(CycloHealthyActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every request code, including 12.
        switch (requestCode) {
            default:
                return false;
        }
    }


}
