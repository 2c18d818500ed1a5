/*
 * Collects identity details for certification. getAndInitView finds the form views, and loadData
 * first prefills them from the shared LseaOftenData SDK record through setData, then attaches
 * listeners. Values go into the host LSeaCertificationActivity's begProveVo, some during prefill
 * and the rest on submit. The submit handler checks fields in a fixed order, stops at the first
 * empty one with a toast, and calls callbackActivityWhenFragmentItemClick only after every check
 * passes. The fragment therefore needs LSeaCertificationActivity as its host.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;
import com.selsalor.excalibur.model.dictionary.LseaLocalDictionary;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaIDCardUtil;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaDictionaryDialog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

/**
 * 认证资料页面
 */
public class LSeaDataInfoFragment extends BasisFragment {
    private View view;
    private TextView tv_name, tv_idtype, tv_birthday, tv_phone, tv_click;
    private LinearLayout ll_birthday, ll_idtype;
    private EditText et_idcard;
    private RadioButton rb_man, rb_woman;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_DataInfo_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_DataInfo_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lsea_data_info, null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_idtype = (TextView) view.findViewById(R.id.tv_idtype);
        ll_idtype = (LinearLayout) view.findViewById(R.id.ll_idtype);
        et_idcard = (EditText) view.findViewById(R.id.et_idcard);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        rb_man = (RadioButton) view.findViewById(R.id.rb_man);
        rb_woman = (RadioButton) view.findViewById(R.id.rb_woman);
        tv_click = (TextView) view.findViewById(R.id.tv_click_info);
        ll_birthday = (LinearLayout) view.findViewById(R.id.ll_birthday);
        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        // setData reads and writes the views found in getAndInitView, so loadData must run after
        // it.
        setData();
        addListener();

    }

    private void addListener() {
        ll_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new date dialog is built on each tap, and its listener is attached after
                // show(). The picked parts are joined with dashes exactly as the dialog passes
                // them, so "1990", "05", "07" becomes "1990-05-07".
                LSeaDateDialog lSeaDateDialog = new LSeaDateDialog(getContext());
                lSeaDateDialog.show();
                lSeaDateDialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_birthday.setText(year + "-" + month + "-" + day);
                    }
                });

            }
        });
        ll_idtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen entry sets the visible label from its value and stores its key in
                // begProveVo.sdCerttp.
                LSeaDictionaryDialog dialog = new LSeaDictionaryDialog(getContext(), LseaLocalDictionary.getInstance().getDocumentTypeList());
                dialog.setDataListener(new LSeaDictionaryDialog.DataListener() {
                    @Override
                    public void onDataListener(LSeaDictionaryVo dictionaryVo) {
                        tv_idtype.setText(dictionaryVo.getValue());
                        ((LSeaCertificationActivity) getActivity()).begProveVo.sdCerttp = dictionaryVo.getKey();
                    }
                });
                dialog.show();
            }
        });
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: name, document type, ID number, sex, birthday, phone. Each
                // passing value is copied into begProveVo before the next check, so a later
                // failure leaves earlier fields already updated. For example, a filled name with
                // an empty type stores nmUsr, shows the type toast and stops.
                if (tv_name.getText().toString().trim().equals("")) {
                    ((LSeaCertificationActivity) getContext()).showToast("请填写姓名");
                } else {
                    ((LSeaCertificationActivity) getActivity()).begProveVo.nmUsr = tv_name.getText().toString().trim();
                    if (tv_idtype.getText().toString().trim().equals("")) {
                        ((LSeaCertificationActivity) getContext()).showToast("请选择证件类型");
                    } else {
                        if (et_idcard.getText().toString().trim().equals("")) {
                            ((LSeaCertificationActivity) getContext()).showToast("请填写证件号");
                        } else {
                            ((LSeaCertificationActivity) getActivity()).begProveVo.idCert = et_idcard.getText().toString().trim();
                            if (!rb_man.isChecked() && !rb_woman.isChecked()) {
                                ((LSeaCertificationActivity) getContext()).showToast("请选择男女");
                            } else {
                                // sdSex becomes 1 for rb_man and 2 for rb_woman; the check just
                                // above guarantees one of them is checked.
                                if (rb_man.isChecked()) {
                                    ((LSeaCertificationActivity) getActivity()).begProveVo.sdSex = 1;
                                } else if (rb_woman.isChecked()) {
                                    ((LSeaCertificationActivity) getActivity()).begProveVo.sdSex = 2;
                                }
                                if (tv_birthday.getText().toString().trim().equals("")) {
                                    ((LSeaCertificationActivity) getContext()).showToast("请填写出生日期");
                                } else {
                                    ((LSeaCertificationActivity) getActivity()).begProveVo.bod = tv_birthday.getText().toString().trim();
                                    if (tv_phone.getText().toString().trim().equals("")) {
                                        ((LSeaCertificationActivity) getContext()).showToast("请填写手机号");
                                    } else {
                                        ((LSeaCertificationActivity) getActivity()).begProveVo.mobileRg = tv_phone.getText().toString().trim();
                                        //activity回调
                                        LSeaLogUtils.e(((LSeaCertificationActivity) getActivity()).begProveVo.toString());
                                        // The analytics event and the callback fire only when all
                                        // six checks pass.
                                        MobclickAgent.onEvent(getContext(),"muser_tophoto_click");
                                        callbackActivityWhenFragmentItemClick(v, null);
                                    }
                                }

                            }
                        }
                    }

                }


            }
        });

        // Each button's listener checks itself and clears the other, so at most one of the pair
        // stays checked.
        rb_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_man.setChecked(true);
                if (rb_woman.isChecked()) {
                    rb_woman.setChecked(false);
                }
            }
        });
        rb_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_woman.setChecked(true);
                if (rb_man.isChecked()) {
                    rb_man.setChecked(false);
                }
            }
        });
    }


    /**
     * 设置默认数据
     */
    protected void setData() {
        tv_name.setText(LseaOftenData.getInstance().getlSeaSdkVo().un);
        // When LSeaDataUtils.getIDtype returns null for the stored idType, type and number stay
        // editable. Otherwise the label and number are filled and locked, and begProveVo gets the
        // label as nmCerttp and the raw idType as sdCerttp. In that case the submit check on
        // tv_idtype passes without a dialog pick.
        if(null==LSeaDataUtils.getIDtype(LseaOftenData.getInstance().getlSeaSdkVo().idType)){
            et_idcard.setEnabled(true);
            ll_idtype.setEnabled(true);
        }else {
            String idText = LSeaDataUtils.getIDtype(LseaOftenData.getInstance().getlSeaSdkVo().idType);
            tv_idtype.setText(idText);
            et_idcard.setText(LseaOftenData.getInstance().getlSeaSdkVo().idnum);
            et_idcard.setEnabled(false);
            ll_idtype.setEnabled(false);
            ((LSeaCertificationActivity) getActivity()).begProveVo.nmCerttp = tv_idtype.getText().toString().trim();
            ((LSeaCertificationActivity) getActivity()).begProveVo.sdCerttp = LseaOftenData.getInstance().getlSeaSdkVo().idType;
        }

        // The phone is always prefilled, and submit rejects it only when the stored phone is
        // empty.
        tv_phone.setText(LseaOftenData.getInstance().getlSeaSdkVo().phone);
        // Only for idType "01" is the birthday derived from the ID number by
        // LSeaIDCardUtil.checkBirthIDCard, formatted as yyyy-MM-dd and locked. Any other type
        // leaves the date picker enabled for manual entry.
        if ("01".equals(LseaOftenData.getInstance().getlSeaSdkVo().idType)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(LSeaIDCardUtil.checkBirthIDCard(LseaOftenData.getInstance().getlSeaSdkVo().idnum));
            tv_birthday.setText(dateString);
            ll_birthday.setEnabled(false);
        } else {
            ll_birthday.setEnabled(true);
        }
        // gen "1" checks rb_man and "2" checks rb_woman. Any other value leaves both unchecked, so
        // the user must pick one before submit passes the sex check.
        if ("1".equals(LseaOftenData.getInstance().getlSeaSdkVo().gen)) {
            rb_man.setChecked(true);
        } else if ("2".equals(LseaOftenData.getInstance().getlSeaSdkVo().gen)) {
            rb_woman.setChecked(true);
        } else {
            rb_man.setEnabled(true);
            rb_woman.setEnabled(true);
        }
    }
}
