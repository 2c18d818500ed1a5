/*
 * Holds one item of a sort tree, whose list holds child items of the same type. Equality and
 * hashing use only parentSort.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 医护百科左侧动态List
 */
public class SortListItemVo extends BaseVo {
    public List<SortListItemVo> list;//子项 类型科目
    public String sort;
    public String sortName;

    public String parentSort;
    public boolean isGroupChecked;

    public SortListItemVo() {

    }

    public SortListItemVo(String parentSort) {
        this.parentSort = parentSort;
    }

    /**
     * Items with the same parentSort are equal even if sort or sortName differ, so a HashSet keeps
     * one item per parentSort. Two null parentSorts count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SortListItemVo that = (SortListItemVo) o;
        return parentSort != null ? parentSort.equals(that.parentSort) : that.parentSort == null;
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null parentSort, which matches equals treating two nulls as equal.
        return parentSort != null ? parentSort.hashCode() : 0;
    }
}
