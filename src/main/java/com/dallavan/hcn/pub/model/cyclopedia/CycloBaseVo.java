package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 知识库搜索结果（药品、疾病、检验、检查、临床路径）的共同父类
 */
public class CycloBaseVo extends BaseVo {
}
