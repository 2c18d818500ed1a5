/*
 * Shipping address for forms and lists. The ObservableField members let bound views refresh when
 * the name, phone, region or selection state change. The ids and the street address are plain
 * fields and notify nothing. Both getters build display text and never return null.
 */
package com.ralvomex.mall.model;

import android.databinding.ObservableField;
import android.text.TextUtils;

import com.ralvomex.xlibs.model.BaseModel;

import java.io.Serializable;

/**
 * Describe: 收货地址
 */
public class GoodsAddressModel extends BaseModel implements Serializable {
    public long id;
    public long provinceId;
    public long cityId;
    public long district_id;
    /**
     * 详细地址
     */
    public String address;

    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> mobile = new ObservableField<>();
    public ObservableField<String> province = new ObservableField<>();
    public ObservableField<String> city = new ObservableField<>();
    public ObservableField<String> district = new ObservableField<>();
    public ObservableField<String> town = new ObservableField<>();
    /**
     * 所在地区，省市区
     */
    public ObservableField<String> area = new ObservableField<>();
    /**
     * 1 默认地址，0 否
     */
    public ObservableField<Integer> isDefault = new ObservableField<>(0);
    /**
     * 是否为当前选中的地址
     */
    public ObservableField<Boolean> isChoosed = new ObservableField<>(false);

    /**
     * 地区加详细地址
     */
    public String getDetail() {
        // Null parts become empty strings. Example: area "A" and address null give "A", and both
        // null give "".
        return (area.get() == null ? "" : area.get()) + (address == null ? "" : address);
    }

    /**
     * 省市区连成的地区
     */
    public String getAreaAddress() {
        StringBuilder builder = new StringBuilder();
        // Skips empty or null parts and adds no separators. Example: province "A", city null and
        // district "C" give "AC". town and area are ignored.
        for (String s : new String[]{province.get(), city.get(), district.get()}) {
            if (!TextUtils.isEmpty(s)) builder.append(s);
        }
        return builder.toString();
    }
}
