/*
 * Lists label items by name and marks one row as selected by colouring its text with the primary
 * colour, while the other rows use a dark grey. The selected position is set at construction and
 * changed through setIndex, which redraws the list only when the position actually differs from
 * the current one.
 */
package com.selsalor.excalibur.view.ui.adapter.medicalrecords;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaLabelVo;

public class LSeaDepartmentAdapter extends BasisAdapter<LSeaLabelVo> {
    private ViewHold hold;
    /**
     * Position of the highlighted row; a negative value skips all colouring.
     */
    private int index = 0;

    public LSeaDepartmentAdapter(Context context, int index) {
        super(context);
        this.index = index;
    }

    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_one_string, null);
            hold = new ViewHold();
            hold.tv_string = (TextView) convertView.findViewById(R.id.tv_string);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        LSeaLabelVo vo = getItem(pos);
        // With a negative index the text colour is left as the recycled or freshly inflated view
        // has it. Example: index 2 colours row 2 primary and rows 0, 1 and 3 grey.
        if (index >= 0) {
            if (pos == index) {
                hold.tv_string.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
            } else {
                hold.tv_string.setTextColor(ContextCompat.getColor(context,R.color.ff333333));

            }
        }
        hold.tv_string.setText(vo.getNm());
        return convertView;
    }


    class ViewHold {
        TextView tv_string;

    }

}
