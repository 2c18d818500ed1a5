/*
 * The final certification screen. It inflates its layout and finds the back text, then in loadData
 * makes that text close the whole host activity with finish(). onResume and onPause report page
 * timing to Umeng.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 认证结束
 */
public class LSeaEndFragment extends BasisFragment {
    private View view;
    private TextView tv_click_back;
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_End_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_End_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_lsea_end,null);
        tv_click_back = (TextView) view.findViewById(R.id.tv_click_back);
        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
       tv_click_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // This step does not go through callbackActivityWhenFragmentItemClick; finishing
               // the activity also removes this fragment, and no result is set here.
               getActivity().finish();
           }
       });
    }
}
