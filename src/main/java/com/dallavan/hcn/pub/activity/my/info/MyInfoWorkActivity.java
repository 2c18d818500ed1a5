/*
 * Lists the profession dictionary from CardDictionaryCache as single-choice rows, checks the row
 * whose code matches the current one, and on a tap sends that row's name and code and closes.
 * findView runs before the list is loaded, so the choice mode and click handler are already set
 * when the adapter is attached.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;

import java.util.ArrayList;

/**
 * Single-choice profession screen. The "worktype" extra holds the current code, which is shown
 * checked. Tapping a row broadcasts "label,code" with index 9, then closes.
 */
public class MyInfoWorkActivity extends BaseActivity {

	private ListView lv_work;
	private ArrayList<ChoiceItem> works;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_work);
		findView();
		works = CardDictionaryCache.getInstance().getProfessionalList();
		// names is built in the same order as works, so a list position maps straight back to its
		// ChoiceItem.
		ArrayList<String> names = new ArrayList<String>();
		String defultWorkType = getIntent().getStringExtra("worktype");
		for (int i = 0; i < works.size(); i++) {
			names.add(works.get(i).itemName);
		}
		lv_work.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < works.size(); i++) {
			// If no code matches, nothing is checked; in single-choice mode only the last match
			// stays checked.
			if (works.get(i).index.equals(defultWorkType)) {
				lv_work.setItemChecked(i, true);
			}
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("职业");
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
		lv_work = (ListView) findViewById(R.id.lv_work);
		lv_work.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
				intent.putExtra("index", 9);
				// Name then code joined by a comma: a row named A with code 12 sends "A,12".
				intent.putExtra("value", works.get(position).itemName + "," + works.get(position).index);
				sendBroadcast(intent);
				back();
			}
		});
	}
}
