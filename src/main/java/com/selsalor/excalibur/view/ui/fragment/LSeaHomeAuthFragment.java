/*
 * Shows the verification-code login step. getAndInitView inflates the layout, finds the views and
 * fills the phone text from the shared LseaOftenData SDK record. loadData then wires the two
 * clickable texts to callbackActivityWhenFragmentItemClick. The login click passes the entered
 * code, and the tv_code click passes null. onResume and onPause bracket the page in Umeng page
 * timing.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 验证页面
 */

public class LSeaHomeAuthFragment extends BasisFragment {
    private TextView tv_phone;
    private TextView tv_code;
    private EditText et_code;
    private TextView tv_login;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("验证登录页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("验证登录页面");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_home_auth, null);
        et_code = (EditText) view.findViewById(R.id.et_code);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        // The phone shown is whatever LSeaDataUtils.getPhoneStr returns for the stored phone
        // value, not the raw stored string.
        tv_phone.setText(LSeaDataUtils.getPhoneStr(LseaOftenData.getInstance().getlSeaSdkVo().phone));
        return view;
    }

    /**
     * tv_code and tv_login are exposed so code outside the fragment can change them; both are null
     * until getAndInitView has run.
     */
    public TextView getTv_code() {
        return tv_code;
    }

    public TextView getTv_login() {
        return tv_login;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackActivityWhenFragmentItemClick(v,null);
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and gets the
                // toast, so the callback never receives a blank code.
                String code = et_code.getText().toString().trim();
                if (code.equals("")) {
                    LSeaToastUtils.show(getContext(), "请输入验证码");
                    return;
                }
                callbackActivityWhenFragmentItemClick(v, code);
            }
        });


    }
}
