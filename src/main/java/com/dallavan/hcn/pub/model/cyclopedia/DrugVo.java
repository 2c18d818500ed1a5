/*
 * A knowledge-base drug entry with its id, name, manufacturer and a user id.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

/**
 * 药品
 */
public class DrugVo extends CycloBaseVo {
    public String medicationId;
    /**
     * 药品名称
     */
    public String medicationName;
    /**
     * 产地（厂家）
     */
    public String originName;
    public String userId;
}
