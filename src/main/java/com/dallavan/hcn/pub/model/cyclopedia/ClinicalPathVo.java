/*
 * A knowledge-base search result entry naming one clinical path by id.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

/**
 * 临床路径
 */
public class ClinicalPathVo extends CycloBaseVo {
    public String clinicalPathId;
    public String clinicalPathName;
}
