/*
 * One child in the immunization plan, identified by master index id and name.
 */
package com.dallavan.hcn.pub.model.planimmuization;

import com.dallavan.hcn.pub.model.BaseVo;

public class ChildListVo extends BaseVo {
    public String mpiId;
    public String personName;
}
