package com.selsalor.excalibur.model;

import java.io.Serializable;

/**
 * 数据对象基类
 */
public class LSeaBaseVo implements Serializable {
}
