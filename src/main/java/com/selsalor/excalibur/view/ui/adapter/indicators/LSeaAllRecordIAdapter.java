/*
 * Binds indicator records into rows of name, value with unit, and date, recycling row views
 * through a holder stored as the view tag. The record's result code decides the value's color and
 * any trailing arrow.
 */
package com.selsalor.excalibur.view.ui.adapter.indicators;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.indicators.LSeaAllRecordIVo;

public class LSeaAllRecordIAdapter extends BasisAdapter<LSeaAllRecordIVo> {

    /**
     * Holds the row most recently bound; reassigned on every getView call.
     */
    private ViewHold hold;

    public LSeaAllRecordIAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row looks up its views; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_all_record_i, null);
            hold = new ViewHold();
            hold.v_1 = convertView.findViewById(R.id.v_1);
            hold.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            hold.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            hold.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        LSeaAllRecordIVo vo = getItem(position);
        // The v_1 view is hidden on every bind, so no row shows it.
        hold.v_1.setVisibility(View.GONE);
        // Result code "0" is normal, "1" adds an up arrow in red, "-1" a down arrow in red; other
        // codes are shown as normal.
        if ("0".equals(vo.getCdResult())) {
            hold.tv_2.setTextColor(ContextCompat.getColor(context,R.color.ff333333));
            // Value and unit are joined with no separator, so a value "5.6" and unit "mg" give
            // "5.6mg".
            hold.tv_2.setText(vo.getQuanIndex() + vo.getUnitIndex());
        } else if ("1".equals(vo.getCdResult())) {
            hold.tv_2.setTextColor(ContextCompat.getColor(context,R.color.red));
            hold.tv_2.setText(vo.getQuanIndex() + vo.getUnitIndex()+"↑");
        } else if ("-1".equals(vo.getCdResult())) {
            hold.tv_2.setTextColor(ContextCompat.getColor(context,R.color.red));
            hold.tv_2.setText(vo.getQuanIndex() + vo.getUnitIndex()+"↓");
        } else {
            hold.tv_2.setTextColor(ContextCompat.getColor(context,R.color.ff333333));
            hold.tv_2.setText(vo.getQuanIndex() + vo.getUnitIndex());
        }
        // The first label puts the scope name directly before the index name.
        hold.tv_1.setText(vo.getNmScopeIndex() + vo.getNmIndex());
        hold.tv_3.setText(vo.getDtIndex());
        return convertView;
    }

    class ViewHold {
        protected View v_1;
        protected TextView tv_1, tv_2, tv_3;
    }

}
