/*
 * Shows symptom photo items as thumbnails: type 0 loads the item's url into the image at 50 by 50,
 * type 1 shows the add-photo tile, and any other type leaves the layout's default image.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.utils.LSeaImageUtils;

public class LSeaPhotoSAdapter extends BasisAdapter<LSeaPhotoMVo> {
    private ImageView iv_pic;
    public LSeaPhotoSAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so iv_pic refers only to the
        // row just built.
        View view = layoutInflater.inflate(R.layout.item_lsea_photo_s, null);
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
