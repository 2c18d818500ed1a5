/*
 * Category node parsed from JSON. It holds a user-category id/name pair, a goods-category id/name
 * pair, an optional child list and a selection flag. Children can be set either from a JSONArray
 * or from a ready list.
 */
package com.ralvomex.mall.model;

import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * Describe: 商品种类
 */
public class CategoryModel implements Serializable {
    public long ucId;
    public String ucName;
    public long gcId;
    public String gcName;
    private List<CategoryModel> childGcList;

    public boolean isSelect;

    public List<CategoryModel> getChildGcList() {
        return childGcList;
    }

    /**
     * Converts each array element to a CategoryModel. On a conversion error the stack trace is
     * printed and the children become null, replacing any earlier list.
     */
    public void setChildGcList(JSONArray jarr) {
        List<CategoryModel> list = null;
        try {
            list = JSONOpUtils.jsonToList(jarr, CategoryModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        childGcList = list;
    }

    public void setChildGcList(List<CategoryModel> childGcList) {
        this.childGcList = childGcList;
    }

    public CategoryModel(long gcId, String gcName) {
        this.gcId = gcId;
        this.gcName = gcName;
    }

    public CategoryModel() {

    }

    /**
     * Equality rests on gcId, gcName and the child lists only, with the children compared
     * recursively through List.equals; ucId, ucName and isSelect take no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryModel that = (CategoryModel) o;

        if (gcId != that.gcId) return false;
        if (gcName != null ? !gcName.equals(that.gcName) : that.gcName != null) return false;
        return childGcList != null ? childGcList.equals(that.childGcList) : that.childGcList == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (gcId ^ (gcId >>> 32));
        result = 31 * result + (gcName != null ? gcName.hashCode() : 0);
        result = 31 * result + (isSelect ? 1 : 0);
        result = 31 * result + (int) (ucId ^ (ucId >>> 32));
        result = 31 * result + (ucName != null ? ucName.hashCode() : 0);
        result = 31 * result + (childGcList != null ? childGcList.hashCode() : 0);
        return result;
    }
}
