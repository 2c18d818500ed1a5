/*
 * An album with its photos; count is a separate field and is not derived from photoList.
 */
package com.dallavan.hcn.pub.model.photo;

import java.io.Serializable;
import java.util.List;

/**
 * 相册：名称、照片数和照片
 */
public class AblumBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ablumName;
    public int count;
    public List<PhotoBean> photoList;
}
