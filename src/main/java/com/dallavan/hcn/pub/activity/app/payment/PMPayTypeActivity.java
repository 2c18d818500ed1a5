/*
 * Hosts the outpatient payment pages for one hospital: paid fees on page 0 and unpaid fees on page
 * 1. The hospital comes from the saved default or, when none is saved, from the picker, which
 * returns through onActivityResult. setHospital stores the choice, rebuilds both fragments with
 * the new hospital in their arguments, and refreshes the pager. The two tab labels and the pager
 * stay in step through changeTab.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.payment.PMAlreadyPayFragment;
import com.dallavan.hcn.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊间支付：已缴费（第 0 页）与待缴费（第 1 页）。医院取 "defaultPayHos"，没有时先选医院
 */
public class PMPayTypeActivity extends BaseActivity {
    /**
     * The key under which the last chosen hospital is saved, so later visits can skip the picker.
     */
    public static final String DEFAULT_HOS = "defaultPayHos";
    private static final int REQUEST_HOSPITAL = 1;

    public ViewPager vp_viewpager;
    private TextView tv_hospital_name, tv_tab_already, tv_tab_stay;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentStatePagerAdapter mAdapter;
    private HosVo hosVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_pay_type);
        findView();
        // findView must run first, because setHospital writes to the views and the pager it sets
        // up.
        PMSelectHospitalVo vo = LocalDataUtil.getInstance().getDefaultHospital(DEFAULT_HOS);
        if (vo != null) {
            setHospital(vo);
        } else {
            selectHospital();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("诊间支付");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        findViewById(R.id.rl_select_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHospital();
            }
        });
        tv_tab_already = (TextView) findViewById(R.id.tv_tab_already);
        tv_tab_stay = (TextView) findViewById(R.id.tv_tab_stay);
        tv_tab_already.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_viewpager.setCurrentItem(0);
            }
        });
        tv_tab_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_viewpager.setCurrentItem(1);
            }
        });
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        vp_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }
        });
    }

    private void selectHospital() {
        Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
        // The picker gets "0108" as its type.
        intent.putExtra("type", "0108");
        startActivityForResult(intent, REQUEST_HOSPITAL);
    }

    private void changeTab(int index) {
        tv_tab_already.setSelected(index == 0);
        tv_tab_stay.setSelected(index == 1);
    }

    /**
     * Both pages read the hospital from their arguments when their views are made, so a new
     * hospital means new pages.
     */
    private void setHospital(PMSelectHospitalVo vo) {
        // The choice is saved before anything else, so it becomes the default even if the user
        // leaves right away.
        LocalDataUtil.getInstance().setDefaultHospital(DEFAULT_HOS, vo);
        hosVo = new HosVo();
        hosVo.orgId = vo.orgId;
        hosVo.fullName = vo.fullName;
        hosVo.level = vo.level;
        hosVo.nature = vo.nature;
        hosVo.address = vo.address;
        hosVo.latitude = vo.latitude;
        hosVo.longitude = vo.longitude;
        tv_hospital_name.setText(vo.fullName);

        Bundle bundle = new Bundle();
        // Both fragments share this one Bundle, so both see the same hospital.
        bundle.putSerializable("hosVo", hosVo);
        mFragments.clear();
        PMAlreadyPayFragment alreadyPayFragment = new PMAlreadyPayFragment();
        alreadyPayFragment.setArguments(bundle);
        mFragments.add(alreadyPayFragment);
        PMStayPayFragment stayPayFragment = new PMStayPayFragment();
        stayPayFragment.setArguments(bundle);
        mFragments.add(stayPayFragment);
        if (mAdapter == null) {
            // The adapter is created only once. Later hospital changes reuse it and call
            // notifyDataSetChanged instead.
            mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the pager drop every existing page on each refresh, so
                    // the new fragment instances replace the old ones.
                    return POSITION_NONE;
                }
            };
            vp_viewpager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The pager opens on the unpaid page. changeTab is called directly because ViewPager does
        // not fire onPageSelected when the page is already current.
        vp_viewpager.setCurrentItem(1);
        changeTab(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HOSPITAL) {
            // Only an OK result with data changes the hospital. A cancelled pick keeps the current
            // hospital if one is already set.
            if (resultCode == RESULT_OK && data != null) {
                setHospital((PMSelectHospitalVo) data.getSerializableExtra("vo"));
            } else if (hosVo == null) {
                // Nothing to pay without a hospital.
                finish();
            }
        }
    }
}
