/*
 * Holds the identity verification state and its description type.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class AuthenticationQueryVo extends BaseVo {
    public String verifyDescType;
    public String verifyState;
}
