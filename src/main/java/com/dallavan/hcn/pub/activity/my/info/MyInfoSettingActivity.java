/*
 * Edits one text value chosen by the "index" extra and reports it back by broadcast. findView
 * builds the title from the index and registers the save action, which trims the input, rejects it
 * when empty, then applies the check for that index before sending.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * One-field edit screen. The "index" extra picks the field: 1 name, 2 certificate number (checked
 * as a resident ID when "nationality" and "cardtype" are both "01"), 5 phone number. The start
 * value comes in "value" (or "certificateno" for the number). Saving broadcasts the value with
 * the same index, then closes.
 */
public class MyInfoSettingActivity extends BaseActivity {

	private EditText et_value;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_setting);
		// Read before findView because the title, hint and input type all depend on it; any index
		// other than 1 or 2 gets the phone-number title.
		index = getIntent().getIntExtra("index", 0);
		findView();
		String value = getIntent().getStringExtra("value");
		// "certificateno" is only used when "value" is absent.
		if (value == null) {
			value = getIntent().getStringExtra("certificateno");
		}
		if (!StringUtil.isEmpty(value)) {
			et_value.setText(value);
			// Puts the cursor after the existing text.
			et_value.setSelection(value.length());
		}
	}

	@Override
	public void findView() {
		findActionBar();
		final String title = index == 1 ? "姓名" : index == 2 ? "证件号码" : "手机号码";
		actionBar.setTitle(title);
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
				String value = et_value.getText().toString().trim();
				if (StringUtil.isEmpty(value)) {
					Toast.makeText(baseContext, "请填写" + title, Toast.LENGTH_SHORT).show();
					return;
				}
				// The ID check only runs when both extras equal "01"; any result other than the
				// empty string is shown as the error and blocks saving.
				if (index == 2 && "01".equals(getIntent().getStringExtra("nationality"))
						&& "01".equals(getIntent().getStringExtra("cardtype"))) {
					String error = IDCard.IDCardValidate(value);
					if (!"".equals(error)) {
						Toast.makeText(baseContext, error, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Only index 5 is checked: eleven digits starting with 1 pass, while ten digits or
				// a leading +86 fail.
				if (index == 5 && !value.matches("1\\d{10}")) {
					Toast.makeText(baseContext, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
				intent.putExtra("index", index);
				intent.putExtra("value", value);
				sendBroadcast(intent);
				back();
			}
		});
		et_value = (EditText) findViewById(R.id.et_value);
		et_value.setHint("请填写" + title);
		if (index == 5) {
			et_value.setInputType(InputType.TYPE_CLASS_PHONE);
		}
	}
}
