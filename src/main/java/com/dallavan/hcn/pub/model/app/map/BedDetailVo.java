/*
 * One bed: the room and bed numbers, a room type code and a status string.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 床位明细
 */
public class BedDetailVo extends BaseVo {
    public String roomNo;
    public String bedNo;
    /**
     * 房型编码，名称由 ModelCache.getRoomtTypeStr 取得
     */
    public String roomType;
    /**
     * 床位状态：0 空床，1 已占用
     */
    public String bedStatus;
}
