/*
 * Lists body sites by name, each with a matching picture that selectPic chooses from the site's
 * code. getView binds the name and then calls selectPic. selectPic writes into the hold field,
 * which getView has just pointed at the current row's holder, so the two must run in that order.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.symptoms.LseaBodyVo;
import com.selsalor.excalibur.utils.LSeaLogUtils;

public class LSeaBodyPartsAdapter extends BasisAdapter<LseaBodyVo> {
    /**
     * Holder of the row most recently bound; getView and selectPic share it instead of passing it
     * as an argument.
     */
    private ViewHold hold;

    public LSeaBodyPartsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_bodyparts_s, null);
            hold = new ViewHold();
            hold.iv_body_pic = (ImageView) convertView.findViewById(R.id.iv_body_pic);
            hold.tv_body_name = (TextView) convertView.findViewById(R.id.tv_body_name);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        LseaBodyVo vo = getItem(pos);
        // Each bound item's toString is passed to LSeaLogUtils.e on every bind.
        LSeaLogUtils.e("adapter" + vo.toString());
        hold.tv_body_name.setText(vo.getNmBodySite());
        selectPic(vo.getSdBodySite());
        return convertView;
    }


    /**
     * Maps a body-site code to its picture through a String switch with exact, case-sensitive
     * matching; a null code throws NullPointerException, as a Java String switch does. A code not
     * listed sets no image, so a recycled row keeps its earlier picture: a row recycled from an
     * A01 item and bound to an unlisted code still shows the head picture.
     */
    private void selectPic(String sdBodySite) {
        switch (sdBodySite) {
            case "A01"://头
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_head);
                break;
            case "A02"://喉
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_throat);
                break;
            case "A03"://胸
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_chest);
                break;
            case "A04"://左上肢
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_left_upper_limb);
                break;
            case "A05"://右上肢
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_right_arm);
                break;
            case "A06"://腹部
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_stomach);
                break;
            case "A07"://腰部
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_waist);
                break;
            case "A08"://臀部
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_hip);
                break;
            case "A09"://生殖器
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_genital_area);
                break;
            case "A10"://左下肢
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_left_leg);
                break;
            case "A11"://右下肢
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_right_lower_limb);
                break;
            case "A99": // 其它
                hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_other);
                break;
        }
    }


    class ViewHold {
        protected TextView tv_body_name;
        protected ImageView iv_body_pic;
    }

}
