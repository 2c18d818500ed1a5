/*
 * Searches the appointment evaluations that EvaluateActivity passes in the list extra, and shows
 * the matches through EvaluateAppointSearchAdapter. search and clear override BaseSearchActivity
 * hooks.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAppointSearchActivity extends BaseSearchActivity {

    private List<EvaluateListVo> datas = new ArrayList<>();
    private List<EvaluateListVo> showDatas = new ArrayList<>();
    private EvaluateAppointSearchAdapter searchAdapter;

    @Override
    public void initData() {
        datas = (List<EvaluateListVo>) getIntent().getSerializableExtra("list");
        // The adapter is given showDatas itself, so search and clear change the same list the
        // adapter displays.
        searchAdapter = new EvaluateAppointSearchAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史评价");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void search() {
        showDatas.clear();
        if (datas != null) {
            if (datas != null && datas.size() > 0) {
                for (EvaluateListVo vo : datas) {
                    // A record matches when key occurs anywhere in doctName, deptName or orgName.
                    // An empty key gives indexOf 0 and so matches every record.
                    if (-1 != vo.doctName.indexOf(key) || -1 != vo.deptName.indexOf(key) || -1 != vo.orgName.indexOf(key)) {
                        showDatas.add(vo);
                    }
                }
            }
            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        // The toast also appears when no list was passed, because showDatas then stays empty.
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
