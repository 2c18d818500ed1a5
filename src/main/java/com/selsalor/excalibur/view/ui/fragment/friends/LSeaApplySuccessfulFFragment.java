/*
 * Plain support-library fragment that only inflates the successful-application layout. It does not
 * extend BasisFragment, so it has none of the callbacks its sibling screens use.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;

public class LSeaApplySuccessfulFFragment extends Fragment {


    public LSeaApplySuccessfulFFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lsea_apply_successful_f, container, false);
    }

}
