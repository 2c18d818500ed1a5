/*
 * Shows a measurement history list. The "key1" intent extra picks the measurement kind, which sets
 * the screen title, and a BloodPressureListFragment is placed in the container to show the
 * records. Kinds 0, 1, 2, 4 and 5 each get a title; kind 3 or any other value leaves the title
 * empty.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.base.BaseFragmentActivity;
import com.selverio.healthy.view.index.detect.fragment.BloodPressureListFragment;

/**
 * 通用的列表界面
 */
public class BloodListActivity extends BaseFragmentActivity {
    private BloodPressureListFragment mBloodPressureList;
    //0:血压，1：血氧，2：体温
    //3：心电图，4：体重，5：血糖
    public int type ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_blood_list);

        // When the extra is missing this defaults to 0, so the screen opens as the blood pressure
        // list.
        type = getIntent().getIntExtra("key1",0);
        onCreateBack();
        String title = "";
        if (type == 0) {
            title = "血压列表";
        }else if (type == 1) {
            title =  "血氧列表";
        }else if (type == 2) {
            title =  "体温列表";
        }
        else if (type == 4) {
            title =  "体重列表";
        }
        else if (type == 5) {
            title =  "血糖列表";
        }
        setTitleStr(title);
        mBloodPressureList=new BloodPressureListFragment();
        addFragmentContainer(contentFragment,mBloodPressureList, R.id.confainer);
    }

}
