/*
 * Shows the family members passed in the "vos" extra as a grid and reports the tapped one by
 * broadcast rather than as an activity result. Nothing is loaded here, so the grid shows only what
 * the caller supplies. The broadcast carries the member as "vo" and is limited to this app's
 * package, after which the screen finishes.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointPatientAdapter;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.List;

/**
 * 选择家庭成员
 */
public class AppointChooseContactActivity extends BaseActivity {
    public static final int TYPE_RECHARGE  = 1;
    AppointPatientAdapter adapter;
    GridView gridView;
    LayoutInflater mLayoutInflater;
    ProgressBar emptyProgress;
    List<FamilyVo> dataList;
    FamilyVo familyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changpatient);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once and handed to the adapter; the click handler indexes this same list by the
        // tapped position.
        dataList = (List<FamilyVo>) getIntent().
                getSerializableExtra("vos");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭成员");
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
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(0));
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new AppointPatientAdapter(baseContext, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped cell is marked before finishing, as on the switch-patient screen.
                if (adapter.currentId != i)
                    adapter.currentId = i;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // Receivers must register for this exact action string to get the choice;
                // setPackage keeps the broadcast inside this application's package.
                intent.setAction("com.dallavan.mhealthp.contact.choose");
                intent.setPackage(getPackageName());
                intent.putExtra("vo", dataList.get(i));
                sendBroadcast(intent);
                // Finishes right after sending without setting a result, so a caller waiting in
                // onActivityResult gets no member data from here.
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
