/*
 * Static applying-in-progress screen that inflates its layout with no listeners; both data hooks
 * are empty.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;

public class LSeaApplyingFFragment extends BasisFragment {

    @Override
    public View getAndInitView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        // The null parent means layout parameters from the root element of the XML are not
        // applied.
        return inflater.inflate(R.layout.fragment_lsea_applying_f, null);
    }


    @Override
    public void loadData() {

    }

    @Override
    public void resetData() {

    }
}
