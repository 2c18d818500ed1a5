/*
 * Routes permission results for request code 12 to MyFamilyActivity: granted calls
 * permissionGranted, denied calls permissionDenied, and other codes are ignored. rationale does
 * nothing, and needShowRationale returns false for every code.
 */
package com.dallavan.hcn.pub.activity.my.family;

import zzj.library.PermissionProxy;

/**
 * 权限辅助类
 */
public class MyFamilyActivity$$PermissionProxy implements PermissionProxy<MyFamilyActivity> {

    @Override
    public void granted(MyFamilyActivity source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissionGranted();
                break;
        }
    }

    @Override
    public void denied(MyFamilyActivity source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissionDenied();
                break;
        }
    }

    @Override
    public void rationale(MyFamilyActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

}
