/*
 * Shows one appointment's details and offers the action that fits its current state. The screen
 * opens with a serialized AppointHistoryVo under "vo". Its id drives GetDataTask, which requests
 * getRegprepareDetail and, on success, passes the AppointDetailVo to setView to fill the fields
 * and then call setAppointStatus. setAppointStatus sets the status text and wires the top and
 * bottom buttons to evaluate, add or view an evaluation, book again, or cancel through CancelTask.
 * The main layout becomes visible only at the end of that status step, and returning from the
 * add-evaluation screen through onActivityResult triggers a fresh load.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约详情界面
 */
public class AppointDetailActivity extends BaseActivity {
    private LinearLayout ll_main;//主体界面
    private TextView tv_expalin;//说明
    private TextView tv_hospital_name;//机构名称
    private TextView tv_dept;//科室名称
    private TextView tv_doctor_name;//医生名称
    private TextView tv_area;//院区
    private TextView tv_charge;//费用
    private TextView tv_date;//就诊时间
    private TextView tv_appoint_man;//预约人
    private TextView tv_appoint_card;//预约人证件号码
    private TextView tv_pay_type;
    private TextView tv_top;//操作按钮
    private TextView tv_bottom;//评价按钮

    /**
     * Copied from the incoming history record; for a visited appointment it decides between the
     * first-evaluation button and the add/view evaluation buttons.
     */
    private boolean evaluationFlag;//评价标志
    /**
     * Kept so the first-evaluation screen receives the same record under "appoint".
     */
    private AppointHistoryVo appointHistoryVo;//传入的预约记录
    /**
     * Null until GetDataTask succeeds; setView, setAppointStatus and the re-book click handler all
     * read it, so they run only after a successful load.
     */
    private AppointDetailVo appointDetailVO;
	private GetDataTask getDataTask;//获取信息的线程
	/**
	 * Sent as the single parameter of both the detail request and the cancel request.
	 */
	private String id;//预约流水号ID
	private TextView tv_diagnosis_type;//复诊类型
	private ProgressDialog progressDialog;
	private CancelTask cancelTask;//取消预约的线程
	/**
	 * Request code for the add-evaluation screen; onActivityResult reloads the detail whenever
	 * this code comes back, whatever the result code.
	 */
	private int ADD_EVALUATE=0;//添加评价
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_detail);
		findView();
		initID();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("预约详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
            	AppointDetailActivity.this.back();
            }
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
	}

	/**
	 * 初始化控件id
	 */
	private void initID(){
		ll_main=(LinearLayout) findViewById(R.id.ll_main);
		tv_expalin=(TextView) findViewById(R.id.tv_expalin);
		tv_hospital_name=(TextView)findViewById(R.id.tv_hospital_name);
	    tv_dept=(TextView)findViewById(R.id.tv_dept);
		tv_doctor_name=(TextView)findViewById(R.id.tv_doctor_name);
	    tv_area=(TextView)findViewById(R.id.tv_area);
	    tv_charge=(TextView)findViewById(R.id.tv_charge);
	    tv_date=(TextView)findViewById(R.id.tv_date);
	    tv_appoint_man=(TextView)findViewById(R.id.tv_appoint_man);
	    tv_appoint_card=(TextView)findViewById(R.id.tv_appoint_card);
	    tv_pay_type=(TextView)findViewById(R.id.tv_pay_type);
	    tv_top=(TextView)findViewById(R.id.tv_top);
	    tv_bottom=(TextView)findViewById(R.id.tv_bottom);
	    tv_diagnosis_type=(TextView)findViewById(R.id.tv_diagnosis_type);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// The extra must be present: its id and evaluationFlag are read at once, with no null
		// check.
		appointHistoryVo=(AppointHistoryVo)getIntent().getSerializableExtra("vo");
		id=appointHistoryVo.id;
		evaluationFlag=appointHistoryVo.evaluationFlag;

		getDataTask=new GetDataTask();
		getDataTask.execute(id);

	}

	/**
	 * 获取数据
	 */
	class GetDataTask extends AsyncTask<String, Void, ResultModel<AppointDetailVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The loading dialog is skipped when the activity is already closing.
			if(!isFinishing()){
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<AppointDetailVo> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();
			// The appointment id is the only request argument.
			list.add(params[0]);
			return HttpApi.parserData(AppointDetailVo.class, "*.jsonRequest", "hcn.registration", "getRegprepareDetail", list);
		}

		@Override
		protected void onPostExecute(ResultModel<AppointDetailVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// On success with null data nothing is filled and the main body stays hidden; any
			// other status shows the server message instead.
			if (result.statue == 1) {
				if (result.data != null) {
					appointDetailVO=result.data;
					setView();
				}
			}else{
				ToastSingle.showToast(AppointDetailActivity.this, result.message);
			}
		}
	}

	/**
	 * 将数据set控件
	 */
	private void setView(){
		tv_hospital_name.setText(appointDetailVO.orgName);
		// A missing charge and the literal text "null" both display as "￥0"; a charge of "15"
		// becomes "￥15".
		if (TextUtils.isEmpty(appointDetailVO.charge) || "null".equals(appointDetailVO.charge)) {
			tv_charge.setText("￥0");
		}else{
			tv_charge.setText("￥"+appointDetailVO.charge);
		}
		tv_area.setText(appointDetailVO.area);
        // Without a doctor name, the local doctor id from the registration record is shown
        // instead, but only if that record exists.
        if (!StringUtil.isEmpty(appointDetailVO.doctorName)){
            tv_doctor_name.setText(appointDetailVO.doctorName);
        }else if (appointDetailVO.odsRegprepare != null){
            tv_doctor_name.setText(appointDetailVO.odsRegprepare.localDoctorId);
        }

        // Without the registration record only hospital, charge, area and doctor are filled;
        // setAppointStatus is not called, so the main body is never made visible.
        if(appointDetailVO.odsRegprepare == null) {
            ToastSingle.showToast(this, "网络加载错误");
        }else {
            tv_dept.setText(appointDetailVO.odsRegprepare.regDeptName);
            // All three parts come from "yyyy-MM-dd HH:mm:ss" timestamps: the day from the start,
            // then start and end as HH:mm, so a slot from 09:00 to 09:30 reads as the day followed
            // by " 09:00-09:30".
            String date=DateUtil.formatDateStr(appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            String startDt=DateUtil.formatDateStr(appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endDt=DateUtil.formatDateStr(appointDetailVO.odsRegprepare.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            tv_date.setText(date+" "+startDt+"-"+endDt);
            tv_appoint_man.setText(appointDetailVO.odsRegprepare.regName);

            // The identity document line is built first and replaced by the card line when both
            // card number and card type are present, so the card wins; with neither, the field is
            // left empty. Each label comes from ModelCache and is joined by "-" to
            // CommonUtil.getCardStr of the number.
            String regName = "";
            if(!StringUtil.isEmpty(appointDetailVO.odsRegprepare.identityType)) {
                regName = ModelCache.getInstance().getPayType(appointDetailVO.odsRegprepare.identityType)+"-" + CommonUtil.getCardStr(appointDetailVO.odsRegprepare.identityNo);
            }
            if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardNo) && !StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardType)){
                regName = ModelCache.getInstance().getCardTypeStr(appointDetailVO.odsRegprepare.cardType)+"-" + CommonUtil.getCardStr(appointDetailVO.odsRegprepare.cardNo);
            }
            tv_appoint_card.setText(regName);
            // "1" shows first visit and "2" return visit; any other value, including null, shows
            // "其他".
            if ("1".equals(appointDetailVO.odsRegprepare.reviewFlag)) {
                tv_diagnosis_type.setText("初诊");
            } else if ("2".equals(appointDetailVO.odsRegprepare.reviewFlag)) {
                tv_diagnosis_type.setText("复诊");
            } else {
                tv_diagnosis_type.setText("其他");
            }

            setAppointStatus();
        }

	}

	/**
	 * 设置预约界面状态
	 */
	private void setAppointStatus() {
	    // Status codes handled below: 1 applying, 2 applied, 3 apply failed, 4 cancelling, 5
	    // cancelled, 6 cancel failed; any other code leaves the status text and top button as the
	    // layout defines them.
	    String status=appointDetailVO.odsRegprepare.status;
	    String statusLeft="预约状态:";
	    // A visited appointment is handled only by its evaluation state; failFlag and status are
	    // consulted only for unvisited ones.
	    if ("1".equals(appointDetailVO.odsRegprepare.clinicFlag)) {//已就诊
            if (!evaluationFlag) {
            	tv_top.setText("评  价");
            	tv_top.setVisibility(View.VISIBLE);
            	tv_expalin.setText(statusLeft+"已就诊");

            	tv_top.setBackgroundResource(R.drawable.btn_yellow);
            	tv_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	Intent itent=new Intent(AppointDetailActivity.this,EvaluateInfoActivity.class);
                    	itent.putExtra("appoint", appointHistoryVo);
                    	startActivity(itent);
                    	// This screen closes right after starting the evaluation screen, so no
                    	// result comes back here on this path.
                    	back();
                    }
                });
            }else {
            	// Identifies the existing evaluation for the add and view screens: the
            	// registration id as business id plus the evaluation id from the detail.
            	final EvaluateListVo evaluateListVo=new EvaluateListVo();
            	evaluateListVo.businessId=appointDetailVO.odsRegprepare.id;
            	evaluateListVo.doctName=appointDetailVO.doctorName;
            	evaluateListVo.id=appointDetailVO.evaluationId;
            	// addFlag true means an additional evaluation already exists, so only viewing is
            	// offered.
            	if (!appointDetailVO.addFlag) {//未追加评价
                	tv_bottom.setText("追加评价");
                	tv_bottom.setOnClickListener(new View.OnClickListener() {

                        @Override
						public void onClick(View v) {
                            // Both bottom actions first require complete personal information;
                            // otherwise a dialog leads to MyInfoActivity and the body is kept
                            // visible.
                            if (!AppApplication.hasCompleteInfo()) {// 如果没有完善个人信息
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                            } else {
                                Intent intentAdd = new Intent(AppointDetailActivity.this, EvaluateInfoActivity.class);
                                intentAdd.putExtra("vo", evaluateListVo);
                                // Started for result so onActivityResult reloads the detail, and
                                // the button then follows whatever addFlag the server reports.
                                startActivityForResult(intentAdd,ADD_EVALUATE);
                            }
                        }
                    });
				}
                else {//追加评价的查看
                	tv_bottom.setText("查看评价");
                	tv_bottom.setOnClickListener(new View.OnClickListener() {

                        @Override
						public void onClick(View v) {
                            if (!AppApplication.hasCompleteInfo()) {// 如果没有完善个人信息
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                            } else {
                                Intent intentLook = new Intent(AppointDetailActivity.this, EvaluateInfoDetailActivity.class);
                                intentLook.putExtra("vo", evaluateListVo);
                                startActivity(intentLook);
                            }
                        }
                    });
				}
            	tv_bottom.setVisibility(View.VISIBLE);
            	tv_expalin.setText(statusLeft+"已评价");
            	tv_bottom.setBackgroundResource(R.drawable.btn_stroke_orange);
            	
            	// With the evaluation handled on the bottom button, the top button becomes a
            	// re-book action.
            	againGotoAppoint();
            }
        } else {//未就诊
            // failFlag "1" takes precedence over status: such an appointment can only be booked
            // again.
            if ("1".equals(appointDetailVO.odsRegprepare.failFlag)) {//标示有就诊失败，表示预约未成功就诊
            	tv_expalin.setText(statusLeft+"预约未就诊");
            	againGotoAppoint();
            }else {
                if ("6".equals(status)) {
                	tv_expalin.setText(statusLeft+"取消预约失败");//6-取消预约失败
                    tv_expalin.setTextColor(getResources().getColor(R.color.red_text));

                    // Cancel is offered only while DateUtil.check accepts the slot end against the
                    // current time; otherwise the action button is hidden. The pattern uses "HH",
                    // a 24-hour hour.
                    if (!DateUtil.check(appointDetailVO.odsRegprepare.endDt, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                        tv_top.setVisibility(View.GONE);
                        // The body is shown here because the early return skips the setVisibility
                        // at the end of the method.
                        ll_main.setVisibility(View.VISIBLE);
                        return;
                    }
                	cancelAppoint();
				}else if("4".equals(status)){
                    tv_expalin.setText(statusLeft + "取消预约中");//4-取消预约中
                    tv_top.setVisibility(View.GONE);
                } else if ("3".equals(status)) {
                    tv_expalin.setText(statusLeft + "预约申请失败");//3-预约申请失败
                    tv_expalin.setTextColor(getResources().getColor(R.color.red_text));
                    againGotoAppoint();
                } else if ("5".equals(status)) {
                    tv_expalin.setText(statusLeft + "取消预约成功");//5-取消预约成功
                    againGotoAppoint();
                } else if ("2".equals(status)) {
                    tv_expalin.setText(statusLeft + "预约申请成功");//2-预约申请成功
                    if (!DateUtil.check(appointDetailVO.odsRegprepare.endDt, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                        tv_top.setVisibility(View.GONE);
                        ll_main.setVisibility(View.VISIBLE);
                        return;
                    }
                    cancelAppoint();
                } else if ("1".equals(status)) {//1-预约申请中
                    tv_expalin.setText(statusLeft + "预约申请中");
                    cancelAppoint();
                }
            }
		}
        // Set last so the body appears only after its status and buttons are in place; the early
        // returns above set it themselves.
        ll_main.setVisibility(View.VISIBLE);
	}

    /**
     * Uses the base activity's dialog field: the first button only dismisses, the second dismisses
     * and opens MyInfoActivity.
     */
    public void showPerfectInfoDialog() {
        showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(baseContext, MyInfoActivity.class);

                startActivity(intent);
            }
        });
    }
	/**
	 * 显示再次预约菜单
	 */
	private void againGotoAppoint(){
    	// Only text and listener are replaced; the background stays whatever was set before,
    	// unlike cancelAppoint, which sets a red one.
    	tv_top.setVisibility(View.VISIBLE);
    	tv_top.setText("再次预约");
    	tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//跳转到挂号
                Intent intent = new Intent(AppointDetailActivity.this, DoctorActivity.class);
                // Fields are read at click time from the stored detail; odsRegprepare is non-null
                // here because this method is reached only through setAppointStatus, which setView
                // calls only when that record exists.
                HotDoctorVo hotDoctorVo=new HotDoctorVo();
                hotDoctorVo.doctorName=appointDetailVO.doctorName;
                hotDoctorVo.departmentId=appointDetailVO.deptId;
                hotDoctorVo.orgId=appointDetailVO.odsRegprepare.orgId;
                hotDoctorVo.regDeptId=appointDetailVO.odsRegprepare.regDeptId;
                hotDoctorVo.deptName=appointDetailVO.odsRegprepare.regDeptName;
                // The local doctor id fills both the doctor id and the display object name.
                hotDoctorVo.doctorId=appointDetailVO.odsRegprepare.localDoctorId;
                hotDoctorVo.hotObjName=appointDetailVO.odsRegprepare.localDoctorId;
                intent.putExtra("vo", hotDoctorVo);
                startActivity(intent);
            }
        });
	}

    /**
     * 显示取消预约菜单
     */
	public void cancelAppoint() {
    	// Replaces any earlier top action with a red cancel button.
    	tv_top.setVisibility(View.VISIBLE);
    	tv_top.setText("取消预约");
    	tv_top.setBackgroundResource(R.drawable.btn_red);
    	tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the confirmation dialog so repeated taps cannot start a second
                // cancel; CancelTask re-enables it when it finishes.
                tv_top.setClickable(false);

            	showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An analytics event is logged for each confirmed cancel, before the
                        // request is sent.
                        MobclickAgent.onEvent(baseContext, "regCancel");
                        cancelTask = new CancelTask();
                        cancelTask.execute();

                        dialog.dismiss();
                    }
                }, null);
            }
        });
	}

    /**
     * 取消预约
     */
    private class CancelTask extends AsyncTask<Void, Void, ResultModel<NullModel>>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params)
        {
            // Cancels the appointment whose id came from the incoming record.
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(id);

            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.registration", "cancelRegistration", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result)
        {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows a generic request failure; a non-success result shows its own
            // message through showToast.
            if (result != null)
            {
                if (result.statue == 1)
                {
                    // Three broadcasts tell other screens to refresh after a successful cancel.
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    sendBroadcast(new Intent("appoint_cancel"));
                    sendBroadcast(new Intent("reloadData"));
                    ToastSingle.showToast(AppointDetailActivity.this, "取消预约成功");
                }
                else
                {
                    result.showToast(baseContext);
                }
            }
            else
            {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            // Whatever the outcome, the button is re-enabled and the screen is closed.
            tv_top.setClickable(true);
            back();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the add-evaluation request code triggers a reload; a load still running is
    	// cancelled before the new one starts.
    	if (requestCode==ADD_EVALUATE) {
    		AsyncTaskUtil.cancelTask(getDataTask);
    		getDataTask=new GetDataTask();
    		getDataTask.execute(id);
		}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the detail task is passed to AsyncTaskUtil.cancelTask when the screen is destroyed.
		AsyncTaskUtil.cancelTask(getDataTask);
	}
}
