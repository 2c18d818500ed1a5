/*
 * Serializable holder for a single goods image value, with no logic.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * Describe: 商品图片
 */
public class MediaModel implements Serializable {
    public String goodsImage;
}
