/*
 * Shows the notifications of one business type, taken from the MessageVo passed in under "vo", as
 * a paged list that supports pull-to-refresh, load-more, copying, single deletes and multi-select
 * deletes. getDataFromServer starts a GetDataTask, which asks the server for page pageNo of
 * pageSize items. Its onPostExecute replaces or appends messageDetailVoList, and showResult then
 * refreshes the adapter and turns load-more on or off. A delete flows from the long-press popup or
 * the delete button, through the confirmation in ifDeleDialog, to DeleteOneMessageTask, which
 * reloads page 1 on success. GetConsulationInfoTask fetches one consultation record and opens its
 * detail screen.
 */
package com.dallavan.hcn.pub.activity.message;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.adapter.message.NewMessageDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the list's own refresh and load-more listener, so paging state lives in pageNo and
 * messageDetailVoList rather than in the list view.
 */
public class NewMessageDetailActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    /**
     * Read from the launching intent in onCreate; findView and every page request use it, so it
     * must be set first.
     */
    private MessageVo messageVo;
    private WaterDropListView waterDropListView;
    private NewMessageDetailAdapter adapter;
    private int pageNo = 1;//请求当前页面的页码
    private int pageSize = 10;//请求当前页面的数据个数
    /**
     * Holds the latest page request so that a new request can cancel it first, and onDestroy can
     * cancel it too.
     */
    private GetDataTask getDataTask;
    /**
     * Accumulates every page loaded since the last page-1 load; the adapter is always refreshed
     * with this list rather than with one page.
     */
    private List<MessageDetailVo> messageDetailVoList = new ArrayList<>();
    private String notificationId;//通知的id
    /**
     * Reused buffer that getLocationOnScreen fills with the long-pressed view's x and y on screen.
     */
    private int[] longClickLocation = new int[2];
    private PopupWindow popupWindow;
    private View viewLong;
    private Button btn_dele;
    private Dialog builder;
    private View viewDialog;
    private TextView tv_cancel;
    /**
     * Fifteen dp in pixels, rounded; at a display density of 3.0 this is 45 px. It is used to
     * restore the pressed view's left and right padding when the popup closes.
     */
    private int paddingLR;
    private RelativeLayout rel_phone;
    private TextView tv_call;
    private TextView tv_phone;
    /**
     * findView must run before the first request, because GetDataTask's result handling uses the
     * adapter and the list view that findView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver_dele);
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        findView();
        getDataFromServer(false);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(messageVo.businessName);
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
        // The adapter gets the MessageVo as well as the context; it owns the check-box selection
        // state that findIndex reports.
        adapter = new NewMessageDetailAdapter(messageVo, this);
        waterDropListView= findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        btn_dele = findViewById(R.id.btn_dele);
        // Wraps the list view so that the empty and error states can replace it; the error button
        // reloads from page 1.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        tv_cancel=findViewById(R.id.tv_cancel);
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        btn_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findIndex is called twice here. A null or empty result shows a hint toast
                // instead of the dialog.
                if (adapter.findIndex() != null && adapter.findIndex().size() > 0) {
                    ifDeleDialog("是否删除选中信息", null);
                } else {
                    Toast.makeText(NewMessageDetailActivity.this, "您还没有选中要删除的消息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Leaves selection mode: hides the check boxes, clears the adapter's check-box flag, and
        // hides the delete and cancel controls.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.hideCheckBox();
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        });
        adapter.setLongClickListener(new NewMessageDetailAdapter.LongClick() {
            @Override
            public void longClick(final View view, MessageDetailVo messageDetailVo, final View viewRl) {
                if (viewRl.getVisibility() != View.VISIBLE) {//viewRl可见时不弹出菜单
                    // Stored in a field so that the delete button's dialog can pass it on; each
                    // long press overwrites it.
                    notificationId = messageDetailVo.notificationId;
                    // The popup and its content view are built once and reused. The listeners
                    // set below are re-attached to that view on every long click.
                    if (popupWindow == null) {
                        viewLong = LayoutInflater.from(NewMessageDetailActivity.this).inflate(R.layout.item_long_click, null);
                        // The popup is half the screen width and 5.8% of its height; for a
                        // 1080×1920 screen that is 540×111 px.
                        popupWindow = new PopupWindow(viewLong, (int) (getResources().getDisplayMetrics().widthPixels * 0.5), (int) (getResources().getDisplayMetrics().heightPixels * 0.058));
                    }
                    // A background drawable is set along with outside-touchable, so a tap outside
                    // the popup dismisses it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    view.getLocationOnScreen(longClickLocation);
                    int rawx = view.getWidth() / 2;
                    // Centers on the pressed view using 43.1% of the screen width. For a 1080 px
                    // screen, a view at x=100 that is 600 px wide gives 100+300−465/2 = 168.
                    rawx = longClickLocation[0] + rawx - (int) (getResources().getDisplayMetrics().widthPixels * 0.431) / 2;
                    // Places the popup above the view by four fifths of its height; a 111 px popup
                    // over a view at y=500 is drawn at y=500−88=412.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, rawx, longClickLocation[1] - popupWindow.getHeight() * 4 / 5);
                    // "More" enters multi-select mode: the delete and cancel controls appear and
                    // the adapter shows its check boxes.
                    viewLong.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btn_dele.setVisibility(View.VISIBLE);
                            adapter.setIfCheckBox(true);
                            tv_cancel.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            adapter.showCheckBox();
                        }
                    });
                    // A single delete asks for confirmation with the one-message prompt, and
                    // ifDeleDialog keys its action on that exact text.
                    viewLong.findViewById(R.id.btn_dele).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ifDeleDialog("是否删除该条信息", notificationId);

                        }
                    });
                    viewLong.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                            // The long-pressed view must be a TextView, because its text is what
                            // gets copied.
                            cmb.setText(((TextView) view).getText().toString());
                            popupWindow.dismiss();
                            Toast.makeText(NewMessageDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Re-registered on every long press, so it restores the background and padding
                    // of the most recently pressed view.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.setBackgroundResource(R.drawable.white_corners_8dp);
                            view.setPadding(paddingLR, 0, paddingLR, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * The prompt text doubles as the mode: the one-message prompt deletes the given id, and the
     * selected-messages prompt deletes the adapter's current selection. Any other text only closes
     * the dialog.
     */
    private void ifDeleDialog(String deleString, String notificationId) {
        // Closes the long-press menu before the dialog opens.
        popupWindow.dismiss();
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        // The dialog content spans the full screen width reported by AppApplication, at
        // wrap-content height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        Button tv_title = viewDialog.findViewById(R.id.tv_title);
        tv_title.setText(deleString);
        // The photo-picker layout is reused: the camera button is hidden, the photo button becomes
        // the confirm button, and the title is a Button.
        viewDialog.findViewById(R.id.btn_camera).setVisibility(View.GONE);
        Button btn_sure = viewDialog.findViewById(R.id.btn_photo);
        btn_sure.setTextColor(getResources().getColor(R.color.green20));
        btn_sure.setText("确定");
        btn_sure.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the selected-messages case, the sentinel "deleAll" is passed, and
                // DeleteOneMessageTask swaps it for adapter.findIndex() in the background.
                if (deleString.equals("是否删除该条信息")) {
                    NewMessageDetailActivity.DeleteOneMessageTask deleteOneMessageTask = new NewMessageDetailActivity.DeleteOneMessageTask();
                    deleteOneMessageTask.execute(notificationId);
                } else if ("是否删除选中信息".equals(deleString)) {
                    NewMessageDetailActivity.DeleteOneMessageTask deleteOneMessageTask = new NewMessageDetailActivity.DeleteOneMessageTask();
                    deleteOneMessageTask.execute("deleAll");
                }
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * 初始化按钮监听
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retry after an error resets paging to page 1 and empties the shown list before
            // requesting again.
            pageNo = 1;
            messageDetailVoList.clear();
            adapter.refresh(messageDetailVoList);
            getDataFromServer(false);
        }
    };

    /**
     * flag=true means append the result as the next page, and false means replace the list.
     */
    private void getDataFromServer(boolean flag) {
        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask(flag);
        getDataTask.execute();
    }

    /**
     * Pull-to-refresh always reloads page 1 and replaces the list.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        getDataFromServer(false);
    }

    /**
     * pageNo is raised before the request, because GetDataTask reads the field when it runs; after
     * page 2, a load-more asks for page 3.
     */
    @Override
    public void onLoadMore() {
        pageNo++;
        getDataFromServer(true);
    }

    /**
     * list is only the page just received, used to judge whether more pages may exist; the adapter
     * gets the whole accumulated list.
     */
    private void showResult(List<MessageDetailVo> list) {
        adapter.refresh(messageDetailVoList);
        Intent intent = new Intent();
        // Announces that the loaded messages changed, using a fixed broadcast action.
        intent.setAction("com.dallavan.mhealthp.message.home");
        sendBroadcast(intent);
        // A short page ends paging: 7 items with pageSize 10 turns load-more off, and a full 10
        // leaves it on. A later empty page then turns it off in GetDataTask.
        if (list.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }


    /**
     * Cancels only the page request; the consultation and delete tasks are not tracked here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * 获取咨询信息
     */
    GetConsulationInfoTask task;

    /**
     * Each call starts a new task and overwrites the task field.
     */
    public void getConsulationInfo(String serviceRecordId) {
        task = new GetConsulationInfoTask();
        task.execute(serviceRecordId);
    }

    /**
     * Shows a loading dialog while it asks the imChatService for the record's profile, then opens
     * ConsultationInfoAct on success.
     */
    private class GetConsulationInfoTask extends AsyncTask<Object, Void, ResultModel<ConsultationBean>> {

        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationBean> doInBackground(Object... params) {
            // The id is kept in a field because onPostExecute needs it to fill in the bean's
            // serviceRecordId.
            id = (String) params[0];

            ArrayList<Object> list = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("serviceRecordId", id);
            map.put("targetType", "031");
            list.add(map);

            return HttpApi2.parserData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService",
                    "qryServiceRecordProfile", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                ConsultationBean bean = result.data;
                if (result.statue == 1) {//查询成功
                    // The id string must parse as a long, and it overwrites any serviceRecordId
                    // the server returned.
                    bean.serviceRecordId = Long.parseLong(id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultionbean", bean);
                    IntentHelper.openClass(mContext, ConsultationInfoAct.class, bundle);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "查询咨询失败！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends one or more notification ids to the deleteNotification service. On status 1 it leaves
     * selection mode and reloads page 1.
     */
    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // In "deleAll" mode, findIndex is read on the background thread, and the list it
            // returns is sent as the request parameters.
            if ("deleAll".equals(params[0])) {
                list = adapter.findIndex();
            } else {
                list.add(params[0]);
            }
            return HttpApi.parserData2(NullModel.class,
                    "*.jsonRequest", "hcn.notification", "deleteNotification",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> nullModelResultModel) {
            super.onPostExecute(nullModelResultModel);
            if (nullModelResultModel.statue == 1) {
                Toast.makeText(NewMessageDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.hideCheckBox();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                // Deleting shifts later items, so the list is reloaded from page 1 and replaced
                // rather than patched.
                pageNo = 1;
                getDataFromServer(false);
            }

            closeLoadingDialog();
        }
    }

    /**
     * Fetches one page of notifications and merges it into messageDetailVoList according to flag.
     */
    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
        private boolean flag;

        public GetDataTask(boolean flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(
                Void... params) {
            // The request takes positional parameters: device uuid, business type, page number and
            // page size, in that order.
            List<Object> list = new ArrayList<>();
            list.add(DeviceUtil.getDeviceInfo(NewMessageDetailActivity.this).uuid);
            list.add(messageVo.businessType);
            list.add(pageNo);
            list.add(pageSize);

            return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest",
                    "hcn.notification", "getAllNotifications", list);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<MessageDetailVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Any status other than 1 shows the error view, whose retry button restarts from page
            // 1.
            if (result.statue == 1) {
                // An empty page shows the empty view only when replacing; when appending, loading
                // more is simply turned off and the loaded messages stay.
                if (result.list != null && result.list.size() > 0) {
                    // Only a refresh or first load clears the list; a load-more appends to it.
                    if (!flag) {
                        messageDetailVoList.clear();
                    }
                    messageDetailVoList.addAll(result.list);
                    showResult(result.list);
                } else if (flag) {
                    waterDropListView.setPullLoadEnable(false);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Both refresh and load-more indicators are stopped on every outcome, so the list view
            // never stays in a loading state.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }
    }
}
