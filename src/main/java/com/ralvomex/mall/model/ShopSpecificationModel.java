/*
 * One purchasable specification of a product, with stock, name, prices and id. Prices are stored
 * as raw strings and the getters format them with the yuan sign. Instances are ordered by market
 * price, which is what ShopModel relies on when it calls Collections.min and Collections.max.
 */
package com.ralvomex.mall.model;

import android.text.TextUtils;

import com.ralvomex.xlibs.model.BaseModel;

import java.io.Serializable;

/**
 * Describe:商品规格实体
 */
public class ShopSpecificationModel extends BaseModel implements Serializable, Comparable<ShopSpecificationModel> {
    /**
     * 库存
     */
    public long goodsStorage;
    /**
     * 商品规格名
     */
    public String goodsSpecName;
    public String goodsPrice;
    /**
     * 商品市场价格
     */
    public  String goodsMarketprice;
    /**
     * ShopModel compares this id to tell whether the lowest and highest specs are the same entry.
     */
    public long goodsId;

    public String getGoodsSpecName() {
        return TextUtils.isEmpty(goodsSpecName) ? "规格：无" : "规格：" + goodsSpecName;
    }

    public void setGoodsSpecName(String goodsSpecName) {
        this.goodsSpecName = goodsSpecName;
    }

    public String getGoodsMarketprice() {
        return "￥" + getPrice(goodsMarketprice);
    }

    public void setGoodsMarketprice(String goodsMarketprice) {
        this.goodsMarketprice = goodsMarketprice;
    }


    public long getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(long goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getGoodsPrice() {
        return "￥" + getPrice(goodsPrice);
    }

    @Override
    public int compareTo(ShopSpecificationModel another) {
        int result = 0;
        // Orders by market price. When both prices are empty the result stays 0, and an empty
        // price sorts before any non-empty one. Otherwise the parsed numbers are compared, so
        // "12.5" against "8" gives 1. A non-numeric price makes parseDouble throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(this.goodsMarketprice) || !TextUtils.isEmpty(another.goodsMarketprice)) {
            if (TextUtils.isEmpty(this.goodsMarketprice)) {
                result = -1;
            } else if (TextUtils.isEmpty(another.goodsMarketprice)) {
                result = 1;
            } else {
                double leftPrice = Double.parseDouble(this.goodsMarketprice);
                double rightPrice = Double.parseDouble(another.goodsMarketprice);
                if (leftPrice > rightPrice) {
                    result = 1;
                } else if (leftPrice < rightPrice) {
                    result = -1;
                }
            }
        }

        return result;
    }

}
