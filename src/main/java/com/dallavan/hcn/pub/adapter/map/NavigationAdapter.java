/*
 * Shows hospital navigation pictures, one item_hos_navigation row per PicListVo, captioned with
 * its short name. Rows reuse a ViewHolder kept in the view tag. Picasso loads each picture from an
 * upload URL built from navigatorField. A default image is shown while loading, on error, or when
 * the field is absent.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.PicListVo;
import com.dallavan.hcn.pub.view.AdjustImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @类说明：医院导航的适配器
 */
public class NavigationAdapter extends BaseAdapter {

    private Context                context;

    private List<PicListVo> navigationVos;

    public NavigationAdapter(Context context, List<PicListVo> navigationVos) {

        this.context = context;
        this.navigationVos = navigationVos;
    }

    @Override
    public int getCount() {

        return navigationVos.size();
    }

    @Override
    public Object getItem(int position) {

        return navigationVos.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read once up front so both caption and picture come from the same record.
        PicListVo picListVo = navigationVos.get(position);
        ViewHolder viewholder;
        if (convertView == null) {

            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hos_navigation, null);
            viewholder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
            viewholder.iv_pic = (AdjustImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(viewholder);
        }
        else {

            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.tv_explain.setText(picListVo.shortName);
        // With an empty navigatorField the default image is shown, so a recycled row does not keep
        // an earlier item's picture.
        if (picListVo.navigatorField != null && !picListVo.navigatorField.equals("")) {

            String imageUrl = "https://app.hospital.example/hcn-web/upload/" + picListVo.navigatorField;
            // RGB_565 stores two bytes per pixel instead of four. The two MemoryPolicy flags skip
            // Picasso's memory cache for both lookup and storage, keeping decoded bitmaps out of
            // memory between loads.
            Picasso.with(context).load(imageUrl).error(R.drawable.ic_default_img).placeholder(R.drawable.ic_default_img).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(viewholder.iv_pic);
        }
        else {

            // Cancelling first stops an earlier load still in flight for this recycled view from
            // replacing the default image when it finishes.
            Picasso.with(context).cancelRequest(viewholder.iv_pic);
            viewholder.iv_pic.setImageResource(R.drawable.ic_default_img);
        }


        return convertView;
    }

    class ViewHolder {

        public TextView      tv_explain;

        public AdjustImageView iv_pic;
    }

}
