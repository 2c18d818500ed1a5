/*
 * Shows a grid of six health-measurement tiles and opens the matching measurement screen when one
 * is tapped. onCreate copies the launching intent's extras into static fields through
 * handleIntent, finds the GridView in inintUI, then builds the adapter from initList and attaches
 * it, so inintUI must run before setAdapter. The tile listener turns the reported state into a
 * "key1" constant and adds the mobile number as "key2" before starting the next screen. The same
 * static fields feed onClick, which builds a UserBean for barcode capture.
 */
package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.ralvomex.healthylib.R;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.bean.DetectingHealth;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.DetectingHealthAdapter;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康监测
 * 
 */

public class DetectingGridActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Values 0 to 5 are sent as "key1" and follow the tile order in initList, e.g. the fourth tile
	 * added (index 3) pairs with XINDIANTU.
	 */
	public static final int XUEYA = 0;
	public static final int XUEYANG = 1;
	public static final int TIWEN = 2;
	public static final int XINDIANTU = 3;
	public static final int TIZHONG = 4;
	public static final int XUETANG = 5;
	private GridView gridView;
	private DetectingHealthAdapter adapter1;
	/**
	 * These fields are static, so every instance shares them and each onCreate overwrites them
	 * with the latest launch's extras. An extra missing from the intent leaves its field null.
	 */
	public static String idcard;
	public static String avatar;
	public static String birthday;
	public static String sex;
	public static String mobile;
	public static String title;

	public static String secret_id;
	public static String secret_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_detecting_haelth);
		// Runs before the listener can fire, so "key2" carries this launch's mobile number.
		handleIntent();
		// Must come before gridView.setAdapter below, because it assigns gridView.
		inintUI();
		// Integer division, e.g. a height of 1920 passes 384 to the adapter, and 1001 passes 200.
		int height = getScreenHeight(context);
		adapter1 = new DetectingHealthAdapter(DetectingGridActivity.this,
				initList(), height / 5);
		adapter1.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object item, int state) {
				// Starting from the activity's own extras forwards everything it was launched
				// with; a new Bundle is used only when it had none.
				Bundle bundle = getIntent().getExtras();
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putString("key2", mobile);
				// States 0, 1, 2, 4 and 5 all open BloodPressureActivity and differ only in
				// "key1". State 3 opens XDTListActivity without the bundle, and any other state
				// does nothing.
				if (state == 0) {
					bundle.putInt("key1", XUEYA);
					IntentHelper.openClass(context, BloodPressureActivity.class,
							bundle);
				} else if (state == 1) {
					bundle.putInt("key1", XUEYANG);
					IntentHelper.openClass(context, BloodPressureActivity.class,
							bundle);
				} else if (state == 2) {
					bundle.putInt("key1", TIWEN);
					IntentHelper.openClass(context, BloodPressureActivity.class,
							bundle);
				} else if (state == 3) {
					bundle.putInt("key1", XINDIANTU);
					IntentHelper.openClass(context, XDTListActivity.class);
				} else if (state == 4) {
					bundle.putInt("key1", TIZHONG);
					IntentHelper.openClass(context, BloodPressureActivity.class,
							bundle);

				} else if (state == 5) {
					bundle.putInt("key1", XUETANG);
					// This branch passes the bundle, so "key1" and "key2" set above are
					// delivered.
					IntentHelper.openClass(context, BloodPressureActivity.class,
							bundle);
				}
			}
		});
		gridView.setAdapter(adapter1);
	}

	private void handleIntent() {
		idcard = getIntent().getStringExtra("idcard");
		avatar = getIntent().getStringExtra("avatar");
		birthday = getIntent().getStringExtra("birthday");
		mobile = getIntent().getStringExtra("mobile");
		sex = getIntent().getStringExtra("sex");
		title = getIntent().getStringExtra("title");

		secret_id = getIntent().getStringExtra("secret_id");
		secret_key = getIntent().getStringExtra("secret_key");
	}

	protected void inintUI() {
		onCreateBack();
		setTitle("健康监测");
		
		gridView = (GridView) findViewById(R.id.activity_detectinghealth_gridView);
	}

	public List<DetectingHealth> initList() {
		List<DetectingHealth> list = new ArrayList<DetectingHealth>();
		DetectingHealth health1 = new DetectingHealth(R.drawable.ic_monitor_xueya,
				"血压");
		DetectingHealth health2 = new DetectingHealth(R.drawable.ic_monitor_xueyang,
				"血氧");
		DetectingHealth health3 = new DetectingHealth(R.drawable.ic_monitor_tiwen,
				"体温");
		DetectingHealth health4 = new DetectingHealth(R.drawable.ic_monitor_xindian,
				"心电图");
		DetectingHealth health5 = new DetectingHealth(R.drawable.ic_monitor_tizhong,
				"体重");
		DetectingHealth health6 = new DetectingHealth(R.drawable.ic_monitor_xuetang,
				"血糖");
		list.add(health1);
		list.add(health2);
		list.add(health3);
		list.add(health4);
		list.add(health5);
		list.add(health6);
		return list;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right) {
			// The user's name is taken from the "title" extra.
			UserBean user = new UserBean();
			user.setAvatar(avatar);
			user.setBirthday(birthday);
			user.setIdcard(idcard);
			user.setMobile(mobile);
			user.setSex(sex);
			user.setName(title);
			// An exception from openBarcodeCapture is only logged and the screen stays open.
			try {
				AijkApi.openBarcodeCapture(context, user);
			} catch (Exception e) {
				LogCat.e("DetectingGridActivity", "openBarcodeCapture error", e);
			}
		}
		// A view has a single id, so at most one of these two branches runs.
		if (v.getId() == R.id.title_btn_reight1) {
			IntentHelper.openClass(this, MyDevicesActivity.class);
		}
	}
}
