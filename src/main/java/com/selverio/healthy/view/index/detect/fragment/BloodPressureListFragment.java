/*
 * Shows one kind of health reading as a paged, swipe-to-delete list inside BloodListActivity, and
 * hands all network and menu-building work to a BloodPressureListWork built with the activity's
 * type. onViewCreated picks the column headers, the empty-list message and the delete category
 * from that type. It then asks the work object to add the see-more footer, load page 1 with 20
 * rows and supply the swipe menu creator. Each loaded page is appended to the adapter, so the
 * adapter holds every page fetched so far, and deletes remove rows from it one at a time.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selverio.android.common.widget.Dialog;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.view.adapter.BloodPressureListViewAdapter;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.view.index.detect.BloodListActivity;
import com.selverio.healthy.view.index.detect.DataEnterActivity;

import java.util.List;

public class BloodPressureListFragment extends BaseFragment{

    /**
     * Created in onViewCreated. Every load, delete and menu request goes through it, so it must
     * exist before setSwipeListView or the see-more click runs.
     */
    private IWork mIWork;

    /**
     * Last page requested. It starts at 1 and only grows, by one for each accepted see-more click,
     * and every request asks for 20 rows.
     */
    private int page1 = 1;
    /**
     * Message shown when the list is empty, set per type below. It stays empty for a type with no
     * case.
     */
    private String erroeToast = "";
    /**
     * Category sent with each delete request. Each handled case sets it equal to the type, and it
     * stays 0 otherwise.
     */
    private int deleteCategroy;
    private SwipeMenuListView lv1;
    private BloodPressureListViewAdapter adapter1;

    private TextView text2, text3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_bloodpressurelist, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        text2 = (TextView) view.findViewById(R.id.bloodpressurelist_two);
        text3 = (TextView) view.findViewById(R.id.bloodpressurelist_three);

        // The activity's type picks the column headers. For example, type 5 sets the value header
        // to mmol/L and fills the third column header, while every other handled case blanks the
        // third header.
        switch (((BloodListActivity)(getActivity())).type){
            case 0:
                erroeToast = "真没劲，你都没有记录血压数据";
                deleteCategroy = 0;
                text3.setText("");
                break;
            case 1:
                deleteCategroy = 1;
                erroeToast = "真没劲，你都没有记录血氧数据";
                text2.setText("血氧（%）");
                text3.setText("");
                break;
            case 2:
                deleteCategroy = 2;
                erroeToast = "真没劲，你都没有记录体温数据";
                text2.setText("体温（°C）");
                text3.setText("");
                break;
                case 4:
                    deleteCategroy = 4;
                    erroeToast = "真没劲，你都没有记录体重数据";
                    text2.setText("体重（kg）");
                    text3.setText("");
                break;
            case 5:
                deleteCategroy = 5;
                erroeToast = "真没劲，你都没有记录血糖数据";
                text2.setText("mmol/L");
                text3.setText("状态");
                break;
        }

        lv1 = (SwipeMenuListView) view.findViewById(R.id.fragment_liebiao_listview);
        // The adapter starts with no data and is given the type, then grows through addItems as
        // pages arrive.
        adapter1 = new BloodPressureListViewAdapter(context, null, ((BloodListActivity)(getActivity())).type);
        lv1.setAdapter(adapter1);

        mIWork = new BloodPressureListWork(this,((BloodListActivity)(getActivity())).type, erroeToast);
        // The footer holding the see-more button is added before the first page is requested,
        // because that request's callback shows or hides the button.
        mIWork.Execute(BloodPressureListWork.INIT_BTNMORE, null, R.id.fragment_liebiao_listview);
        // Rows arrive as a MonitorDataBean list in args[0]. If no UpdateBean is cached, the work
        // object returns without calling back and the list stays empty.
        mIWork.Execute(BloodPressureListWork.INIT, new IWorkResult() {
            @Override
            public void OnPostResult(int taskType, Object... args) {
                if (taskType == BloodPressureListWork.INIT) {
                    adapter1.addItems((List<MonitorDataBean>)  args[0]);
                }
            }
        },page1, 20);
        setSwipeListView();

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a row passes the bean, uiTag 1 and the activity's type to
                // DataEnterActivity.
                MonitorDataBean shopBean = (MonitorDataBean) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", shopBean);
                bundle.putInt("uiTag",1);
                bundle.putInt("typeTag", ((BloodListActivity)(getActivity())).type);
                JKJCIntentHelper.openClass(context, DataEnterActivity.class, bundle);
            }
        });

        //查询更多
        $(R.id.bloodlist_seemore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page counter is raised only when isClick accepts the click. Page 2 then
                // requests the next block of 20, and the result is appended after the earlier rows
                // instead of replacing them.
                if(isClick(v)) {
                    page1++;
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
        // The work object calls back at once with the creator, so the menu creator is set before
        // the listener below is attached.
        mIWork.Execute(BloodPressureListWork.INIT_SWIP, new IWorkResult() {
            @Override
            public void OnPostResult(int taskType, Object... args) {
                lv1.setMenuCreator((SwipeMenuCreator) args[0]);
            }
        });

        lv1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // A record is deleted only after the user confirms the dialog. Cancel leaves the
                // list untouched.
                Dialog.showSelectDialog(context, "温馨提示", "您确定要删除该记录吗", new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        // The item is read when the user confirms, using the position captured
                        // when the menu item was tapped.
                        MonitorDataBean item = (MonitorDataBean) adapter1.getAllList().get(position);
                        mIWork.Execute(BloodPressureListWork.DELETE, new IWorkResult() {
                            @Override
                            public void OnPostResult(int taskType, Object... args) {
                                // The work object calls back only when the server answered code 1,
                                // so a failed delete keeps the row and only shows a toast.
                                if((boolean)args[0]){
                                    adapter1.removeItem(position);
                                }
                                // Removing the last row brings back the type's empty message.
                                if(adapter1.getAllList().size() == 0){
                                    ShowEmptyView(erroeToast);
                                }
                            }
                        }, item.id, deleteCategroy);
                    }

                    @Override
                    public void cancel() {}
                });
                // Returning false lets SwipeMenuListView close the swiped menu after the tap.
                return false;
            }
        });
    }

    @Override
    public View ShowEmptyView(String toast) {
        // Every empty view in this fragment uses the jkjc_tip drawable with the same two fixed
        // extra arguments.
        return ShowEmptyView(toast, R.drawable.jkjc_tip, false, null);
    }
}
