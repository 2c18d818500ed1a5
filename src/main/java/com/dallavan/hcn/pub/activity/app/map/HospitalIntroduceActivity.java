/*
 * Shows a hospital's details from the "vo" extra without any server call, turning its level and
 * nature codes into text through ModelCache and putting "暂无介绍" in place of an empty introduction.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;

/**
 * 医院介绍（"vo" 为医院详情）
 */
public class HospitalIntroduceActivity extends BaseActivity {
    private HospitalDetailVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_introduce);
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        // findView reads vo's fields directly, so it must run after vo is set, and the extra must
        // be present.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院介绍");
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
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(vo.fullName);
        ((TextView) findViewById(R.id.tv_grade)).setText(ModelCache.getInstance().getHosLevelStr(vo.level));
        ((TextView) findViewById(R.id.tv_nature)).setText(ModelCache.getInstance().getHosNatureStr(vo.nature));
        ((TextView) findViewById(R.id.tv_address)).setText(vo.address);
        ((TextView) findViewById(R.id.tv_introduce)).setText(StringUtil.isEmpty(vo.introduce) ? "暂无介绍" : vo.introduce);
    }
}
