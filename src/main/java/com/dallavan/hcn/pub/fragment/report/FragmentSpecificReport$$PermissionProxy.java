/*
 * Routes the outcome of a permission request to FragmentSpecificReport by request code. Code 12
 * calls its granted or denied handler, and any other code is ignored.
 */
package com.dallavan.hcn.pub.fragment.report;

import zzj.library.PermissionProxy;

public class FragmentSpecificReport$$PermissionProxy implements PermissionProxy<FragmentSpecificReport> {

    @Override
    public void granted(FragmentSpecificReport source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissiongranted();
                break;

            default:
                break;
        }
    }

    @Override
    public void denied(FragmentSpecificReport source, int requestCode) {
        switch (requestCode) {
            case 12:
                source.permissiondenied();
                break;

            default:
                break;
        }
    }

    @Override
    public void rationale(FragmentSpecificReport source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Always false, so no request code asks for a rationale step, and rationale() does
        // nothing.
        return false;
    }
}
