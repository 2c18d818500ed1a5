/*
 * Product record used for listing, detail and checkout views. Array setters convert the JSON
 * arrays for images, specifications, audiences and reviews into typed lists. Getters turn the
 * stored raw strings and numbers into display text, adding the yuan sign around the inherited
 * getPrice. Checkout totals read the price of the selected specModel rather than goodsPrice, so
 * specModel must be set before getTotalPrice or getFinalPrice is called. Invoice flag, note and
 * invoice title are held in observable fields for data binding.
 */
package com.ralvomex.mall.model;

import android.databinding.ObservableField;
import android.text.TextUtils;

import com.ralvomex.xlibs.model.BaseModel;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;
import com.ralvomex.xlibs.utils.Utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Describe: 商品实体
 */
public class ShopModel extends BaseModel implements Serializable {

    public long goodsId;
    private long goodsCommonid;
    /**
     * 商品运费
     */
    public long goodsFreight;
    private String goodsName;
    private String supplierName;

    /**
     * 商品价格
     */
    public String goodsPrice;
    /**
     * 商品市场价格
     */
    public String goodsMarketprice;
    /**
     * 商品默认封面图片
     */
    private String goodsImage;
    /**
     * 佣金
     */
    private String commisPrice;
    private int goodsSaleNum;

    /**
     * 商品库存数量
     */
    private long goodsStorage;

    /**
     * 商品介绍
     */
    private String mobileBody;

    /**
     * 商品购买数量
     */
    public int goodsNum;
    private int goodsDelivery;

    /**
     * 是否需要发票，false否，true是
     */
    public ObservableField<Boolean> needInvoice = new ObservableField<>(false);

    /**
     * 订单备注
     */
    public ObservableField<String> note = new ObservableField<>();

    /**
     * 发票抬头
     */
    public ObservableField<String> invoiceHead = new ObservableField<>();

    public int goodsVat;

    /**
     * 适用人群
     */
    public List<CategoryModel> ucList;
    /**
     * 用户评价
     */
    public List<EvaluatModel> evaluationList;

    public List<MediaModel> goodsImageList;

    /**
     * 商品规格列表
     */
    public List<ShopSpecificationModel> goodsList;
    /**
     * 选中商品特定规格
     */
    public ShopSpecificationModel specModel;

    public int getGoodsDelivery() {
        return goodsDelivery;
    }

    public void setGoodsDelivery(int goodsDelivery) {
        this.goodsDelivery = goodsDelivery;
    }

    public String getGoodsSpecName() {
        // An empty or null spec name shows the no-spec label.
        return TextUtils.isEmpty(goodsSpecName) ? "规格：无" : "规格：" + goodsSpecName;
    }

    public void setGoodsSpecName(String goodsSpecName) {
        this.goodsSpecName = goodsSpecName;
    }

    public String goodsSpecName;

    public String getGoodsSaleNum() {
        return "已售" + goodsSaleNum;
    }

    public void setGoodsSaleNum(int goodsSaleNum) {
        this.goodsSaleNum = goodsSaleNum;
    }

    /**
     * Returns display text such as "x2"; the numeric goodsNum field is what the price methods use.
     */
    public String getGoodsNum() {
        return "x" + goodsNum;
    }

    /**
     * Parses the selected spec's price, and a non-numeric value returns an empty string. The
     * parsed price and goodsNum are passed through x before formatting.
     */
    public String getTotalPrice() {
        Double price = 0d;
        try {
            price = Double.valueOf(specModel.goodsPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return "￥" + getPrice(x(price, goodsNum));
    }

    /**
     * 实付款
     */
    public String getFinalPrice() {
        // Handles the price the same way as getTotalPrice. add then combines that amount with
        // goodsFreight, converted to Double through a string. An unparseable spec price returns
        // empty text.
        Double price = 0d;
        try {
            price = Double.valueOf(specModel.goodsPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        Double totalPrice = x(price, goodsNum);
        return "￥" + getPrice(add(totalPrice, Double.valueOf("" + goodsFreight)));
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return "￥" + getPrice(goodsPrice);
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getCommisPrice() {
        return "￥" + getPrice(commisPrice);
    }

    public void setCommisPrice(String commisPrice) {
        this.commisPrice = commisPrice;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public Long getGoodsCommonid() {
        return goodsCommonid;
    }

    public void setGoodsCommonid(Long goodsCommonid) {
        this.goodsCommonid = goodsCommonid;
    }

    public String getGoodsMarketprice() {
        return "￥" + getPrice(goodsMarketprice);
    }

    public void setGoodsMarketprice(String goodsMarketprice) {
        this.goodsMarketprice = goodsMarketprice;
    }

    public String getGoodsFreight() {
        // Zero freight shows the free-shipping label instead of an amount.
        return goodsFreight == 0 ? "包邮" : "运费: ￥" + getPrice("" + goodsFreight);
    }

    public void setGoodsFreight(long goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public long getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(long goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getMobileBody() {
        // An empty or null description is replaced by a fixed HTML paragraph saying there is no
        // introduction yet.
        return TextUtils.isEmpty(mobileBody) ? "<p><span style=\"color: rgb(51, 51, 51); font-family: arial, sans-serif; font-size: 14px; line-height: 24px; text-indent: 28px; widows: 1; background-color: rgb(255, 255, 255);\">暂无介绍哦<br/></span></p>" : mobileBody;
    }

    public void setMobileBody(String mobileBody) {
        this.mobileBody = mobileBody;
    }

    public String getSupplierName() {
        return "提供商: " + supplierName;
    }

    public String getSupplierNameNoHead() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }


    /**
     * 设置商品图片列表
     */
    public void setGoodsImageList(JSONArray jarr) {
        // Conversion errors print a trace and leave the list null, replacing any earlier images.
        // The other array setters in this class follow the same pattern.
        List<MediaModel> list = null;
        try {
            list = JSONOpUtils.jsonToList(jarr, MediaModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        goodsImageList = list;
    }

    public void setGoodsList(JSONArray jarr) {
        List<ShopSpecificationModel> list = null;
        try {
            list = JSONOpUtils.jsonToList(jarr, ShopSpecificationModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        goodsList = list;
    }

    /**
     * 构造商品区间价格
     */
    public String getPriceRange() {
        // Picks the range ends by list position, not by price. The first spec gives the low end
        // and the last spec gives the high end, so the result is a true range only if goodsList is
        // already ordered by price. When the first and last ids match, or there is only one spec,
        // a single price is shown. Only the low end carries the yuan sign; the high end is
        // appended after a dash, formatted by getPrice.
        if (Utils.isEmpty(goodsList)) {
            return "";
        }

        String priceRange = "";
        int size = goodsList.size();
        if (size > 1) {
            ShopSpecificationModel maxModel = goodsList.get(size - 1);
            ShopSpecificationModel minModel = goodsList.get(0);
            priceRange = minModel.getGoodsPrice();
            if (minModel.goodsId != maxModel.goodsId) {
                priceRange += "-" + maxModel.getPrice(maxModel.goodsPrice);
            }
        } else {
            priceRange = goodsList.get(0).getGoodsPrice();
        }

        return priceRange;
    }

    /**
     * 构造商品市场区间价格
     */
    public String getMarketPriceRange() {
        if (Utils.isEmpty(goodsList)) {
            return "";
        }

        String priceRange = "";

        if (goodsList.size() > 1) {
            // Unlike getPriceRange, picks the ends by market price through
            // ShopSpecificationModel.compareTo, where specs with an empty market price rank
            // lowest. The upper bound is appended only when its market price is non-empty.
            ShopSpecificationModel minModel = Collections.min(goodsList);
            ShopSpecificationModel maxModel = Collections.max(goodsList);
            priceRange = minModel.getGoodsMarketprice();
            if (minModel.goodsId != maxModel.goodsId) {
                if (!TextUtils.isEmpty(maxModel.goodsMarketprice)) {
                    priceRange += "-" + maxModel.getPrice(maxModel.goodsMarketprice);
                }
            }
        } else {
            priceRange = goodsList.get(0).getGoodsMarketprice();
        }

        return priceRange;
    }

    public String getUcList() {
        // Appends each audience's ucName followed by a space. When Utils.isEmpty reports no list,
        // the none marker is appended instead.
        StringBuilder builder = new StringBuilder("适用人群: ");
        if (Utils.isEmpty(ucList)) {
            builder.append("无");
        } else {
            for (CategoryModel model : ucList) {
                builder.append(model.ucName).append(" ");
            }
        }
        return builder.toString();
    }

    public void setUcList(JSONArray jarr) {
        List<CategoryModel> list = null;
        try {
            list = JSONOpUtils.jsonToList(jarr, CategoryModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        ucList = list;
    }

    public void setEvaluationList(JSONArray jarr) {
        List<EvaluatModel> list = null;
        try {
            list = JSONOpUtils.jsonToList(jarr, EvaluatModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        evaluationList = list;
    }
}
