/*
 * Shows search results by hosting a FragmentMallMall in R.id.container. The "Key1" term from the
 * launching intent is copied into the fragment's arguments under the same key. If the extra is
 * absent, the argument is null.
 */
package com.ralvomex.mall.view;

import android.os.Bundle;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.MallBaseActivity;

/**
 * 搜索结果
 */
public class ShopSearchResultAct extends MallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search_result);
        FragmentMallMall fragmentHealth = new FragmentMallMall();
        Bundle args = new Bundle();
        args.putString("Key1", getIntent().getStringExtra("Key1"));
        fragmentHealth.setArguments(args);
        addFragmentContainer(contentFragment, fragmentHealth, R.id.container);
    }
}
