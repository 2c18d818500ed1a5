/*
 * Shows the notification messages of one business type from an intent-supplied MessageVo in a
 * pull-to-refresh list, pages them in from the server, and lets the user copy or delete one
 * message, or select several and delete them together. Loading goes through getDataFromServer into
 * GetDataTask, which fills or appends to messageDetailVoList and hands it to the adapter. A long
 * press on a row opens a small popup with copy, delete and multi-select actions. Each delete
 * confirms in a dialog, then runs DeleteOneMessageTask, which reloads from page 1 on success.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.message.MessageDetailJKHDAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情列表:支持长按复制、删除单条及多选删除
 */
public class MessageDetailJKHDActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    //    布局参数
    private Dialog builder;
    private View viewDialog, viewLong;//长按后的视图
    private PopupWindow popupWindow;
    private WaterDropListView waterDropListView;
    /**
     * Read from the "vo" intent extra in onCreate. It supplies the title, is passed to the
     * adapter, and sends businessType with each page request, so a missing extra fails in
     * findView.
     */
    private MessageVo messageVo;
    private MessageDetailJKHDAdapter adapter;
    /**
     * The single in-flight page request; getDataFromServer cancels it before starting a new one,
     * and onDestroy cancels it.
     */
    private GetDataTask getDataTask;
    //    下拉刷新参数
    private int pageNo = 1;
    /**
     * Page size sent to the server and also the threshold in showResult: a page shorter than this
     * turns load-more off.
     */
    private int pageSize = 10;
    /**
     * All pages loaded so far; cleared on a non-append load and extended on load-more, then always
     * passed whole to the adapter.
     */
    private List<MessageDetailVo> messageDetailVoList = new ArrayList<>();
    private Button btn_dele;
    private TextView tv_cancel;
    private RelativeLayout rel_phone;
    private TextView tv_call;
    private TextView tv_phone;
    //判断布局长按点击后弹窗的位置
    private int[] longClickLocation = new int[2];

    //    通用信息
    private int paddingLR;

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

        adapter = new MessageDetailJKHDAdapter(messageVo, this);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        btn_dele = (Button) findViewById(R.id.btn_dele);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // Converts 15dp to pixels for the row padding restored when the popup closes; at density
        // 3.0 this is 45px.
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        btn_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-delete asks for confirmation only when the adapter reports at least one
                // selected item; otherwise a toast is shown and nothing is sent.
                if (adapter.findIndex() != null && adapter.findIndex().size() > 0) {
                    ifDeleDialog("\u662f\u5426\u5220\u9664\u9009\u4e2d\u4fe1\u606f", null);
                } else {
                    Toast.makeText(MessageDetailJKHDActivity.this, "\u60a8\u8fd8\u6ca1\u6709\u9009\u4e2d\u8981\u5220\u9664\u7684\u6d88\u606f", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-select mode: hides the checkboxes, clears the adapter's mode flag
                // and hides both bottom controls.
                adapter.hideCheckBox();
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        });

        adapter.setLongClickListener(new MessageDetailJKHDAdapter.LongClick() {
            @Override
            public void longClick(final View view, final MessageDetailVo messageDetailVo, final View viewRl) {

                // The popup opens only while viewRl is not visible; when viewRl is shown, a long
                // press does nothing.
                if (viewRl.getVisibility() != View.VISIBLE) {
                    // Stored in a field so the popup's delete button, whose listener is created
                    // here, deletes the message that was long-pressed.
                    notificationId = messageDetailVo.notificationId;
                    viewLong = LayoutInflater.from(MessageDetailJKHDActivity.this).inflate(R.layout.item_long_click, null);
                    // The window is created once at 50% of screen width and 5.8% of screen height;
                    // later long presses reuse it and only swap the inflated content.
                    if (popupWindow == null) {
                        //绘制可变宽高
                        popupWindow = new PopupWindow(viewLong, (int) (getResources().getDisplayMetrics().widthPixels * 0.5), (int) (getResources().getDisplayMetrics().heightPixels * 0.058));
                    }
                    popupWindow.setContentView(viewLong);

                    // A non-null background together with outside-touchable lets a tap outside the
                    // popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    view.getLocationOnScreen(longClickLocation);
                    //将图标左上角的X坐标转换为底部小箭头中间的X轴坐标
                    int mArrwIconLeft = view.getWidth() / 2 + longClickLocation[0] - ((int) (getResources().getDisplayMetrics().widthPixels * 0.431)) / 2;
                    //弹窗显示在长按视图的Y坐标上方弹窗高度的4/5处
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, mArrwIconLeft, longClickLocation[1] - popupWindow.getHeight() * 4 / 5);
                    viewLong.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Enters multi-select mode: shows the delete and cancel controls, then
                            // the adapter's checkboxes.
                            btn_dele.setVisibility(View.VISIBLE);
                            adapter.setIfCheckBox(true);
                            tv_cancel.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            adapter.showCheckBox();
                        }
                    });
                    viewLong.findViewById(R.id.btn_dele).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ifDeleDialog("\u662f\u5426\u5220\u9664\u8be5\u6761\u4fe1\u606f", notificationId);

                        }
                    });
                    viewLong.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //复制功能
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copying casts the long-pressed view to TextView, so this listener
                            // assumes the adapter passes a TextView.
                            cmb.setText(((TextView) view).getText().toString());
                            popupWindow.dismiss();
                            Toast.makeText(MessageDetailJKHDActivity.this, "\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show();
                        }
                    });
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores the row's normal background. Padding is set again
                            // afterwards because changing the background resource can replace the
                            // view's padding.
                            view.setBackgroundResource(R.drawable.default_message);
                            view.setPadding(paddingLR, 0, paddingLR, 0);
                        }
                    });
                }
            }
        });
    }

    //    删除信息的弹窗
    private void ifDeleDialog(String deleString, String notificationId) {
        // Closes the long-press popup first. The multi-delete button is only shown via the popup's
        // multi-select action, so the popup exists by then.
        popupWindow.dismiss();
        builder = new Dialog(MessageDetailJKHDActivity.this, R.style.dialog_fullscreen);
        builder.show();
        // Reuses a generic three-button dialog layout: the title shows the prompt, the camera
        // button is hidden and the photo button becomes the confirm button.
        viewDialog = LayoutInflater.from(MessageDetailJKHDActivity.this).inflate(R.layout.dialog_photo, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        ((Button) viewDialog.findViewById(R.id.tv_title)).setText(deleString);
        viewDialog.findViewById(R.id.btn_camera).setVisibility(View.GONE);
        Button btn_sure = (Button) viewDialog.findViewById(R.id.btn_photo);
        btn_sure.setTextColor(getResources().getColor(R.color.green20));
        btn_sure.setText("\u786e\u5b9a");
        btn_sure.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除一条信息
                if (deleString.equals("\u662f\u5426\u5220\u9664\u8be5\u6761\u4fe1\u606f")) {
                    DeleteOneMessageTask deleteOneMessageTask = new DeleteOneMessageTask();
                    deleteOneMessageTask.execute(notificationId);
                } else if ("\u662f\u5426\u5220\u9664\u9009\u4e2d\u4fe1\u606f".equals(deleString)) {
                    DeleteOneMessageTask deleteOneMessageTask = new DeleteOneMessageTask();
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

    private void getDataFromServer(boolean flag) {
        // Cancels any earlier load so that a stale response cannot overwrite or append to the list
        // after a newer request.
        if (getDataTask != null) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask(flag);
        getDataTask.execute();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and replaces the list (flag false).
        pageNo = 1;
        getDataFromServer(false);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting it; flag true makes GetDataTask append rather than
        // replace.
        pageNo++;
        getDataFromServer(true);
    }

    private void showResult(List<MessageDetailVo> list) {
        // Refreshes the adapter with the full accumulated list, while the list argument (only the
        // latest page) decides below whether more pages may exist.
        adapter.refresh(messageDetailVoList);
        Intent intent = new Intent();
        // Broadcasts this action after every successful non-empty load so any receiver registered
        // for it can update.
        intent.setAction("com.dallavan.mhealthp.message.home");
        sendBroadcast(intent);
        //数据不足一页时关闭加载更多
        if (list.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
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
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
//            参数:设备码,业务类型,页码,每页数量
            list.add(DeviceUtil.getDeviceInfo(MessageDetailJKHDActivity.this).uuid);
            list.add(messageVo.businessType);
            list.add(pageNo);
            list.add(pageSize);
            // Parameters are sent positionally in the order device uuid, business type, page
            // number, page size.
            return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getAllNotifications",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Any status other than 1 shows the error view, whose retry button reloads from page
            // 1.
            if (result.statue == 1) {
                // An empty or missing page is shown as the empty view on a refresh, ends load-more
                // during load-more, and the accumulated list is left as it was.
                if (result.list != null && result.list.size() > 0) {
                    // On a refresh or first load the old items are dropped before the new page is
                    // added, so the list never holds duplicates from an earlier page 1.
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
            // Both indicators are stopped whatever the outcome, so the list never stays in a
            // loading state.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a finished load from touching views of a destroyed activity.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * 删除信息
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
            // The "deleAll" marker makes the request carry the adapter's selected items; any other
            // argument is sent as the one notification id.
            if ("deleAll".equals(params[0])) {
                list = adapter.findIndex();
            } else {
                list.add(params[0]);
            }
            return HttpApi.parserData2(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteNotification",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // After a successful delete, the UI leaves multi-select mode and the list is reloaded
            // from page 1 so removed items disappear. On failure, only the loading dialog is
            // closed and the selection stays.
            if (result.statue == 1) {
                Toast.makeText(MessageDetailJKHDActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                adapter.hideCheckBox();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                pageNo = 1;
                getDataFromServer(false);
            }
            closeLoadingDialog();
        }
    }

    /**
     * Id of the most recently long-pressed message, set in the long-click callback and read by the
     * popup's delete button.
     */
    private String notificationId;

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry after an error clears the shown list before reloading page 1, so the adapter
            // shows nothing until the response arrives.
            pageNo = 1;
            messageDetailVoList.clear();
            adapter.refresh(messageDetailVoList);
            getDataFromServer(false);
        }
    };

}
