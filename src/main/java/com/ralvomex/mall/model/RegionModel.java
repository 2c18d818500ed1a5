/*
 * Serializable id and title pair for one region entry.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * Describe: 省市区
 */
public class RegionModel implements Serializable {
    public long id;
    public String title;
}
