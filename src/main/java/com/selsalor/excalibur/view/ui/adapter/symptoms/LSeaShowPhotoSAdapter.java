/*
 * Shows each string item as a 100 by 100 image loaded through LSeaImageUtils, and reuses recycled
 * rows through a holder stored as the view's tag.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.utils.LSeaImageUtils;

public class LSeaShowPhotoSAdapter extends BasisAdapter<String> {

    private ViewHold hold;

    public LSeaShowPhotoSAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_details_s, null);
            hold = new ViewHold();
            hold.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        // The item string is passed straight to the image loader as its source; the row keeps no
        // other state, so rebinding a recycled row only replaces its picture.
        LSeaImageUtils.img(context, getItem(pos), hold.iv_pic,100,100);

        return convertView;
    }


    class ViewHold {
        protected ImageView iv_pic;
    }


}
