/*
 * Shows photo items as thumbnails: type 0 loads the item's url into the image at 50 by 50, type 1
 * shows the add-photo tile, and any other type leaves the layout's default image.
 */
package com.selsalor.excalibur.view.ui.adapter.medicalrecords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.utils.LSeaImageUtils;

public class LSeaPhotoMAdapter extends BasisAdapter<LSeaPhotoMVo> {
    private ImageView iv_pic;
    public LSeaPhotoMAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no state from a
        // recycled row carries over between items.
        View view = layoutInflater.inflate(R.layout.item_lsea_photo_m, null);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        LSeaPhotoMVo vo = getItem(pos);
        if (vo.type ==0) {
            LSeaImageUtils.img(context, vo.url,iv_pic,50,50 );
        }
        if (vo.type ==1) {
            iv_pic.setImageResource(R.mipmap.lsea_add_photo);
        }
        return view;
    }

}
