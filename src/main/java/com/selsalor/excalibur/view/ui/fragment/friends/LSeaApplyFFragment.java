/*
 * Shows the apply screen. A tap on its apply text is logged to Umeng analytics as event
 * mh_rel_apply and then passed to the host activity through the base fragment's item-click
 * callback. The loadData and resetData hooks are empty.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

public class LSeaApplyFFragment extends BasisFragment {


    @Override
    public View getAndInitView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        // Inflating with a null parent means the layout parameters on the root element of the XML
        // are not applied.
        View view = inflater.inflate(R.layout.fragment_lsea_apply_f, null);
        final TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "mh_rel_apply");
                // Passes the tapped view so the activity can tell which item fired; no extra data
                // goes with it.
                callbackActivityWhenFragmentItemClick(tv_apply,null);
            }
        });
        return view;
    }


    @Override
    public void loadData() {

    }

    @Override
    public void resetData() {

    }
}
