/*
 * Lets the user pick a feedback question type and returns the chosen item to the calling screen.
 * findView sets up the action bar and also starts GetTask. GetTask downloads a dictionary as JSON
 * through HttpApi.get and parses it into QuestionTypeVo with fastjson in paseDate. A non-empty
 * item list fills both items and the list adapter; otherwise a toast says there are no types to
 * choose. Tapping a row puts that item in the "vo" extra, sets the result and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.QuestionTypeAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeVo;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 问题类型
 */
public class QuestionTypeActivity extends BaseActivity {
	private ListView lv_listview;//列表
	private QuestionTypeAdapter questionTypeAdapter;
	private GetTask task;
	/**
	 * Set only when a non-empty list arrives; it is the same list the adapter shows, so a row
	 * position indexes it directly.
	 */
	private List<QuestionTypeItemsVo> items;
	/**
	 * Passed to setResult as the result code, which stays 0.
	 */
	private int RESUT_CODE=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questiontype);
		findView();
		initID();
		initListener();
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("问题类型");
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

		//执行加载数据
		task = new GetTask();
		// Starting the task before initID finds the list view works because onPostExecute is
		// posted to the main thread and cannot run until onCreate has returned; the empty-string
		// argument is never read.
		task.execute("");
	}

	private void initID() {
		lv_listview = (ListView) findViewById(R.id.lv_listview);
	}

	private void initListener() {
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (items!=null&(items.size()>0)){
					Intent intent=new Intent();
					// The item goes into the Intent as an extra, so its class must be Serializable
					// or Parcelable.
					intent.putExtra("vo",items.get(position));
					setResult(RESUT_CODE,intent);
					// setResult comes before back() so the result is set before the screen closes.
					back();
				}
			}
		});
	}

	class GetTask extends AsyncTask<String, Object, QuestionTypeVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected QuestionTypeVo doInBackground(String... params) {
			ResponseVo retVo = null;
			try {
				retVo = HttpApi.get("https://portal.example/hcn-web/hcn.base.dictionary.HCN_feedbackClassify.dic", "", "");
			} catch (IOException e) {
				// An IOException is only logged; retVo stays null, the task returns null and the
				// user sees the no-types toast.
				e.printStackTrace();
			}
			return (retVo != null && retVo.responseJson != null) ? paseDate(retVo.responseJson) : null;
		}

		@Override
		protected void onPostExecute(QuestionTypeVo result) {
			// Closed first so the loading dialog goes away on success and on failure.
			closeLoadingDialog();
			if (result!=null&&result.items!=null&&result.items.size()>0){
				items=result.items;
				// 数据加载成功以后处理UI元素
				questionTypeAdapter = new QuestionTypeAdapter(QuestionTypeActivity.this,result.items);
				lv_listview.setAdapter(questionTypeAdapter);
			}else {
				Toast.makeText(QuestionTypeActivity.this, "暂无问题类型可以选择", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private QuestionTypeVo paseDate(String json) {
		// fastjson fills QuestionTypeVo by matching its fields to the JSON keys.
		return JSON.parseObject(json, QuestionTypeVo.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the dictionary task to AsyncTaskUtil.cancelTask when the screen is destroyed.
		AsyncTaskUtil.cancelTask(task);
	}

}
