/*
 * One search result section; the wildcard list type accepts a list of any CycloBaseVo subtype,
 * such as DrugVo or DiseaseVo.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 搜索结果的一组：标题、类别（1-药品、2-疾病、3-检验、5-检查）及条目
 */
public class CycloSearchMainVo extends BaseVo {
    public String header;
    public int type;
    public List<? extends CycloBaseVo> list;
}
