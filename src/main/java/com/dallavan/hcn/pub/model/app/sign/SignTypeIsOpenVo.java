package com.dallavan.hcn.pub.model.app.sign;

/**
 * Holds raw strings. ZFFS is itself a JSON array that needs a second parse.
 */
public class SignTypeIsOpenVo {
    /**
     * ZFFS : [{"SFKT":"01","FS":"1"},{"SFKT":"09","FS":"1"}]
     * ZFSJXZ : 2
     * KTZF : WX
     */

    public String ZFFS;
    public String ZFSJXZ;
    public String KTZF;
}
