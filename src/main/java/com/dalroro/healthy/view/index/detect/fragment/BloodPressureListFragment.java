/*
 * Lists one measurement category's records, chosen by BloodListActivity.type, in a swipe list
 * driven by BloodPressureListWork. onViewCreated sets the column headers and empty-state text for
 * the category, loads page 1 with 20 rows, and a see-more button appends later pages. A swipe menu
 * offers deletion: after confirmation the work deletes the record, the row is removed on success
 * and the empty view appears once no rows remain. Tapping a row opens DataEnterActivity with the
 * record, uiTag 1 and the category.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.widget.Dialog;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.BloodPressureListViewAdapter;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.view.index.detect.BloodListActivity;
import com.dalroro.healthy.view.index.detect.DataEnterActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.List;

public class BloodPressureListFragment extends BaseFragment {
	private SwipeMenuListView lv1;
	private BloodPressureListViewAdapter adapter1;
	private IWork mIWork;
	/**
	 * Last page requested; starts at 1 and is raised before each see-more request, so the first
	 * click asks for page 2.
	 */
	private int page1 = 1;
	private TextView text2;
	private TextView text3;
	private int deleteCategroy;//删除时顶部分类
	/**
	 * Empty-state text, shown when the last row is deleted and also passed to the work.
	 */
	private String erroeToast="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.ajk_fragment_bloodpressurelist,
				container, false);
		
		return mainView;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		text2=(TextView)view.findViewById(R.id.bloodpressurelist_two);
		text3=(TextView)view.findViewById(R.id.bloodpressurelist_three);
		// Needs the host to be BloodListActivity; a type with no case, such as 3, leaves the
		// layout headers, deleteCategroy 0 and an empty text.
		switch (((BloodListActivity)getActivity()).type) {
		case 0:
			erroeToast="真没劲，你都没有记录血压数据";
			deleteCategroy=0;
			text3.setText("");
			break;
		case 1:
			deleteCategroy=1;
			erroeToast="真没劲，你都没有记录血氧数据";
			text2.setText("血氧（%）");
			text3.setText("");
			break;
		case 2:
			deleteCategroy=2;
			erroeToast="真没劲，你都没有记录体温数据";
			text2.setText("体温（°C）");
			text3.setText("");
			break;
		case 4:
			deleteCategroy=4;
			erroeToast="真没劲，你都没有记录体重数据";
			text2.setText("体重（kg）");
			text3.setText("");
			break;
		case 5:
			deleteCategroy=5;
			erroeToast="真没劲，你都没有记录血糖数据";
			text2.setText("mmol/L");
			text3.setText("");
			break;
		default:
			break;
		}

		lv1 = (SwipeMenuListView) view.findViewById(R.id.fragment_liebiao_listview);
		// Starts with no items; rows arrive through addItems from the INIT callbacks.
		adapter1 = new BloodPressureListViewAdapter(context, null,((BloodListActivity)getActivity()).type);
		lv1.setAdapter(adapter1);
		mIWork = new BloodPressureListWork(this,((BloodListActivity)getActivity()).type,erroeToast);
		// INIT_BTNMORE is given the list view id before the first load (INIT, page 1, 20 rows).
		// Each page result is appended to the adapter.
		mIWork.Execute(BloodPressureListWork.INIT_BTNMORE, null, R.id.fragment_liebiao_listview);
		mIWork.Execute(BloodPressureListWork.INIT, new IWorkResult() {

			@Override
			public void OnPostResult(int taskType, Object... args) {
				if (taskType == BloodPressureListWork.INIT) {
					adapter1.addItems((List<MonitorDataBean>) args[0]);
				}
			}
		}, page1, 20);
		setSwipeListView();

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The record is taken from the clicked list's adapter at the tapped position.
				MonitorDataBean shopBean = (MonitorDataBean) parent
						.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", shopBean);
				bundle.putInt("uiTag", 1);
				bundle.putInt("typeTag", ((BloodListActivity)getActivity()).type);
				IntentHelper.openClass(context, DataEnterActivity.class,bundle);
			}

		});
		$(R.id.bloodlist_seemore).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page counter only moves when isClick lets the click through, and each
				// accepted click appends the next page's rows.
				if(isClick(v)){
				page1 = page1 + 1;
				mIWork.Execute(BloodPressureListWork.INIT, new IWorkResult() {

					@Override
					public void OnPostResult(int taskType, Object... args) {
						if (taskType == BloodPressureListWork.INIT) {
							adapter1.addItems((List<MonitorDataBean>) args[0]);
						}
					}
				}, page1, 20);
				
				}
			
			}
		});
	}

	private void setSwipeListView() {
		// INIT_SWIP returns the swipe menu creator through the callback instead of returning it
		// directly.
		mIWork.Execute(BloodPressureListWork.INIT_SWIP, new IWorkResult() {

			@Override
			public void OnPostResult(int taskType, Object... args) {
				lv1.setMenuCreator((SwipeMenuCreator) args[0]);

			}
		});
		lv1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				Dialog.showSelectDialog(context, "温馨提示", "您确定要删除该记录吗",
						new Dialog.DialogClickListener() {

							@Override
							public void confirm() {
								// The swipe position indexes the adapter's full list, and the same
								// position is used to remove the row after a successful delete.
								MonitorDataBean bean = (MonitorDataBean) adapter1
										.getAllList().get(position);

								mIWork.Execute(BloodPressureListWork.DELETE,
										new IWorkResult() {

											@Override
											public void OnPostResult(
													int taskType,
													Object... args) {
												// args[0] is the delete result; the empty-view check
												// runs whether or not the delete succeeded.
												if ((Boolean) args[0]) {
													adapter1.removeItem(position);
													
												}
												if (adapter1.getAllList().size()==0) {
													ShowEmptyView(erroeToast);
												}

											}
										}, bean.id,deleteCategroy);

							}

							@Override
							public void cancel() {
							}
						});
				return false;
			}
		});

	}
	@Override
		public View ShowEmptyView(String toast) {
		// Uses the tip drawable with false and no extra listener for every empty state on this
		// screen.
		return ShowEmptyView(toast, R.drawable.ajk_tip, false, null);
	}
	}
