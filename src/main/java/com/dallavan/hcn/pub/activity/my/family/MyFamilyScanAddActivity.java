/*
 * Shows a person found by a health card value passed in the launching intent and lets the current
 * user add that person as a family member. On start it asks the server whether the card's person
 * is already a member: if so, or if the lookup fails, it closes; otherwise it fills read-only
 * fields from the returned record. The relationship is picked on a dictionary screen that reports
 * back through a broadcast, and the chosen index is written into the loaded record. Submit sends
 * the record and relation to the server, broadcasts the saved record and closes. onDestroy cancels
 * both background tasks and unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.healthRecords.ScanAddFamilyVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫描添加家庭成员
 */
public class MyFamilyScanAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member record returned by the lookup; stays null until GetInfoTask gets personInfo, so
     * submit and the relation receiver both check it before use.
     */
    private FamilyVo vo;
    /**
     * Last choice made on the relation picker; sent back to the picker under "result" whenever it
     * is reopened.
     */
    private ChoiceItem relationShipResult;
    private RelativeLayout rl_relation_choose;
    private TextView tv_relationship;
    private Button btn_submit;
    private TextView tv_nationality;
    private TextView tv_idcard_type;
    private TextView tv_idcard_no;
    private TextView tv_personname;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView text7;

    private SaveInfoTask saveInfoTask;
    private GetInfoTask getInfoTask;
	/**
	 * Health card value from the "card" extra, sent as the second lookup parameter; null if the
	 * extra is missing.
	 */
	private String card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_scanadd);
        // Views must be bound before initData starts the lookup, because the task's result handler
        // writes into them.
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("扫描添加");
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
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);


        rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        rl_relation_choose.setOnClickListener(this);
    }

    public void initData() {
    	card=getIntent().getStringExtra("card");
        IntentFilter filterFamily = new IntentFilter();
        filterFamily.addAction("com.dallavan.mhealthp.my.family.add.relation");
        // The action string must match the "action" extra given to DicActivity in onClick,
        // otherwise the chosen relation never arrives here.
        registerReceiver(broadcastReceiver, filterFamily);
        getInfoTask = new GetInfoTask();
        getInfoTask.execute();
    }

    /**
     * Copies the loaded record into the views; vo must be non-null, and any empty field keeps
     * whatever the layout shows.
     */
    public void setView() {
        // The nationality and card type codes are turned into display text through ModelCache
        // lookups.
        if (vo.certificate != null) {
            if (!StringUtil.isEmpty(vo.certificate.source)) {
            	String sourceText = ModelCache.getInstance().getNationalityStr(vo.certificate.source);
                tv_nationality.setText(sourceText);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateType)) {
                String certificateTypeText = ModelCache.getInstance().getMyCardTypeStr1(vo.certificate.certificateType);
                tv_idcard_type.setText(certificateTypeText);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateNo)) {
                tv_idcard_no.setText(vo.certificate.certificateNo);
            }
        }
        if (!StringUtil.isEmpty(vo.personName)) {
            tv_personname.setText(vo.personName);
        }
        tv_sex.setText(vo.getSexValue());
        if (!StringUtil.isEmpty(vo.dob)) {
            String date = vo.dob;
            // Keeps only the first 10 characters, e.g. "1990-05-12 00:00:00" becomes "1990-05-12".
            // This writes back into vo.dob, so the shortened date is also what SaveInfoTask sends.
            if (date.length() > 9) {
                vo.dob = date.substring(0, 10);
            }
            tv_birthday.setText(vo.dob);
        }
        if (!StringUtil.isEmpty(vo.phoneNo)) {
            tv_phone.setText(vo.phoneNo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfoTask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        // Nulling the field after unregistering prevents a second unregister of the same receiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 提交
                // Submit needs a loaded record with a non-empty relation. A relation chosen before
                // the record loaded changes only the label, because the receiver can't store it
                // while vo is null.
                if (vo != null && vo.relation != null && !vo.relation.equals("")) {
                    saveInfoTask = new SaveInfoTask();
                    saveInfoTask.execute(vo);
                } else {
                    Toast.makeText(baseContext, "请选择家庭关系", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_relation_choose://家庭关系选择
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                // The picker gets its options from ModelCache, and the action it must broadcast
                // back on.
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relationShipResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ScanAddFamilyVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ScanAddFamilyVo> doInBackground(Void... params) {
            // Parameter order matters: the logged-in user's mpiId first, then the scanned card
            // value.
            ArrayList<Object> p = new ArrayList<Object>();
            p.add(AppApplication.userInfoVo.mpiId);
            p.add(card);
            return HttpApi.parserData(ScanAddFamilyVo.class, "*.jsonRequest", "hcn.person",
                    "checkFamilyMemberByHealthCard", p);
        }

        /**
         * Outcomes: a null result just closes the dialog and stays; status 1 with no data shows a
         * failure toast and closes; joined shows "already added" and closes; a null personInfo
         * stays with vo unset; any other status shows the server's message and closes.
         */
        @Override
        protected void onPostExecute(ResultModel<ScanAddFamilyVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                	if(result.data!=null){
	                	if(result.data.joined){
	                		Toast.makeText(baseContext, "已经添加过该成员", Toast.LENGTH_SHORT).show();
	                		back();
	                	}else{
	                		if(result.data.personInfo!=null){
	                			vo=result.data.personInfo;
	                            setView();
	                        }
	                	}
                	}else{
                		Toast.makeText(baseContext, "获取信息失败", Toast.LENGTH_SHORT).show();
                        back();
                	}
                } else {
                    result.showToast(baseContext);
                    back();
                }
            }
        }
    }

    /**
     * 保存数据
     */
    class SaveInfoTask extends AsyncTask<FamilyVo, Object, ResultModel<String>> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		showLoadingDialog();
    	}
    
    	@Override
    	protected ResultModel<String> doInBackground(FamilyVo... params) {
    		
    		return HttpApi.parserData(NullModel.class, "*.jsonRequest",
    				"hcn.person", "saveFamilyMember", getParms(params[0]));
    	}
    
    	/**
    	 * Builds the two-element parameter list the save call expects: a map of the member's
    	 * fields, then the relation value. The certificate sub-map is added only when the record
    	 * has one.
    	 */
    	private ArrayList<Object> getParms(FamilyVo vo) {
    		ArrayList<Object> list = new ArrayList<Object>();
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		map.put("personName", vo.personName);
    		map.put("mpiId", vo.mpiId);// 家庭成员的MPIID
    		map.put("sex", vo.sex);// 性别
    		map.put("dob", vo.dob);
    		map.put("phoneNo", vo.phoneNo);
    		map.put("avatar", vo.avatar);// 头像
    		if (vo.certificate != null) {
    			HashMap<String, String> certificateMap = new HashMap<String, String>();
    			certificateMap.put("certificateNo", vo.certificate.certificateNo);
    			certificateMap.put("certificateType", vo.certificate.certificateType);
    			certificateMap.put("source", vo.certificate.source);
    			map.put("certificate", certificateMap);
    		}
    		
    		list.add(map);
    		list.add(vo.relation);
    		return list;
    	}
    
    	@Override
    	protected void onPostExecute(ResultModel<String> result) {
    		// 结束动画
    		closeLoadingDialog();
    		// On success the saved record is broadcast under the family edit action so other
    		// screens can update, and the keyboard is hidden before closing. On failure the screen
    		// stays open for another try; a null result gives no feedback.
    		if (result != null) {
    			// 显示结果
    			if (result.statue == 1) {
    				Toast.makeText(baseContext, "保存家庭成员信息成功", Toast.LENGTH_SHORT).show();
    				Intent intent = new Intent("com.dallavan.mhealthp.my.family.edit");
    				// This vo is the activity's field, the same object that was passed to execute.
    				intent.putExtra("vo", vo);
    				sendBroadcast(intent);
    				// 隐藏输入键盘
    				if (MyFamilyScanAddActivity.this.getCurrentFocus() != null
    						&& MyFamilyScanAddActivity.this.getCurrentFocus().getWindowToken() != null) {
    					InputMethodManager manager = (InputMethodManager) MyFamilyScanAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    					manager.hideSoftInputFromWindow(
    							MyFamilyScanAddActivity.this.getCurrentFocus().getWindowToken(), 0);
    				}
    				back();
    			} else {
    				result.showToast(baseContext);
    			}
    		}
    	}
    }


    /**
     * Receives the picker's choice: it shows the item name and, once the record is loaded, stores
     * the item's index as the relation that will be saved.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())) {
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_relationship.setText(relationShipResult.itemName);
                // 成员信息未加载成功时 vo 为空
                if (vo != null) {
                    vo.relation = relationShipResult.index;
                }
            }
        }
    };

    /**
     * Reports this screen to analytics under its page name; onPause closes the page with the same
     * name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFamilyScanAddActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFamilyScanAddActivity");
        MobclickAgent.onPause(baseContext);
    }
}
