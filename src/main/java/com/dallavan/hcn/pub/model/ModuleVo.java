/*
 * A named group of IndexVo module entries, as they are listed in LoginUserVo.modules.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

/**
 * 功能模块分组
 */
public class ModuleVo extends BaseVo {
    public String id;
    public String name;
    public List<IndexVo> items;
}
