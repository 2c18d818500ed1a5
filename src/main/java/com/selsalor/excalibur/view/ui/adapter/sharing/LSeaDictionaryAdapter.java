/*
 * Lists key–value dictionary entries by their value and shows a marker image beside each entry
 * whose key equals the key given at construction.
 */
package com.selsalor.excalibur.view.ui.adapter.sharing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;

public class LSeaDictionaryAdapter extends BasisAdapter<LSeaDictionaryVo> {
    private ViewHold hold;
    /**
     * Key that each entry is compared against with String.equals; a null key matches no entry, and
     * duplicate keys would each show the marker.
     */
    private String key = "";

    public LSeaDictionaryAdapter(String key, Context context) {
        super(context);
        this.key = key;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_dictionary_shar, null);
            hold = new ViewHold();
            hold.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            hold.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        LSeaDictionaryVo vo = getItem(pos);
        // Visibility is set in both branches because a recycled row may still carry the marker
        // from an earlier item.
        if (vo.getKey().equals(key)) {
            hold.iv_1.setVisibility(View.VISIBLE);
        } else {
            hold.iv_1.setVisibility(View.GONE);
        }

        hold.tv_1.setText(vo.getValue());

        return convertView;
    }

    class ViewHold {
        TextView tv_1;
        ImageView iv_1;
    }
}
