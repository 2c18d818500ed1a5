/*
 * Shows the paged notifications of one business type for the MessageVo passed as the "vo" extra,
 * and lets the user copy or delete them. GetDataTask loads a page using pageNo and pageSize;
 * onRefresh resets to page 1, onLoadMore advances it, and the task's flag decides whether the page
 * replaces or extends messageDetailVoList. A long press on a message opens a popup with copy,
 * delete and multi-select actions; deletions pass through a confirm dialog to
 * DeleteOneMessageTask, which reloads the first page on success. getConsulationInfo fetches one
 * consultation profile by service record id and opens ConsultationInfoAct with it.
 */
package com.dallavan.hcn.pub.activity.message;

import android.app.Dialog;
import android.content.ClipboardManager;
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
import com.dallavan.hcn.pub.adapter.message.MessageDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    /**
     * 1-based page index shared by refresh, load-more, retry and the reload after a delete;
     * GetDataTask reads it on its background thread when it builds the request.
     */
    private int pageNo = 1;
    /**
     * Also the end-of-data test in showResult: a page with fewer than 10 items turns load-more
     * off.
     */
    private int pageSize = 10;

    private List<MessageDetailVo> messageDetailVoList = new ArrayList<>();
    private WaterDropListView waterDropListView;
    private MessageDetailAdapter adapter;
    private GetDataTask getDataTask;

    private PopupWindow popupWindow;
    private View viewLong;
    private View viewDialog;
    private TextView tv_call;
    private TextView tv_cancel;
    private RelativeLayout rel_phone;
    private TextView tv_phone;
    private Button btn_dele;
    /**
     * Id of the message last long-pressed; the popup's delete button passes it to the
     * single-delete confirm dialog.
     */
    private String notificationId;
    private Dialog builder;
    private MessageVo messageVo;
    /**
     * 15dp in pixels, computed once in findView and put back on the pressed view when the popup
     * closes, because setBackgroundResource can replace the view's padding with that of the new
     * background.
     */
    private int paddingLR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver_dele);
        // The extra must be present: findView reads businessName from it and GetDataTask reads
        // businessType.
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        findView();
        // The first load uses replace mode, so page 1 fills the empty list.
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
        adapter = new MessageDetailAdapter(messageVo, this);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        btn_dele = (Button) findViewById(R.id.btn_dele);
        // The empty layout wraps the list to show empty and error states; its retry button runs
        // mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // Example: on a screen with density 3, 15dp becomes 45 pixels.
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

        btn_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取要删除的条目索引
                if (null == adapter.findIndex() || adapter.findIndex().size() <= 0) {
                    Toast.makeText(MessageDetailActivity.this, "您还没有选中要删除的消息", Toast.LENGTH_SHORT).show();
                } else {
                    ifDeleDialog("是否删除选中信息", null);
                }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-select mode by undoing what the popup's btn_more action turned on:
                // checkboxes hidden, the adapter flag cleared, and both the delete and cancel
                // buttons hidden.
                adapter.hideCheckBox();
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            }
        });

        adapter.setLongClickListener(new MessageDetailAdapter.LongClick() {

            @Override
            public void longClick(View view, MessageDetailVo messageDetailVo, View viewRl) {
                // The popup opens only while viewRl is not visible; when it is visible the long
                // press does nothing.
                if (viewRl.getVisibility() != View.VISIBLE) {

                    notificationId = messageDetailVo.notificationId;
                    viewLong = LayoutInflater.from(MessageDetailActivity.this).inflate(R.layout.item_long_click, null);

                    // The popup is created once; each long press inflates a new viewLong, sets it
                    // as the popup's content, and the listeners below are set on that new view.
                    if (null == popupWindow) {
                        // The popup is half the screen width and 5.8% of its height; on a
                        // 1080x1920 screen that is 540x111 pixels.
                        popupWindow = new PopupWindow(viewLong, (int) (getResources().getDisplayMetrics().widthPixels * 0.5), (int) (getResources().getDisplayMetrics().heightPixels * 0.058));
                    }
                    popupWindow.setContentView(viewLong);

                    // A background drawable is set so that touches outside dismiss the popup; on
                    // older platform versions PopupWindow ignores setOutsideTouchable without one.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);

                    view.getLocationOnScreen(longClickLocation);
                    int rawx = view.getWidth() / 2;
                    // Horizontal position is the pressed view's centre on screen minus half of
                    // 43.1% of the screen width. Example: view left at 100, width 600, screen
                    // width 1080: (int)(1080*0.431) is 465, half is 232, so rawx = 100 + 300 - 232
                    // = 168.
                    rawx = longClickLocation[0] + rawx - (int) (getResources().getDisplayMetrics().widthPixels * 0.431) / 2;
                    // The popup's top sits 4/5 of its own height above the view's top; with a
                    // height of 111 that is 88 pixels, so its lower part overlaps the view.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, rawx, longClickLocation[1] - popupWindow.getHeight() * 4 / 5);

                    viewLong.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Enters multi-select mode: the delete and cancel buttons appear, the
                            // adapter is switched to checkbox mode and the popup closes before the
                            // checkboxes are shown.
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
                            // Passing the stored notificationId selects the single-message path in
                            // ifDeleDialog.
                            ifDeleDialog("是否删除该条信息", notificationId);
                        }
                    });

                    viewLong.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // Copies the pressed view's own text, so the view handed to longClick
                            // has to be a TextView for this cast.
                            cmb.setText(((TextView) view).getText().toString());
                            popupWindow.dismiss();
                            Toast.makeText(MessageDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // On any dismissal the pressed view gets the default message background back,
                    // with 15dp side padding and zero top and bottom padding.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.setBackgroundResource(R.drawable.default_message);
                            view.setPadding(paddingLR, 0, paddingLR, 0);
                        }
                    });
                }

            }
        });
    }

    /**
     * 是否删除信息的Dialog
     */
    private void ifDeleDialog(String deleString, String notificationId) {

        // Any open popup is closed before the confirm dialog appears.
        popupWindow.dismiss();

        // A new Dialog is made on each call and stored in builder, which both dialog buttons
        // dismiss.
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo,
                null);
        // The dialog content is as wide as the screen width reported by AppApplication.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);

        Button btn_deleString = (Button) viewDialog.findViewById(R.id.tv_title);
        btn_deleString.setText(deleString);
        // The shared photo dialog layout is reused: the camera button is hidden, the title button
        // carries the prompt, and the photo button becomes the confirm button.
        viewDialog.findViewById(R.id.btn_camera).setVisibility(
                View.GONE);
        Button btn_sure = (Button) viewDialog.findViewById(R.id.btn_photo);
        btn_sure.setTextColor(getResources().getColor(R.color.green20));
        btn_sure.setText("确定");
        btn_sure.findViewById(R.id.btn_photo).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The delete path is chosen by comparing deleString with the two prompt
                        // texts the callers pass: the single-message prompt sends notificationId,
                        // the selection prompt sends the marker "deleAll", which
                        // DeleteOneMessageTask replaces with the adapter's checked list. Any other
                        // text only closes the dialog.
                        if (deleString.equals("是否删除该条信息")) {
                            DeleteOneMessageTask deleteOneMessageTask = new DeleteOneMessageTask();
                            deleteOneMessageTask.execute(notificationId);
                        } else if ("是否删除选中信息".equals(deleString)) {
                            DeleteOneMessageTask deleteOneMessageTask = new DeleteOneMessageTask();
                            deleteOneMessageTask.execute("deleAll");
                        }
                        builder.dismiss();
                    }
                });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        builder.dismiss();
                    }
                });
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //进行重试操作
            pageNo = 1;
            // The shown list is cleared and redrawn before the reload, so the adapter holds no
            // stale rows while page 1 is fetched.
            messageDetailVoList.clear();
            adapter.refresh(messageDetailVoList);
            getDataFromServer(false);
        }
    };

    private void getDataFromServer(boolean flag) {
        // Only the newest load is tracked in getDataTask; any earlier one is handed to
        // AsyncTaskUtil.cancelTask before a new task starts.
        if (null != getDataTask) {
            AsyncTaskUtil.cancelTask(getDataTask);
        }
        getDataTask = new GetDataTask(flag);
        getDataTask.execute();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getDataFromServer(false);
    }

    @Override
    public void onLoadMore() {
        // pageNo is raised before the request; if that page comes back empty, onPostExecute lowers
        // it so the next attempt asks for the same page again.
        pageNo++;
        getDataFromServer(true);
    }

    private void showResult(List<MessageDetailVo> list) {
        // The adapter is always redrawn from the whole accumulated list; the list argument, only
        // the newly fetched page, serves just the end-of-data test. The broadcast goes out after
        // every non-empty successful load.
        adapter.refresh(messageDetailVoList);
        Intent intent = new Intent();
        intent.setAction("com.dallavan.mhealthp.message.home");
        sendBroadcast(intent);
        // Example: with pageSize 10, a page of 7 turns load-more off; a page of exactly 10 keeps
        // it on, and the next load-more may then come back empty.
        if (list.size() < pageSize) {
            //最后一页数据
            waterDropListView.setPullLoadEnable(false);
        } else {
            //还有更多数据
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
            // The request parameters are positional: device uuid, business type, page number, page
            // size.
            List<Object> list = new ArrayList<>();
            list.add(DeviceUtil.getDeviceInfo(MessageDetailActivity.this).uuid);
            list.add(messageVo.businessType);
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest",
                    "hcn.notification", "getAllNotifications",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            if (result.statue == 1) {
                // An empty page during load-more rolls pageNo back and turns off load-more;
                // otherwise it shows the empty view.
                if (null != result.list && result.list.size() > 0) {
                    // Replace mode (first load, refresh, retry, reload after delete) clears before
                    // adding, so page 1 replaces the old rows; load-more appends.
                    if (!flag) {
                        messageDetailVoList.clear();
                    }
                    messageDetailVoList.addAll(result.list);
                    showResult(result.list);
                } else if (flag) {
                    pageNo--;
                    waterDropListView.setPullLoadEnable(false);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Both stop calls run on every outcome, so whichever gesture started the load ends its
            // indicator.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a page load that is still running when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * 长按位置
     */
    private int[] longClickLocation = new int[2];


    /**
     * 查询会诊信息
     */
    GetConsulationInfoTask task;

    /**
     * Each call starts a new task and overwrites task; serviceRecordId has to be a decimal number
     * string because onPostExecute parses it with Long.parseLong.
     */
    public void getConsulationInfo(String serviceRecordId) {
        task = new GetConsulationInfoTask();
        task.execute(serviceRecordId);
    }

    private class GetConsulationInfoTask extends AsyncTask<Object, Void, ResultModel<ConsultationBean>> {
        //用于传递service id
        String id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationBean> doInBackground(Object... params) {
            // The id is kept on the task so onPostExecute can copy it into the returned bean.
            id = (String) params[0];
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("serviceRecordId", id);
            // The request is one map inside the list, holding the record id and a fixed target
            // type.
            map.put("targetType", "031");
            list.add(map);
            return HttpApi2.parserData(ConsultationBean.class, "*.jsonRequest",
                    "pcn.imChatService", "qryServiceRecordProfile", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows a generic failure toast; a status other than 1 shows the
            // server's message through showToast.
            ConsultationBean bean = result != null ? result.data : null;
            if (result != null) {
                if (result.statue == 1) {
                    //添加服务id到bean
                    bean.serviceRecordId = Long.parseLong(id);

                    //将会诊详情传递给详情页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultionbean", bean);
                    IntentHelper.openClass(mContext, ConsultationInfoAct.class, bundle);

                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "查询会诊失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 删除消息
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
            // "deleAll" is a marker, not an id: it switches the request to the adapter's whole
            // checked list; any other value is sent as a one-element list.
            if ("deleAll".equals(params[0])) {
                list = adapter.findIndex();
            } else {
                list.add(params[0]);
            }
            return HttpApi.parserData2(NullModel.class, "*.jsonRequest",
                    "hcn.notification", "deleteNotification",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // On failure only the loading dialog closes; selection mode and the shown list stay as
            // they were.
            if (result.statue == 1) {
                Toast.makeText(MessageDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.hideCheckBox();
                adapter.setIfCheckBox(false);
                btn_dele.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                // Reloads from the first page with replace mode after a successful delete.
                pageNo = 1;
                getDataFromServer(false);
            }
            closeLoadingDialog();
        }
    }
}
