/*
 * Collects a home address as province, city, district, street and a typed detail line, then passes
 * it on in a broadcast. A UserInfoVo extra pre-fills the screen, with region names found through
 * RegionCache. Tapping the first row opens the region picker. Tapping the second row opens the
 * street picker, but only once all three region levels are set. Both pickers answer on the
 * "com.dallavan.mhealthp.my.address" action; its receiver replaces the four region fields and
 * redraws the two labels. The confirm action checks the fields, sends the
 * "com.dallavan.hcn.pub.info.setting.action" broadcast with index 6, and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the home address in steps: province, city and district come from
 * MyInfoAddressChooseActivity, the street from MyInfoAddressStreetActivity, and the detail line is
 * typed here. Every picker reports back through the "com.dallavan.mhealthp.my.address" broadcast.
 */
public class MyInfoAddarssActivity extends BaseActivity {
    RelativeLayout layout1;
    RelativeLayout layout2;
    TextView tv_address;
    TextView tv_street;
    EditText et_detail;
    /**
     * The four region levels now shown. Each is null until it is set from the saved profile or
     * from a picker broadcast, and the confirm checks and getAddress test each one for null.
     */
    BaseRegionVo province, city, district, street;
    /**
     * Profile passed in as the "vo" extra. It supplies the starting codes and texts, and it also
     * holds the picked street code and text, which confirm and getAddress read.
     */
    UserInfoVo userDetailVo;
    /**
     * Street list taken from the last picker broadcast and forwarded unchanged in the confirm
     * broadcast. The receiver overwrites it with whatever that extra holds, which is null when the
     * extra is absent.
     */
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_address);
        // When this extra is missing the value is null, and setClick then skips pre-filling and
        // only wires the two rows.
        userDetailVo = (UserInfoVo) getIntent().getSerializableExtra("vo");
        // findView must run before setClick, because setClick writes into the views that findView
        // looks up.
        findView();
        setClick();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.my.address");
        // Registered after the views are set up, so a picker result can update the labels;
        // onDestroy unregisters it.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    void setClick() {
        if (userDetailVo != null) {
            if (!StringUtil.isEmpty(userDetailVo.province)) {
                // Region codes are looked up in RegionCache.allMap. If a code is not in the cache,
                // that level is left out of the text below.
                province = RegionCache.getInstance().allMap.get(userDetailVo.province);
                city = RegionCache.getInstance().allMap.get(userDetailVo.city);
                district = RegionCache.getInstance().allMap.get(userDetailVo.district);
                tv_address.setText((province != null ? province.province : "") + (city != null ? city.city : "") + (district != null ? district.district : ""));
                // A saved street is rebuilt as a BaseRegionVo holding only its text and code,
                // which is enough for the street check in confirm and for getAddress.
                if (userDetailVo.streetText != null && !userDetailVo.streetText.equals("")) {
                    street = new BaseRegionVo();
                    street.street = userDetailVo.streetText;
                    street.regionCode = userDetailVo.street;
                    tv_street.setText(userDetailVo.streetText);
                } else {
                    tv_street.setText("请选择街道");
                }
            }
            if (!StringUtil.isEmpty(userDetailVo.address)) {
                et_detail.setText(userDetailVo.address);
                // Focus goes to the detail field and the cursor to the end of the saved text, so
                // typing continues after it.
                et_detail.requestFocus();
                et_detail.requestFocusFromTouch();
                et_detail.setSelection(userDetailVo.address.length());
            }
        }
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden only when some view has focus and is attached to a
                // window, since the token comes from that view.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) MyInfoAddarssActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MyInfoAddarssActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                Intent intent = new Intent(baseContext, MyInfoAddressChooseActivity.class);
                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The street picker needs all three region levels. If any is missing, a toast asks
                // for them and nothing opens.
                if (province == null || city == null || district == null) {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(baseContext, MyInfoAddressStreetActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("province", province);
                    intent.putExtra("city", city);
                    intent.putExtra("district", district);
                    // The street picker is keyed by the district code, or by the district's parent
                    // when the code is null or empty. For example, a district with a null
                    // regionCode and parent "P" sends parentKey "P".
                    if (district.regionCode != null && !district.regionCode.equals("")) {
                        intent.putExtra("parentKey", district.regionCode);
                    } else {
                        intent.putExtra("parentKey", district.parent);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("居住地址");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) MyInfoAddarssActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MyInfoAddarssActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                back();
            }
        });
        // The checks below run in order, and only the first failing one shows a toast, so each tap
        // gives at most one message.
        actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // Province is required, and a street is required once a district is chosen. City
                // and district may be null when the city has no districts, and they are then sent
                // as empty strings.
                if (province == null) {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                } else if (street == null && district != null) {
                    Toast.makeText(baseContext, "请选择街道", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(et_detail.getText().toString())) {
                    Toast.makeText(baseContext, "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    // setPackage limits delivery to this app's own package. Index 6 and the extras
                    // below are read by whatever receiver handles this action.
                    Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                    intent.setPackage(getPackageName());
                    intent.putExtra("index", 6);
                    intent.putExtra("detailadr", et_detail.getText().toString());
                    intent.putExtra("provinceid", province.regionCode);
                    if (city != null) {
                        intent.putExtra("cityid", city.regionCode);
                    } else {
                        intent.putExtra("cityid", "");
                    }
                    if (district != null) {
                        intent.putExtra("districtid", district.regionCode);
                    } else {
                        intent.putExtra("districtid", "");
                    }
                    // When the street field is set, the street is read from userDetailVo. The
                    // receiver copies a picked street into userDetailVo, so both stay in
                    // agreement.
                    if (street != null && userDetailVo.street != null) {
                        intent.putExtra("streetid", userDetailVo.street);
                        intent.putExtra("streetText", userDetailVo.streetText);
                    } else {
                        // Without a street, only an empty streetid is sent and streetText is left
                        // out.
                        intent.putExtra("streetid", "");
                    }
                    // This second "detailadr" replaces the one put above, so the value actually
                    // sent is trimmed and has its newlines removed.
                    intent.putExtra("detailadr", et_detail.getText().toString().trim().replaceAll("\n", ""));
                    // The value is the full address text from getAddress, built from the same
                    // fields just checked.
                    intent.putExtra("value", getAddress());
                    intent.putExtra("streetList", (Serializable) streetVoList);
                    sendBroadcast(intent);
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        ((InputMethodManager) MyInfoAddarssActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MyInfoAddarssActivity.this.getCurrentFocus().getWindowToken(), 0);
                    }
                    // Runs only on the success path, after the broadcast has been sent.
                    back();
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_street = (TextView) findViewById(R.id.tv_street);
        et_detail = (EditText) findViewById(R.id.et_detail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set to null after unregistering, so a repeated onDestroy skips the
        // unregister call.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Handles only type 1 on the address action; other actions and types are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())) {
                int index = intent.getIntExtra("type", 0);
                if (index == 1) {
                    StringBuilder builder = new StringBuilder();
                    // All four levels are replaced, so any level missing from the broadcast
                    // becomes null. For example, the region picker's no-district message carries
                    // only province and city, which leaves district and street null and makes the
                    // street label show its no-data text.
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent.getSerializableExtra("district");
                    street = (BaseRegionVo) intent.getSerializableExtra("street");
                    streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                    // The picked street is copied into userDetailVo, because confirm and
                    // getAddress read the street code and text from there.
                    if (street != null) {
                        userDetailVo.street = street.regionCode;
                        userDetailVo.streetText = street.street;
                    }
                    if (province != null) {
                        builder.append(province.province);
                    }
                    if (city != null) {
                        builder.append(city.city);
                    }
                    if (district != null) {
                        builder.append(district.district);
                    }
                    tv_address.setText(builder.toString());
                    if (street != null) {
                        tv_street.setText(street.street);
                    } else {
                        tv_street.setText("暂无街道数据");
                    }
                }
            }
        }
    };

    /**
     * Joins the region names, the street text and the raw detail text with no separators, skipping
     * any null level. For example, province "A", city "B", no district, no street and detail "C"
     * give "ABC".
     */
    public String getAddress() {
        StringBuilder builder = new StringBuilder();
        if (province != null) {
            builder.append(province.province);
        }
        if (city != null) {
            builder.append(city.city);
        }
        if (district != null) {
            builder.append(district.district);
        }
        // The street text comes from userDetailVo, under the same condition that confirm uses.
        if (street != null && userDetailVo.street != null) {
            builder.append(userDetailVo.streetText);
        }
        builder.append(et_detail.getText().toString());
        return builder.toString();
    }
}
