/*
 * Routes permission results for request code 14 to the activity: a grant calls permissiongranted
 * and a denial calls permissiondenied, and any other code is ignored. needShowRationale returns
 * false for every code, so rationale, which handles no codes, is never needed.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import zzj.library.PermissionProxy;

public class PMSelectHospitalActivity$$PermissionProxy implements PermissionProxy<PMSelectHospitalActivity> {

    @Override
    public void denied(PMSelectHospitalActivity source, int requestCode) {
        switch (requestCode) {
            case 14:
                source.permissiondenied();
                break;
        }
    }

    @Override
    public void granted(PMSelectHospitalActivity source, int requestCode) {
        switch (requestCode) {
            case 14:
                source.permissiongranted();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(PMSelectHospitalActivity source, int requestCode) {
        switch (requestCode) {
        }
    }

}
