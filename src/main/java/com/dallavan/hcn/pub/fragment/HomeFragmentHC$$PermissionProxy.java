/*
 * Routes permission results for HomeFragmentHC. Request code 12 calls permissiongranted or
 * permissiondenied on the fragment, and other codes are ignored. A rationale is never requested,
 * and rationale does nothing.
 */
package com.dallavan.hcn.pub.fragment;

import zzj.library.PermissionProxy;

public class HomeFragmentHC$$PermissionProxy implements PermissionProxy<HomeFragmentHC> {
    @Override
    public void granted(HomeFragmentHC source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissiongranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(HomeFragmentHC source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissiondenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(HomeFragmentHC source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
