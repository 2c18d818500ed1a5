/*
 * Shows a titled list screen for one kind of health measurement: onCreate reads the type code from
 * the "key1" extra (0 when absent), picks a matching title and places a BloodPressureListFragment
 * in the confainer view.
 */
package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.view.base.BaseFragmentActivity;
import com.dalroro.healthy.view.index.detect.fragment.BloodPressureListFragment;

public class BloodListActivity extends BaseFragmentActivity {
    private BloodPressureListFragment mBloodPressureList;
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajk_activity_blood_list);
        type = getIntent().getIntExtra("key1", 0);
        onCreateBack();
        String title = "";
        // Type codes: 0 blood pressure, 1 blood oxygen, 2 temperature, 4 weight, 5 blood sugar; 3
        // or any other value leaves the title empty.
        if (type == 0) {
            title = "血压列表";
        } else if (type == 1) {
            title = "血氧列表";
        } else if (type == 2) {
            title = "体温列表";
        } else if (type == 4) {
            title = "体重列表";
        } else if (type == 5) {
            title = "血糖列表";
        }
        setTitleStr(title);
        mBloodPressureList = new BloodPressureListFragment();
        addFragmentContainer(contentFragment, mBloodPressureList, R.id.confainer);
    }

}
