/*
 * Runs the blood pressure list's tasks for a fragment, picked by an integer task code in Execute:
 * it loads one page of monitoring history, deletes one record, adds a "see more" footer to a
 * ListView, or builds the swipe menu with a delete button. Results go back through the caller's
 * IWorkResult. Both network tasks go through the fragment's getData with an OnResult callback, and
 * that callback also sets the fragment's empty view, error-reload view and footer visibility.
 * dataType selects which records are fetched. The id card and request keys are read from static
 * fields on DetectingGridActivity, so those must be set before INIT or DELETE runs.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureListWork extends IWork {
	/**
	 * Task codes passed to Execute as taskType. INIT is also the result code sent back with a
	 * loaded page.
	 */
	public final static int INIT=0;
	public final static int DELETE=1;
	public final static int INIT_SWIP=2;
	public final static int INIT_BTNMORE=3;
	private int dataType;
	private String erroeToast;

	public BloodPressureListWork(BaseFragment mBaseFragment,int dataType,String erroeToast) {
		super(mBaseFragment);
		this.dataType=dataType;
		this.erroeToast=erroeToast;
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> T Execute(int taskType,final IWorkResult iWorkResult, Object... obj) {
		// obj carries the task's arguments: INIT needs (page, pageNum) as ints, DELETE needs
		// (data_id, category) and INIT_BTNMORE needs the ListView id. A missing or wrongly typed
		// argument throws at the cast. The return value is always null.
		switch (taskType) {
		case INIT:
			getHealthyMonitorDetails(iWorkResult,  (int)obj[0], (int)obj[1]);
			break;
		case DELETE:
			deleteData(iWorkResult , (String)obj[0],(int)obj[1]);
			break;
		case INIT_BTNMORE:
			final int lvId = (int) obj[0];
			createMore(lvId);
			break;
		case INIT_SWIP:
			createSwip(iWorkResult);
		default:
			break;
		}
		return null;
	}
	/**
	 * 初始化ListView的footerview
	 */
	private void createMore(final int lvId) {
		ListView lv=(ListView)getFragment().$(lvId);
		LayoutInflater mInflater=LayoutInflater.from(mContext);
		// Inflated against lv with attachToRoot false, so the footer gets list layout params but
		// is attached only by addFooterView.
		View footview=mInflater.inflate(R.layout.ajk_layout_seemore, lv, false);
		Button btnmore=(Button)footview.findViewById(R.id.bloodlist_seemore);
		btnmore.setText("查看更多");
		// Every call adds a further footer view to the list.
		lv.addFooterView(footview);
		return;
	}
	/**
	 * 初始化创建ListView的SwipeMenuCreator
	 * @param iWorkResult 返回创建结果
	 */
	private void createSwip(final IWorkResult iWorkResult) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenuDelete( menu);
			}
		};
		// The creator is handed to the caller with code 0. The swipe list then calls create for
		// each row menu, and each menu gets one delete item.
		iWorkResult.OnPostResult(0, creator);
		return ;
	}
	/**编辑ListViewItem的修饰条目**/
	private void createMenuDelete(SwipeMenu menu) { 
		SwipeMenuItem deleteItem = new SwipeMenuItem( 
				mContext); 
		deleteItem.setTitle("删除");
		deleteItem.setWidth(dp2px(85));
		deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 59, 47)));
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem); 
	}  
	/**密度单位转换**/
	private int dp2px(int dp) {
		// applyDimension returns a float and the cast truncates it. For example, 85dp at density
		// 1.5 gives 127.5, which becomes 127 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, mContext.getResources().getDisplayMetrics());
	}
	/**获取健康测量历史记录**/
	private void getHealthyMonitorDetails(final IWorkResult iWorkResult, final int page, final int pageNum) {
		getFragment().getData(new BaseActivity.OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path,
					String code, ALDResult result, String msg) {
				// The footer button is shown only while the server reports a further page.
				if (result.isHasNext()) {
					getFragment().VISIBLE(R.id.bloodlist_seemore);
				}   
				if (!result.isHasNext()) {
					getFragment().GONE(R.id.bloodlist_seemore);
				}
				List<MonitorDataBean> list=new ArrayList<MonitorDataBean>();
				// The new ArrayList is replaced at once by the result object, which is assumed to
				// be a list of MonitorDataBean.
				list=(List<MonitorDataBean>) result.getObj();

				if(!StringUtils.isEmpty(list)){
					//判空且如果为第一页（刷新）时隐藏空提示布局
					if(page == 1){
						getFragment().HideEmptyView();
					}
					// The caller gets INIT and this page's rows, and merging them into the list is
					// left to the caller.
					iWorkResult.OnPostResult(INIT, list);
				}else{
					//判断服务器或网络是否异常
					if(code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)){
						getFragment().showErroeReloadView(msg, new BaseFragment.OnReload() {
							@Override
							public void onReload() {
								getHealthyMonitorDetails(iWorkResult, page, pageNum);
							}
						});
					}else{	
						getFragment().ShowEmptyView(erroeToast);
					}
				}
			}
		}, IndexHttpClient.HttpGetMonitorDataDeatails, IndexHttpClient.class)
		.getHealthyMontiorDetails(dataType, DetectingGridActivity.idcard, page, pageNum, 
				DetectingGridActivity.secret_id , DetectingGridActivity.secret_key);
	}
	/**删除血压或血糖的历史记录项**/
	private void deleteData(final IWorkResult iWorkResult,String data_id,int category){
		getFragment().getData(new BaseActivity.OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path,
					String code, ALDResult result, String msg) {
				// Server code "1" means success. It shows a toast, broadcasts action
				// "bloodpressurelist" so listeners refresh, then passes (0, true) to the caller.
				// Failures only show a toast and never call iWorkResult.
				if(code.equals("1")){
					//删除成功后刷新列表
					getFragment().showToast("删除成功");
					Intent intent = new Intent();
					intent.setAction("bloodpressurelist");
					mContext.sendBroadcast(intent);
					iWorkResult.OnPostResult(0, true);
					return;
				}
				if(code.equals(AppConstant.NET_ERROR) || code.equals(AppConstant.NET_TIMEOUT)){
					getFragment().showToast("网络异常~");
				}else{
					getFragment().showToast("删除失败");
				}	
			}

		}, IndexHttpClient.HttpDeleteHealthyMonitordata, IndexHttpClient.class)
		.deltetHealthyMonitorData(category, data_id, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);	

	}


}
