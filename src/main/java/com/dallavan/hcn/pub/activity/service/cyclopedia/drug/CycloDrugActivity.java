/*
 * Drug encyclopedia screen with two tab labels, family drugs and saved drugs, plus a search
 * button. Both fragments are created with the activity and reused on each switch. onCreate calls
 * onClick with the family label to select the first page. Later taps use the same onClick, which
 * recolours the labels and asks the base helper to swap the fragment in R.id.container. The search
 * button opens CycloSearchItemActivity in drug mode, type 1.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDrugCollection;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDrugForFamily;

/**
 * 药品百科：家庭用药、用药收藏两页，药品搜索
 */
public class CycloDrugActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once per activity and reused, so switching tabs back and forth shows the same
     * instances each time.
     */
    private FragmentDrugForFamily fragmentFamily = new FragmentDrugForFamily();
    private FragmentDrugCollection fragmentCollection = new FragmentDrugCollection();
    private TextView tv_family, tv_collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_drug);
        findView();
        // onClick needs the labels found by findView, so it must come after it.
        onClick(tv_family);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品百科");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CycloSearchItemActivity.class);
                // Type 1 is the drug search mode, the same one FindDrugActivity and the barcode
                // scanner use.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        tv_family = (TextView) findViewById(R.id.tv_family);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_family.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the family label counts as the saved-drugs tab.
        boolean family = v.getId() == R.id.tv_family;
        tv_family.setTextColor(getResources().getColor(family ? R.color.theme_color : R.color.black_text));
        tv_collection.setTextColor(getResources().getColor(family ? R.color.black_text : R.color.theme_color));
        // Passes the current contentFragment and the chosen page to the base helper.
        addFragmentContainer(contentFragment, family ? fragmentFamily : fragmentCollection, R.id.container);
    }
}
