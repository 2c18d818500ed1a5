/*
 * Screen for adding a new receiving address or editing one passed in through the intent. Form
 * fields are bound to a GoodsAddressModel. Tapping the area field starts the region picker chain,
 * which sends the chosen province, city and district back as a broadcast. Saving validates the
 * inputs into the model, sends it to the server, and closes the screen on code 0. The receiver is
 * registered while the UI is built and unregistered in onDestroy.
 */
package com.ralvomex.mall.view.receive;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActAddNewGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.ShSwitchView;

import okhttp3.Call;

public class AddAddressAct extends MallBaseModelAct<ActAddNewGoodsAddressBinding> implements View.OnClickListener {

    /**
     * Intent extra holding the address to edit. When it is absent, the screen adds a new address.
     */
    public static final String GOOD_ADDRESS_MODEL = "goods_address_model";

    private GoodsAddressModel mGoodsAddressModel;
    /**
     * Action shared with ChooseProvinceAct, which sends the finished region under it.
     */
    public static final String ADDRESS_BROADCAST = "addressBroadcast";
    /**
     * Boolean extra, read only when adding, that sets the starting state of the default switch.
     */
    public static final String ADDRESS_DEFAULT = "addressDefault";

    @Override
    public int getLayoutId() {
        return R.layout.act_add_new_goods_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, which picks the title and the blank-model branch by whether a
        // model arrived.
        handleIntent();
        initUI();
    }

    private void handleIntent() {
        mGoodsAddressModel = (GoodsAddressModel) getIntent().getSerializableExtra(GOOD_ADDRESS_MODEL);
    }

    private void initUI() {
        // The title reads add or modify depending on the incoming model. The save text on the
        // right of the bar is handled by onClick.
        addActionBar(mGoodsAddressModel == null ? getResources().getString(R.string.goods_address_add) : getResources().getString(R.string.goods_address_modify))
                .getRight(getResources().getString(R.string.goods_address_save)).setOnClickListener(this);
        // A new address starts with every text field empty and isChoosed false, so the bound views
        // open blank.
        if (mGoodsAddressModel == null) {
            mGoodsAddressModel = new GoodsAddressModel();
            mGoodsAddressModel.name.set("");
            mGoodsAddressModel.mobile.set("");
            mGoodsAddressModel.province.set("");
            mGoodsAddressModel.city.set("");
            mGoodsAddressModel.district.set("");
            mGoodsAddressModel.town.set("");
            mGoodsAddressModel.address = "";
            mGoodsAddressModel.area.set("");
            mGoodsAddressModel.isChoosed.set(false);
            boolean isDefaultAddress = (getIntent().getBooleanExtra(ADDRESS_DEFAULT, false));
            // For example, ADDRESS_DEFAULT true stores 1, and an absent extra stores 0.
            mGoodsAddressModel.isDefault.set(isDefaultAddress ? 1 : 0);


        }
        addClickEffect(getModel().addGoodsAddressArea);
        getModel().setBean(mGoodsAddressModel);
        getModel().setClick(this);

        // Receives the region picked in ChooseProvinceAct and copies it into the current model.
        mBroadcast = new AddressBroadcast();
        //动态注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcast, new IntentFilter(ADDRESS_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcast, new IntentFilter(ADDRESS_BROADCAST));
        }

        ShSwitchView set_default_address = getModel().defaultAddress;
        // The switch starts on only when isDefault is 1. Its listener writes each change back, so
        // saving sends the switch's current state.
        set_default_address.setOn(mGoodsAddressModel.isDefault.get() == 1);
        set_default_address.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mGoodsAddressModel.isDefault.set(isOn ? 1 : 0);
            }
        });

    }

    /**
     * 设置输入框显示位置
     */
    private void resetAreaPlace(final EditText view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(11)
            public void onGlobalLayout() {
                if (view.getLineCount() > 1) {
                    view.setGravity(Gravity.LEFT);
                } else {
                    view.setGravity(Gravity.RIGHT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Save tapped: the address is sent only after every field passes checkInput.
        if (v.getId() == R.id.title_bar_right_txt) {
            //保存
            if (checkInput()) {
                updateAddress();
            }

        }
        // The area field opens the province list, the first step of the region chain.
        if (v.getId() == R.id.add_goods_address_area) {
            IntentHelper.openClass(mContext, ChooseProvinceAct.class);
        }

    }

    private void updateAddress() {
        // This progress dialog is dismissed in both callbacks.
        showProgressDialog("");
        HttpReceiveAddress receiveAddress = new HttpReceiveAddress(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                dismissProgressDialog();
                // On code 0 the screen closes. Otherwise the server message is shown and the form
                // stays open, so the user can try again.
                if (code == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        receiveAddress.HttpUpdateAddressWithBean(mGoodsAddressModel);
    }

    /**
     * Checks name, mobile, area and detail in that order, toasting and returning false at the
     * first failure. Each value that passes is written into the model before the next is checked,
     * so a failed save can leave earlier fields already updated.
     */
    public boolean checkInput() {
        String trim = getModel().addGoodsAddressName.getText().toString();
        if (StringUtils.isEmpty(trim)) {
            showToast("姓名不能为空");
            return false;
        } else {
            mGoodsAddressModel.name.set(trim);
        }
        trim = getModel().addGoodsAddressMobile.getText().toString();
        if (StringUtils.isEmpty(trim)) {
            showToast("联系电话不能为空");
            return false;
        } else if (!Utils.isMobile(trim)) {
            showToast("不是合法的手机号码");
            return false;
        } else {
            mGoodsAddressModel.mobile.set(trim);
        }
        trim = getModel().addGoodsAddressArea.getText().toString();
        // The prompt text 请选择 counts as an empty area.
        if (StringUtils.isEmpty(trim) || trim.equals("请选择")) {
            showToast("所在地区不能为空");
            return false;
        } else {
            mGoodsAddressModel.area.set(trim);
        }

        trim = getModel().addGoodsAddressDetail.getText().toString();
        if (StringUtils.isEmpty(trim)) {
            showToast("详细地区不能为空");
            return false;
        } else {
            mGoodsAddressModel.address = trim;
        }

        return true;
    }

    AddressBroadcast mBroadcast;

    /**
     * Copies the ids and names of province, city and district from the model under Key1. Town and
     * the other fields are kept.
     */
    class AddressBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                GoodsAddressModel bean = (GoodsAddressModel) bundle.getSerializable("Key1");
                mGoodsAddressModel.provinceId = bean.provinceId;
                mGoodsAddressModel.province.set(bean.province.get());
                mGoodsAddressModel.cityId = bean.cityId;
                mGoodsAddressModel.city.set(bean.city.get());
                mGoodsAddressModel.district_id = bean.district_id;
                mGoodsAddressModel.district.set(bean.district.get());
                // The area text is rebuilt from the copied names, so the bound area field shows
                // the new region.
                mGoodsAddressModel.area.set(mGoodsAddressModel.getAreaAddress());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registration in initUI.
        unregisterReceiver(mBroadcast);
    }
}
