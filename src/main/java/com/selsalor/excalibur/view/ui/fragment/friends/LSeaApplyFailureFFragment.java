/*
 * Shows the apply-failure screen and passes taps on its text to the host activity through the base
 * fragment's item-click callback. It logs no analytics event, and its data hooks are empty.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;

public class LSeaApplyFailureFFragment extends BasisFragment {


    @Override
    public View getAndInitView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_apply_failure_f, null);
        final TextView tv_apply_failure = (TextView) view.findViewById(R.id.tv_apply_failure);
        tv_apply_failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view itself is the source the activity receives; the second argument
                // is null because this screen has nothing more to send.
                callbackActivityWhenFragmentItemClick(tv_apply_failure,null);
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
