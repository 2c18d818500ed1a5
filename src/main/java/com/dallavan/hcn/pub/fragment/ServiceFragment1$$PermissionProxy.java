/*
 * Routes permission results for ServiceFragment1. Request code 5, the code call() passes when
 * asking for the phone-call permission, goes to permissiongranted on grant and to permissiondenied
 * on denial. Other codes do nothing, and no rationale is ever shown.
 */
package com.dallavan.hcn.pub.fragment;

import zzj.library.PermissionProxy;

public class ServiceFragment1$$PermissionProxy implements PermissionProxy<ServiceFragment1> {

    @Override
    public void granted(ServiceFragment1 o, int requestCode) {
        switch (requestCode) {
            case 5:
                o.permissiongranted();
                break;
        }
    }

    @Override
    public void denied(ServiceFragment1 o, int requestCode) {
        switch (requestCode) {
            case 5:
                o.permissiondenied();
                break;
        }
    }

    @Override
    public void rationale(ServiceFragment1 o, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
