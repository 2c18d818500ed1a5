/*
 * Serializable photo record holding a thumbnail path, a full image path, a selection flag and a
 * sample size for loading the large image. Identity and ordering both hang on imagePath. equals
 * and hashCode look only at imagePath, so two beans for the same file are equal even when their
 * selection state differs. compareTo orders beans newest file first, reading the file system on
 * every call, and puts empty paths and missing files ahead of real files.
 */
package com.dallavan.hcn.pub.model.photo;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class PhotoBean implements Serializable, Comparable<PhotoBean> {
    private static final long serialVersionUID = -4772363578337398530L;
    public String id;
    public String thumbnailPath;// 缩略图路径
    public String imagePath;// 完整图片路径
    public boolean isSelected = false;// 是否选中

    /**
     * Left out of equals, hashCode and toString, so changing it never affects identity or lookups.
     */
    public int inSampleSize = 0;// 加载大图时使用的inSampleSize;

    @Override
    public String toString() {
        return "PhotoBean [id=" + id + ", thumbnailPath=" + thumbnailPath + ", imagePath=" + imagePath + ", isSelected=" + isSelected + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash matches equals by using only imagePath; a null path gives 31 * 1 + 0 = 31.
        result = prime * result + ((imagePath == null) ? 0 : imagePath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PhotoBean other = (PhotoBean) obj;
        if (imagePath == null) {
            if (other.imagePath != null)
                return false;
        } else if (!imagePath.equals(other.imagePath))
            return false;
        return true;
    }

    /**
     * 按文件修改时间比较，较新的排在前面
     */
    @Override
    public int compareTo(PhotoBean another) {
        int i;
        if (another == null) {
            // A null argument counts as smaller, so this bean sorts after it.
            i = 1;
        } else {
            // A bean with an empty path sorts first; two empty paths compare as equal.
            if (TextUtils.isEmpty(this.imagePath)) {
                i = TextUtils.isEmpty(another.imagePath) ? 0 : -1;
            } else if (TextUtils.isEmpty(another.imagePath)) {
                i = 1;
            } else {
                File meFile = new File(this.imagePath);
                File anotherFile = new File(another.imagePath);

                // A missing file sorts ahead of an existing one, and two missing files compare
                // equal. exists and lastModified touch the disk on each comparison, so a sort
                // repeats that I/O for every pair compared.
                if (!meFile.exists()) {
                    i = anotherFile.exists() ? -1 : 0;
                } else if (!anotherFile.exists()) {
                    i = 1;
                } else {
                    long meModified = meFile.lastModified();
                    long anotherModified = anotherFile.lastModified();
                    // Equal timestamps compare as equal.
                    if (meModified > anotherModified) {
                        // A larger lastModified sorts first; for example 2000 against 1000 gives
                        // -1, putting this bean ahead.
                        i = -1;
                    } else if (meModified == anotherModified) {
                        i = 0;
                    } else {
                        i = 1;
                    }
                }
            }
        }
        return i;
    }
}
