/*
 * Collects a star rating for each item of an evaluation definition, plus optional text, and saves
 * them as an evaluation of a service execution record. getIntentData reads the record and its id
 * as sent by ServiceDetailActivity. findView hides the submit button and the content sections, and
 * GetTask then fetches the definition for this record and service. showEvaluate reveals the
 * button, shows the text section when contentFlag is "1" and adds one rating row per item,
 * recording each rating in scoreMap by item id. onClick turns scoreMap, the record and the
 * definition into itemList and evaluationRecord, and AddEvaluateTask sends them; on success it
 * broadcasts the refresh action, sets RESULT_OK and finishes.
 */
package com.dallavan.hcn.pub.activity.servicerecord;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.EvaluationRecordVo;
import com.dallavan.hcn.pub.model.FirstDefineVo;
import com.dallavan.hcn.pub.model.FirstItemList;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordExeList;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	/** 评价结果msg */
	String msg;

	EditText etMsg;

	TextView tvMsgNum;

    /**
     * Maps item id to the chosen star count; the rating listeners fill it and onClick reads it. An
     * item the user never touched has no entry.
     */
    public HashMap<Integer,Integer> scoreMap = new HashMap<>();

	/** 服务评价 */
	CustomRatingBar ratingBar_zycd,ratingBar_fwxl,ratingBar_fwtd;
	GetTask getTask;
	String exeId;
	ServiceRecordExeList bean;
	FirstDefineVo firstDefineVo;
	private List<FirstItemList> firstItemList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_service_evaluate);
		// Must run before GetTask starts, since doInBackground reads exeId and bean.serviceId.
		getIntentData();
		findView();
		getTask = new GetTask();
		getTask.execute();

	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		bean = (ServiceRecordExeList) bundle.getSerializable("Key1");
		exeId = bundle.getString("Key2");
	}

	@Override
	public void findView() {

		findActionBar();
		actionBar.setTitle("评价");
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
		getView(R.id.info).setVisibility(View.GONE);
		getView(R.id.lin_pjnr).setVisibility(View.GONE);
		// The button stays hidden until a non-null definition loads, so onClick never runs with
		// firstDefineVo still null.
		getView(R.id.submit).setVisibility(View.GONE);
		getView(R.id.lin_pj).setVisibility(View.GONE);
		lin_rat =(LinearLayout)findViewById(R.id.lin_rat);
		getView(R.id.submit).setOnClickListener(this);
		etMsg = (EditText) findViewById(R.id.msg);
		tvMsgNum = (TextView) findViewById(R.id.msg_num);
		etMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int num = s.length();
				msg = s.toString();
				// The counter shows the current length, e.g. 37 characters display as "37/200".
				tvMsgNum.setText(num + "/200");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			MobclickAgent.onEvent(mContext, "kMyServiceRecordDetailEvaluateJMKey");

            if(itemList==null){
                itemList = new ArrayList<>();
            }
            // itemList is reused across taps and cleared first, so a repeated tap does not append
            // duplicate items.
            itemList.clear();
			for (int i=0;firstItemList!=null && i<firstItemList.size();i++){
            	EvaluateItemVo vo = new EvaluateItemVo();
            	vo.itemId = Integer.parseInt(firstItemList.get(i).itemId);
            	// Any unrated item stops submission with a toast before a request is made. Item
            	// ids must parse as integers, or parseInt throws NumberFormatException.
            	if (scoreMap.get(Integer.parseInt(firstItemList.get(i).itemId))==null){
            		showToast("还没有评价哦!");
                    	return;
				}
				vo.level = scoreMap.get(Integer.parseInt(firstItemList.get(i).itemId));
				itemList.add(vo);
			}

            evaluationRecord = new EvaluationRecordVo();
			evaluationRecord.businessId = exeId;
			// Business time uses the same ten-character cut as the detail screen. A null exeDt is
			// passed on as null.
			if (bean.exeDt != null && bean.exeDt.length()>9){
				evaluationRecord.businessTime = bean.exeDt.substring(0,10);
			}else {
				evaluationRecord.businessTime = bean.exeDt;
			}
			evaluationRecord.businessTimeLabel = "服务时间";
			evaluationRecord.businessType = "004";
            evaluationRecord.content = etMsg.getText().toString();
            // Ties the saved record to the definition loaded by GetTask.
            evaluationRecord.defineId = firstDefineVo.id;

			evaluationRecord.labelName = bean.serviceName;
			evaluationRecord.objectId = bean.exeUserId;
			evaluationRecord.objectName =  bean.exeUserName;
			evaluationRecord.objectType = bean.exeUserType;
			// A new task is created for each tap because an AsyncTask instance can execute only
			// once.
			AddEvaluateTask task = new AddEvaluateTask();
			task.execute();
			break;
		default:
			break;
		}
	}

    private void showEvaluate(FirstDefineVo firstDefineVo){
		getView(R.id.submit).setVisibility(View.VISIBLE);
		// The definition's item list may be null; then no rows are added, onClick's loop adds
		// nothing, and the record is sent with an empty item list.
		firstItemList = firstDefineVo.itemList;
        if ("1".equals(firstDefineVo.contentFlag)) {
            getView(R.id.lin_pj).setVisibility(View.VISIBLE);
        }else {
            getView(R.id.lin_pj).setVisibility(View.GONE);
        }
        if (firstItemList!=null){
		for (int i=0;i<firstItemList.size();i++){
		View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item,null);
		TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		tv_item.setText(firstItemList.get(i).itemName);
		// Each listener captures its own index, so a rating change updates only that row's item
		// id.
		final int index =i;
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// The cast truncates a fractional rating, e.g. 3.5 becomes 3.
			scoreMap.put(Integer.parseInt(firstItemList.get(index).itemId),(int)rating);
			}
		});
		lin_rat.addView(view);
		}
		}
	}
	private class GetTask extends
			AsyncTask<Integer, Void, ResultModel<FirstDefineVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<FirstDefineVo> doInBackground(Integer... params) {
			ArrayList<Object> list = new ArrayList<>();
			Map<String , Object> map= new HashMap<>();
			// The definition is looked up by both the record id and the record's service id.
			map.put("businessId",exeId);
			map.put("serviceId",bean.serviceId);


			list.add(map);
			return HttpApi2.parserData(FirstDefineVo.class,
					"*.jsonRequest", "pcn.baseEvaluationDefineService",
					"queryEvaluationDefineAndItemsByBussinessType", list);
		}

		@Override
		protected void onPostExecute(ResultModel<FirstDefineVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					firstDefineVo = result.data;
					if (firstDefineVo != null) {
						showEvaluate(firstDefineVo);
					} else {
						Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	EvaluationRecordVo evaluationRecord;
    List<EvaluateItemVo> itemList;
	private class AddEvaluateTask  extends AsyncTask<Void,Void,ResultModel<NullModel>>{
		@Override
		protected void onPreExecute() {
			showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			HashMap<String,Object> map = new HashMap<>();
			// The payload is a single map holding the fixed "accasion" value 1, the record as a
			// JSON object and the items as a JSON array, wrapped in a one-element list.
			map.put("accasion",1);
			map.put("evaluationRecord",JSONObject.toJSON(evaluationRecord));
			map.put("itemList",JSONArray.toJSON(itemList));
			list.add(map);
			return HttpApi2.parserData(NullModel.class, "*.jsonRequest","pcn.baseEvaluationRecordService",
                    "saveEvaluation", list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> resultModel) {
			super.onPostExecute(resultModel);
			closeLoadingDialog();
			if(resultModel!=null){
				if(resultModel.statue== 1){
					// The refresh action makes ServiceDetailActivity's receiver close the detail
					// screen.
					Intent intent = new Intent();
					intent.putExtra("exeId", exeId);
					intent.setAction("com.dallavan.hcn.pub.activity.servicerecord.refresh");
					sendBroadcast(intent);
					setResult(RESULT_OK,null);
					finish();
				}else{
					resultModel.showToast(baseContext);
				}
			}else{
				// A null response counts as a failed save and shows a failure toast; the screen
				// stays open so the user can retry.
				Toast.makeText(baseContext, "评价失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	LinearLayout lin_rat;
}
