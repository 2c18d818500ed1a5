/*
 * Serializable record of one titled rich-text item, with no logic.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * Describe: 图文内容
 */
public class ImageTextModel implements Serializable {
    public String id;
    public String title;
    /**
     * html 内容
     */
    public String note;
}
