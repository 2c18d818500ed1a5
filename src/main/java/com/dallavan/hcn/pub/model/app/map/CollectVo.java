/*
 * A favourites record, holding its own id and the id of the collected object.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 收藏记录
 */
public class CollectVo extends BaseVo {
    public String id;
    public String objectId;
}
