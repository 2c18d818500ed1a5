/*
 * Searches the service evaluations that EvaluateActivity passes in the list extra, matching on
 * objectName. Results are shown through EvaluateServiceSearchAdapter, and tapping one opens
 * EvaluateDetailActivity with that record's id.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.model.EvaluateBean;

import java.util.ArrayList;
import java.util.List;

public class EvaluateServiceSearchActivity extends BaseSearchActivity {

    private List<EvaluateBean> datas = new ArrayList<>();
    private List<EvaluateBean> showDatas = new ArrayList<>();
    private EvaluateServiceSearchAdapter searchAdapter;

    @Override
    public void initData() {
        datas = (List<EvaluateBean>) getIntent().getSerializableExtra("list");
        // The adapter shares showDatas, so clearing or refilling it here changes what the list
        // shows.
        searchAdapter = new EvaluateServiceSearchAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索服务历史评价");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record is looked up from the adapter, so position refers to the
                // filtered results rather than the full datas list.
                IntentHelper.openClass(baseContext, EvaluateDetailActivity.class, searchAdapter.getItem(position).id);
            }
        });
    }

    @Override
    public void search() {
        showDatas.clear();
        if (datas != null) {
            if (datas != null && datas.size() > 0) {
                for (EvaluateBean vo : datas) {
                    // Records with an empty objectName never match. Otherwise any substring hit
                    // counts, and an empty key matches every record that has a name.
                    if (!StringUtils.isEmpty(vo.objectName) && -1 != vo.objectName.indexOf(key)) {
                        showDatas.add(vo);
                    }
                }
            }
            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        if (showDatas.size() == 0) {
            Toast.makeText(baseContext, "搜索不到相关记录", Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        showDatas.clear();
        searchAdapter.clear();
    }
}
