/*
 * Routes permission results back to NewHomeFragment. For request code 12, a grant calls
 * permissiongranted and a denial calls permissiondenied; any other code is ignored.
 * needShowRationale always returns false, so rationale is left empty.
 */
package com.dallavan.hcn.pub.fragment;

import zzj.library.PermissionProxy;

public class NewHomeFragment$$PermissionProxy implements PermissionProxy<NewHomeFragment> {

  @Override
  public void granted(NewHomeFragment source, int requestCode) {
    switch (requestCode) {
      case 12:
        source.permissiongranted();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(NewHomeFragment source, int requestCode) {
    switch (requestCode) {
      case 12:
        source.permissiondenied();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(NewHomeFragment source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
