/*
 * Builds four radio groups from the code tables in ITEMS, pre-checks each group from the
 * UserInfoVo passed in, and on save collects the tag of each checked button into a map keyed by
 * KEYS. findView must run first because it fills the groups array that onCreate loops over.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import java.util.HashMap;

/**
 * Living habits screen: one choice each for diet, smoking, drinking and exercise. The "habit"
 * extra (a UserInfoVo) pre-checks the current codes. Saving broadcasts the codes as a map under
 * "map" with index 10, keyed by the UserInfoVo field names; a group left empty is not in the map.
 */
public class MyInfoHabitActivity extends BaseActivity {

	/**
	 * Order must match the rows of ITEMS, the groups array and the current array built in
	 * onCreate, since all are read by the same index g.
	 */
	private static final String[] KEYS = {"dietHabits", "smokingHabits", "drinkingHabits", "exerciseHabits"};
	// code,label pairs of each group, in KEYS order
	private static final String[][] ITEMS = {
			{"1", "荤素均衡", "2", "荤食为主", "3", "素食为主", "4", "嗜盐", "5", "嗜油", "6", "嗜糖"},
			{"1", "从不吸烟", "2", "已戒烟", "3", "吸烟"},
			{"1", "从不", "2", "偶尔", "3", "经常", "4", "每天"},
			{"1", "每天", "2", "每周一次以上", "3", "偶尔", "4", "不锻炼"}};

	private RadioGroup[] groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_habit);
		findView();
		UserInfoVo habit = (UserInfoVo) getIntent().getSerializableExtra("habit");
		// Without the extra every current code is null, so no button starts checked.
		String[] current = habit == null ? new String[4]
				: new String[]{habit.dietHabits, habit.smokingHabits, habit.drinkingHabits, habit.exerciseHabits};
		for (int g = 0; g < groups.length; g++) {
			// Steps over code,label pairs; the i + 1 bound skips a trailing unpaired entry. For
			// the smoking row a current code of "2" checks the button labelled 已戒烟.
			for (int i = 0; i + 1 < ITEMS[g].length; i += 2) {
				RadioButton button = new RadioButton(this);
				button.setText(ITEMS[g][i + 1]);
				// The tag carries the code, which is what save reads back.
				button.setTag(ITEMS[g][i]);
				groups[g].addView(button);
				if (ITEMS[g][i].equals(current[g])) {
					button.setChecked(true);
				}
			}
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("生活习惯");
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
		actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public void performAction(View view) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int g = 0; g < groups.length; g++) {
					// With nothing checked the group reports -1, no view is found and that key is
					// left out of the map.
					View checked = groups[g].findViewById(groups[g].getCheckedRadioButtonId());
					if (checked != null) {
						map.put(KEYS[g], (String) checked.getTag());
					}
				}
				Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
				intent.putExtra("index", 10);
				intent.putExtra("map", map);
				sendBroadcast(intent);
				back();
			}
		});
		groups = new RadioGroup[]{(RadioGroup) findViewById(R.id.rg_diet), (RadioGroup) findViewById(R.id.rg_smoking),
				(RadioGroup) findViewById(R.id.rg_drinking), (RadioGroup) findViewById(R.id.rg_exercise)};
	}
}
