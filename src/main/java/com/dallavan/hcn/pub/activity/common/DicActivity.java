/*
 * Shows a list of dictionary choices and reports the tapped one by broadcast to the action named
 * in the "action" extra. onCreate reads all extras into fields before findView, because the
 * adapter and the click listener read data, selected and action from those fields.
 */
package com.dallavan.hcn.pub.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 字典选择：extra title 为标题，data 为选项（ArrayList&lt;ChoiceItem&gt;），result 为当前选中项；
 * 选中后以广播 action（extra result）发回并关闭
 */
public class DicActivity extends BaseActivity {
    private ArrayList<ChoiceItem> data;
    private ChoiceItem selected;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        data = (ArrayList<ChoiceItem>) getIntent().getSerializableExtra("data");
        // Without a "data" extra the list is simply empty instead of failing in getCount.
        if (data == null) {
            data = new ArrayList<>();
        }
        // May be null, in which case no row shows the check mark.
        selected = (ChoiceItem) getIntent().getSerializableExtra("result");
        action = getIntent().getStringExtra("action");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getIntent().getStringExtra("title"));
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
        ListView listView = (ListView) findViewById(R.id.lv_dic);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_dic, parent, false);
                }
                ChoiceItem item = data.get(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.itemName);
                // Rows match the current selection by index rather than by identity, so a
                // ChoiceItem read back from the extra still matches its equal in data; an item
                // with a null index is never checked.
                boolean checked = selected != null && item.index != null && item.index.equals(selected.index);
                // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows
                // line up.
                convertView.findViewById(R.id.iv_check).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick goes out as a broadcast rather than through setResult, so whatever
                // receiver registered for this action gets it.
                Intent intent = new Intent(action);
                intent.putExtra("result", data.get(position));
                sendBroadcast(intent);
                finish();
            }
        });
    }

}
