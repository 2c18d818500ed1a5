/*
 * Mall start screen that shows a FragmentMallMall inside the container view of the
 * act_mall_search_result layout.
 */
package com.ralvomex;

import android.os.Bundle;

import com.ralvomex.mall.R;
import com.ralvomex.mall.view.FragmentMallMall;
import com.ralvomex.xlibs.core.MallBaseActivity;

/**
 * 商城首页：商品列表、分类、排序与筛选
 */
public class AIJKMallMainAct extends MallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search_result);
        // Runs after setContentView so that R.id.container already exists when the fragment is
        // added.
        addFragmentContainer(contentFragment, new FragmentMallMall(), R.id.container);
    }
}
