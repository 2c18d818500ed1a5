/*
 * Backs a three-column photo grid where each cell shows a thumbnail and a selection toggle.
 * Tapping the thumbnail opens it in ImageActivity; tapping the toggle flips the PhotoBean's
 * isSelected flag within the maximum count and keeps mSelectedCount in step. Each redraw of a
 * toggle reports the bean and current count to the OnSelect listener.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.ToastUtils;

import java.util.List;

/**
 * 图片选择的adapter
 * 相册适配器
 */
public class PhotoAdapter extends ALDBaseAdapter<PhotoBean> {
    /**
     * Stays 0 until setMaxCount is called; with a max of 0 and no picks, a tap on an unpicked
     * photo only shows the limit toast.
     */
    private int mMaxCount;
    private static final int DEF_MAX_COUNT = 9;
    private int mSelectedCount; //选中图片的张数
    /**
     * Cell side in pixels: the getScreenWidth result minus twice dip2px(mContext, 1f), split in
     * three; e.g. 1080 with dip2px giving 3 yields (1080 - 6) / 3 = 358. Field initializers run
     * after super(...) returns, so this relies on the base constructor setting mContext.
     */
    private int imgMaxWidth = (ImageUtils.getScreenWidth(mContext) - Utils.dip2px(mContext, 1f) * 2) / 3;
    private OnSelect mOnSelect;

    public interface OnSelect {
        /**
         * Called from setSelect, so it also fires on each bind as cells scroll into view, not only
         * on taps.
         */
        void onSelected(PhotoBean bean, int selectedCount);
    }

    public void addOnSelect(OnSelect onSelect) {
        this.mOnSelect = onSelect;
    }

    public int getmSelectedCount() {
        return mSelectedCount;
    }

    public void setmSelectedCount(int mSelectedCount) {
        this.mSelectedCount = mSelectedCount;
    }

    /**
     * @param context：上下文
     * @param list：相册图片数据集合
     */
    public PhotoAdapter(Context context, List<PhotoBean> list) {
        super(context, list);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoBean bean = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_ablum_detail, parent, false);
        }
        final ImageView img = (ImageView) ViewHolder.get(convertView, R.id.img);
        // Applied on every bind so recycled cells stay square.
        img.getLayoutParams().height = imgMaxWidth;
        img.getLayoutParams().width = imgMaxWidth;
        // 加载图片
        loadImage(bean.imagePath, img, R.drawable.pic, imgMaxWidth);
        // 显示是否选取
        final ImageView select = (ImageView) ViewHolder.get(convertView, R.id.selected);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiUtils.isLolinpop()) {
                    v.setTransitionName("itemImage");
                }
                Bundle bundle = new Bundle();
                bundle.putString("key1", bean.imagePath);
                IntentHelper.openClass(mContext, ImageActivity.class, bundle);
            }
        });
        // 设置选择的状态
        setSelect(select, bean);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unpicking is always allowed; e.g. with a cap of 9 and 9 picked, tapping a picked
                // photo drops the count to 8, while tapping an unpicked one shows the limit toast.
                if (mSelectedCount < getMaxCount() || bean.isSelected) {
                    bean.isSelected = !bean.isSelected;
                    if (bean.isSelected) {
                        mSelectedCount++;
                    } else {
                        mSelectedCount--;
                    }
                    setSelect(select, bean);
                } else {
                    ToastUtils.showMessage(mContext, Gravity.CENTER, "最多可选择" + getMaxCount() + "张图片", -1);
                }
            }
        });
        return convertView;
    }

    private void setSelect(ImageView selectImg, PhotoBean bean) {
        if (bean.isSelected) {
            selectImg.setImageResource(R.drawable.photo_selected);
        } else {
            selectImg.setImageResource(R.drawable.photo_noselect);
        }
        if (mOnSelect != null) {
            mOnSelect.onSelected(bean, mSelectedCount);
        }
    }

    /**
     * Clears only the flags; mSelectedCount and the icons already drawn are left unchanged.
     */
    public void unSelect() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected) {
                getItem(i).isSelected = false;
            }
        }
    }


    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        // E.g. setMaxCount(0) or setMaxCount(-2) gives 9, and setMaxCount(3) gives 3.
        mMaxCount = maxCount <= 0 ? DEF_MAX_COUNT : maxCount;//非正数时使用默认最大张数
    }
}
