/*
 * Runs the screen for one consultation chat. It loads pages of chat records from the server, lets
 * the user send text, voice and image messages, and can end the consultation. onCreate reads the
 * ConsultationBean from the intent, builds the views and the adapter, and starts a ChatTask with
 * -1 for the first page. Pulling the list fetches older or newer pages, using consultRecordId_old
 * and consultRecordId_new as cursors. Each outgoing message is added as a row in state 1 first,
 * and SendTask then saves it and marks it 0 or 2. Images go through UploadImage and voice through
 * MessageVoiceUtils before reaching SendTask. A timer running TIP_TIME after the last "041"
 * message either reloads the chat or is replaced by a local "051" tip row.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.PasteEditText;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.RecordMessageAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationEndBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationInfoVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.MessageVoiceUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.multiphotopicker.MultiPhotoPicker;
import com.hyphenate.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConsultationInfoAct extends BaseActivity implements View.OnClickListener, MessageVoiceUtils.HandleAdapter {
    /**
     * Set in onCreate and cleared in onDestroy, so it points at the open chat screen only while
     * one exists.
     */
    public static ConsultationInfoAct activityInstance = null;
    private PullToRefreshListView listView;
    private RecordMessageAdapter adapter;
    private LinearLayout more;
    private RelativeLayout rel_end, rel_begin, rel_endtime;
    private LinearLayout bar_bottom;
    private TextView tv_endtime;
    private Button btnMore;
    MessageVoiceUtils mVoiceUtils;
    /**
     * Identity of the sending side, taken from the first row of the first page in ChatTask.
     * SendTask, EndTask and every new row read it, so it stays unset until that first page has
     * loaded.
     */
    private String OperateUser, OperateUserName, OperateUserPicture;
    ConsultationBean consultationBean;
    private RelativeLayout edittext_layout;
    private View buttonSetModeKeyboard;
    private LinearLayout emojiIconContainer;
    private LinearLayout btnContainer;
    private View iv_emoticons_normal;
    private View iv_emoticons_checked;
    private PasteEditText mEditTextContent;
    private View buttonSetModeVoice;
    private View buttonSend;
    private LinearLayout buttonPressToSpeak;
    private ImageView btn_take_photo, btn_picture;
    ChatTask chatTask;
    EndTask endTask;
    SendTask sendTask;
    private String teamId;
    /**
     * Paging cursors. The old cursor is the record id of the earliest loaded row and feeds
     * pull-down. The new cursor is the id of the latest row and feeds pull-up; each successful
     * send also advances it.
     */
    Long consultRecordId_old, consultRecordId_new;
    List<ConsultationListVo> messages;
    FamilymenberVo family;
    QuerySignInfoVo.DocInfoBean docInfoBean;
    /**
     * When gotype is 1, family and docInfoBean come from the intent and both back paths return to
     * ConsultationHistoryAct. phototype is 1 for the camera button and 2 for the album button, so
     * a later permission grant knows which action to resume.
     */
    int gotype, phototype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_info);
        // Runtime permission requests exist only from Android 6.0 (M) on; older versions grant
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermission();
        }
        PathUtil.getInstance().initDirs(null, "pub", baseContext);
        // The order matters. initIntent must run before findView, because findView and setdata
        // read consultationBean.status. initAdapter needs the list view. initRecord comes last
        // because it hands the recorder to the adapter.
        activityInstance = this;
        initIntent();
        findView();
        setdata();
        initAdapter();
        chatTask = new ChatTask();
        // A cursor of -1 asks for the first page; ChatTask treats it as the initial load that
        // fills both cursors and the operator fields.
        chatTask.execute(-1L, true);
        initRecord();
    }

    private void initIntent() {
        // The starting intent must carry the serializable "consultionbean" extra, because every
        // request on this screen reads its serviceRecordId and targetId.
        consultationBean = (ConsultationBean) getIntent().getExtras().getSerializable("consultionbean");
        gotype = getIntent().getIntExtra("gotype", 0);
        if (gotype == 1) {
            family = (FamilymenberVo) getIntent().getExtras().getSerializable("family");
            docInfoBean = (QuerySignInfoVo.DocInfoBean) getIntent().getExtras().getSerializable("docInfoBean");
        }
    }

    @Override
    public void onBackPressed() {
        // Same choice as the action bar back button. With gotype 1 it reopens the history screen
        // with the same family and doctor and finishes. Otherwise it broadcasts the refresh action
        // so a listening list screen can reload, then goes back normally.
        if (gotype == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("family", family);
            bundle.putSerializable("docInfoBean", docInfoBean);
            IntentHelper.openClass(this, ConsultationHistoryAct.class, bundle);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setAction("com.dallavan.hcn.pub.activity.consultation.refresh");
            sendBroadcast(intent);
            super.onBackPressed();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                if (gotype == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    IntentHelper.openClass(ConsultationInfoAct.this, ConsultationHistoryAct.class, bundle);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.hcn.pub.activity.consultation.refresh");
                    sendBroadcast(intent);
                    back();
                }
            }
        });
        // The end-consultation action appears only while the status is "01" or "02"; for any other
        // status the action bar has no such button.
        if ("01".equals(consultationBean.status) || "02".equals(consultationBean.status)) {
            actionBar.setRefreshTextView("结束咨询", new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    MobclickAgent.onEvent(mContext, "kInteractionEndJMKey");
                    // EndTask runs only from the confirm button; cancelling does nothing.
                    showDialogConsulation("结束此次咨询？", "确定已得到回复结束此次咨询",
                            "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    endTask = new EndTask();
                                    endTask.execute();
                                }
                            }, null);
                }
            });
        }
        listView = (PullToRefreshListView) getView(R.id.list);
        // BOTH lets pull-down load older records and pull-up load newer ones, as wired in
        // initAdapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        rel_end = (RelativeLayout) getView(R.id.rel_end);
        rel_begin = (RelativeLayout) getView(R.id.rel_begin);
        rel_endtime = (RelativeLayout) getView(R.id.rel_endtime);
        bar_bottom = (LinearLayout) getView(R.id.bar_bottom);
        tv_endtime = (TextView) getView(R.id.tv_endtime);

        mEditTextContent = (PasteEditText) getView(R.id.et_sendmessage);
        edittext_layout = (RelativeLayout) getView(R.id.edittext_layout);
        buttonSetModeVoice = (View) getView(R.id.btn_set_mode_voice);
        buttonSetModeKeyboard = (View) getView(R.id.btn_set_mode_keyboard);
        buttonPressToSpeak = (LinearLayout) getView(R.id.btn_press_to_speak);
        btnContainer = (LinearLayout) getView(R.id.ll_btn_container);
        buttonSend = (View) getView(R.id.btn_send);
        btnMore = (Button) getView(R.id.btn_more);
        btn_take_photo = (ImageView) getView(R.id.btn_take_photo);
        btn_picture = (ImageView) getView(R.id.btn_picture);
        iv_emoticons_normal = (View) getView(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (View) getView(R.id.iv_emoticons_checked);

        addClickEffect(buttonSetModeVoice);
        addClickEffect(buttonSetModeKeyboard);
        addClickEffect(btnMore);
        addClickEffect(btn_take_photo);
        addClickEffect(btn_picture);

        more = (LinearLayout) getView(R.id.more);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);

        // The input frame switches between its active and normal background as the text field
        // gains or loses focus.
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
                } else {
                    edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);
                }

            }
        });
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field closes the more panel, the emoji panel and the button
                // container so the keyboard has the space.
                edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
            }
        });
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while there is text; otherwise the more button
                // takes its place. Clearing the field in sendText therefore brings the more button
                // back.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setdata() {
        // Status "08" shows the ended layout with the stored end time and ender's name and hides
        // the input bar; every other status shows the input bar.
        if ("08".equals(consultationBean.status)) {
            rel_begin.setVisibility(View.GONE);
            bar_bottom.setVisibility(View.GONE);
            rel_end.setVisibility(View.VISIBLE);
            rel_endtime.setVisibility(View.VISIBLE);
            tv_endtime.setText(consultationBean.endTime + " " + consultationBean.endUserName + "结束此次咨询");
        } else {
            rel_begin.setVisibility(View.VISIBLE);
            bar_bottom.setVisibility(View.VISIBLE);
            rel_end.setVisibility(View.GONE);
            rel_endtime.setVisibility(View.GONE);
        }
    }

    protected void initAdapter() {
        // The adapter starts without rows; ChatTask fills it once the first page arrives.
        adapter = new RecordMessageAdapter(this, null, consultationBean, gotype);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                chatTask = new ChatTask();
                // Before the first page has loaded this cursor is still null. ChatTask turns null
                // into -1, so a pull then behaves like a first-page load.
                chatTask.execute(consultRecordId_old, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                chatTask = new ChatTask();
                chatTask.execute(consultRecordId_new, false);
            }
        });
        listView.setOnScrollListener(new ListScrollListener());
        adapter.refreshSelectLast();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard and all bottom panels. Returning false
                // leaves the touch to the list, so scrolling still works.
                hiddenKeybord();
                more.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object obj, final int position) {
                final ConsultationListVo bean = (ConsultationListVo) adapter.getItem(position);
                // Tapping a row's status marker offers to resend that row; tapping any other
                // reported part opens the row's image file in the viewer.
                if (view.getId() == R.id.msg_status) {
                    showDialog(null, "确定重发该信息?", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row is marked as sending again. Voice ("02") and image ("03")
                            // rows are resent only if they still have a file path, and text ("01")
                            // rows always are. Rows of other types only get their state changed
                            // and redrawn.
                            bean.state = 1;
                            if ("03".equals(bean.getContentType()) || "02".equals(bean.getContentType())) {
                                String path = bean.getVoiceImageFile();
                                if (!StringUtil.isEmpty(path)) {
                                    sendTask = new SendTask();
                                    sendTask.execute(bean, position);
                                }
                            } else if ("01".equals(bean.getContentType())) {
                                sendTask = new SendTask();
                                sendTask.execute(bean, position);
                            }
                            adapter.refreshSeekTo(position);
                        }
                    }, null);
                } else {
                    showImage(view, ((ConsultationListVo) obj).getVoiceImageFile());
                }
            }
        });
    }

    private void initRecord() {
        // Recordings are grouped under the service record id. The record callback receives the
        // audio path in msg.obj and the duration in msg.what.
        mVoiceUtils = new MessageVoiceUtils(this)
                .setChatName(consultationBean.serviceRecordId + "")
                .setRecordListener(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String audioPath = msg.obj.toString();
                        int duration = msg.what;
                        LogCat.w("录音文件=" + audioPath + "时长=" + duration);

                        final ConsultationListVo bean = new ConsultationListVo();
                        bean.setServiceRecordId(consultationBean.serviceRecordId);
                        bean.setContentType("02");
                        bean.setVoiceImageFile(audioPath);
                        bean.setOperaterType("041");
                        bean.setOperateUserName(OperateUserName);
                        bean.setOperateUserPicture(OperateUserPicture);
                        bean.setOperateUser(OperateUser);
                        bean.setOperateTime(TimeUtil.getNowDay1());
                        bean.setTargetType("031");
                        bean.setTargetUser(consultationBean.targetId);
                        bean.setState(1);

                        adapter.addItem(bean);
                        // The new row is last, so its index is count - 1. SendTask gets that index
                        // but writes the reply into the row object itself.
                        final int position = adapter.getCount() - 1;
                        adapter.refreshSelectLast();
                        // The voice file is uploaded first; the chat record is saved only after
                        // the upload succeeds.
                        uploadAudio(bean, position);
                        return false;
                    }
                }).build();
        adapter.setVoiceUtils(mVoiceUtils);
    }

    public void uploadAudio(ConsultationListVo mBean, final int position) {
        mVoiceUtils.uploadAudio(mBean, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 1 carries the uploaded row on to SendTask. On any other outcome the
                // list is just redrawn, and this code leaves the row's state unchanged.
                if (msg.what == 1) {
                    ConsultationListVo bean = (ConsultationListVo) msg.obj;
                    sendTask = new SendTask();
                    sendTask.execute(bean, position);
                } else {
                    adapter.refresh();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                MobclickAgent.onEvent(mContext, "kInteractionHandInJMKey");
                String s = mEditTextContent.getText().toString();
                sendText(s, "01");
                break;
            case R.id.btn_take_photo:
                MobclickAgent.onEvent(mContext, "kInteractionPictureJMKey");
                phototype = 1;
                // The camera branch checks the permission first. With it granted, it makes the
                // temp image folder and opens the camera with a file name built from the current
                // time. The same steps repeat in onRequestPermissionsResult after a grant.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    String photoPath = "dalroro/.temp/images";
                    String savePath = PhotoPicker.mkdir(photoPath);
                    // An empty path means the folder could not be made, so the camera is not
                    // opened.
                    if (TextUtils.isEmpty(savePath)) {
                        showToast("无法保存照片，请检查SD卡是否挂载");
                        break;
                    }
                    String fileName = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms") + ".jpeg";
                    PhotoPicker.openCameraPicker(this, savePath, fileName);
                } else {
                    String[] perms = new String[]{Manifest.permission.CAMERA};
                    // Request code 7 is shared with the album button; phototype tells the two
                    // apart when the result comes back.
                    ActivityCompat.requestPermissions(this, perms, 7);
                }
                break;
            case R.id.btn_picture:
                MobclickAgent.onEvent(mContext, "kInteractionPictureJMKey");
                phototype = 2;
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // With permission already held, the single-photo PhotoPicker opens and returns
                    // through REQUEST_ALBUM. After a fresh grant, MultiPhotoPicker opens instead
                    // and returns through SELECT_PHOTO; onActivityResult handles both.
                    PhotoPicker.openPhotoPicker(this);
                } else {
                    String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, perms, 7);
                }
                break;
            case R.id.btn_set_mode_voice:
                MobclickAgent.onEvent(mContext, "kInteractionVoiceJMKey");
                setModeVoice(view);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 7 is the camera request of the photo button and the storage request of the album
        // button. phototype records which button asked, so a grant resumes that same action.
        if (requestCode == 7) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (phototype == 1) {
                    String photoPath = "dalroro/.temp/images";
                    String savePath = PhotoPicker.mkdir(photoPath);
                    if (TextUtils.isEmpty(savePath)) {
                        showToast("无法保存照片，请检查SD卡是否挂载");
                        return;
                    }
                    String fileName = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms") + ".jpeg";
                    PhotoPicker.openCameraPicker(this, savePath, fileName);
                } else if (phototype == 2) {
                    MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片", 4);
                }
            } else {
                // This denial message is shown for request code 7 whether the camera or the album
                // asked.
                Toast.makeText(this, "关闭相机权限会影响照相，相册功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 11) {
            // Codes 11, 12 and 13 come from showPermission at start-up and only need a notice when
            // they are denied; nothing is retried.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is handled whatever the result code is, an album one only with RESULT_OK.
        // The thumbnail step runs before the empty-path check, and only a non-empty result is
        // uploaded.
        if (requestCode == PhotoPicker.REQUEST_CAMERA
                || (requestCode == PhotoPicker.REQUEST_ALBUM
                && resultCode == RESULT_OK)) {
            // The picked or captured image is reduced to a thumbnail before upload, and only one
            // upload is started.
            String newPath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            newPath = ImageUtils.getThumbnails(newPath, "", 1);
            if (!TextUtils.isEmpty(newPath)) {
                UploadImage uploadImage = new UploadImage();
                uploadImage.execute(newPath);
            }
        } else if (requestCode == MultiPhotoPicker.SELECT_PHOTO && resultCode == RESULT_OK) {
            List<PhotoBean> selectedPhotos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            // A missing or empty selection shows a failure message and uploads nothing.
            if (selectedPhotos == null || selectedPhotos.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }
            BitmapFactory.Options option = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image size without loading pixels. An outWidth of
            // 0 or less means the file could not be decoded, and that photo is skipped.
            option.inJustDecodeBounds = true;
            for (PhotoBean photoBean : selectedPhotos) {
                BitmapFactory.decodeFile(photoBean.imagePath, option);
                if (option.outWidth > 0) {
                    int Quality;
                    // Quality is 0 when either side is larger than the screen and 1 otherwise. For
                    // example, a 4000×3000 photo on a 1080×1920 screen exceeds the height and gets
                    // 0, while an 800×600 photo gets 1.
                    if (option.outHeight > getScreenHeight(baseContext) || option.outWidth > getScreenWidth(baseContext)) {
                        Quality = 0;
                    } else {
                        Quality = 1;
                    }
                    photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", Quality);
                    // Each selected photo is uploaded on its own, and each successful upload
                    // becomes its own chat message through sendText.
                    UploadImage uploadImage = new UploadImage();
                    uploadImage.execute(photoBean.imagePath);
                }
            }
        }
    }

    /**
     * Builds a pending row from the current operator and the consultation's target. The row is
     * shown at once in state 1, and SendTask is then started for it. Empty content is ignored.
     * Type "01" stores the text in content; any other type (image "03" from UploadImage) stores
     * the value in voiceImageFile instead.
     */
    public void sendText(String content, String type) {
        if (content.length() > 0) {
            final ConsultationListVo bean = new ConsultationListVo();
            bean.setServiceRecordId(consultationBean.serviceRecordId);
            bean.setContentType(type);
            if ("01".equals(type)) {
                bean.setContent(content);
            } else {
                bean.setVoiceImageFile(content);
            }
            bean.setOperaterType("041");
            bean.setOperateUserName(OperateUserName);
            bean.setOperateUserPicture(OperateUserPicture);
            bean.setOperateUser(OperateUser);
            bean.setOperateTime(TimeUtil.getNowDay1());
            bean.setTargetType("031");
            bean.setTargetUser(consultationBean.targetId);
            bean.setState(1);

            adapter.addItem(bean);
            final int position = adapter.getCount() - 1;
            adapter.refreshSelectLast();
            // The field is cleared for image sends as well, so any text being typed when an upload
            // finishes is lost.
            mEditTextContent.setText("");
            sendTask = new SendTask();
            sendTask.execute(bean, position);
        }
    }

    public void showImage(View view, String img_url) {
        // The row holds a file name relative to the server's upload folder, so the full address is
        // built here before opening the viewer.
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", "https://app.hospital.example/hcn-web/upload/" + img_url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * Switches to voice input. The text frame and more panel are hidden, the press-to-speak bar is
     * shown, and the tapped voice button hides itself so the keyboard button can take its place.
     */
    public void setModeVoice(View view) {
        hiddenKeybord();
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of setModeVoice. It brings the text field back with focus and picks send or more
     * from whether the field already has text, matching the text watcher's rule.
     */
    public void setModeKeyboard(View view) {
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap on a hidden panel hides the keyboard and opens it with the buttons. A tap while the
     * emoji panel is open switches back to the buttons. Otherwise the tap closes the panel.
     */
    public void toggleMore(View view) {
        if (more.getVisibility() == View.GONE) {
            hiddenKeybord();
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }

    public void editClick(View v) {
        // Jumps to the last row so the newest messages are visible while typing.
        listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves one chat record on the server and writes the outcome back into that row. The params
     * are the row and its Integer position.
     */
    private class SendTask extends AsyncTask<Object, Void, ResultModel<ConsultationListVo>> {
        /**
         * Both fields are set in doInBackground and read in onPostExecute, which runs after it.
         */
        int position;
        ConsultationListVo sentBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConsultationListVo> doInBackground(Object... params) {
            ConsultationListVo bean = (ConsultationListVo) params[0];
            sentBean = bean;
            position = (Integer) params[1];
            ArrayList<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            if ("01".equals(bean.getContentType())) {
                // Text is trimmed, stripped of line breaks and URL-encoded. For example, "
                // hi\nthere " becomes "hi\nthere", then "hithere".
                map.put("content", URLEncoder.encode(bean.getContent().trim().replaceAll("\n", "")));
            } else {
                // Other types send only the relative file name. The upload base address is cut off
                // if present, so an image file id passes through unchanged.
                map.put("voiceImageFile", bean.getVoiceImageFile().replace("https://app.hospital.example/hcn-web/upload/", ""));
            }
            map.put("contentType", bean.getContentType());
            map.put("operateUser", OperateUser);
            map.put("operaterType", "041");
            map.put("operateUserName", OperateUserName);
            map.put("serviceRecordId", consultationBean.serviceRecordId);
            map.put("targetType", "031");
            map.put("targetUser", consultationBean.targetId);
            list.add(map);
            return HttpApi2.parserData(ConsultationListVo.class, "*.jsonRequest",
                    "pcn.imChatService", "saveChatRecord", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationListVo> result) {
            super.onPostExecute(result);
            // The row is the same object that was sent, so rows inserted or removed before the
            // reply arrives do not change which row this is.
            ConsultationListVo bean = sentBean;
            if (result != null) {
                // statue 1 with data means saved. The row gets the server's record id and time and
                // moves to state 0, and the newer-page cursor advances. Any tip row is removed,
                // and the TIP_TIME timer restarts from this message.
                if (result.statue == 1) {
                    ConsultationListVo message = result.data;
                    if (message != null) {
                        consultRecordId_new = message.consultRecordId;
                        bean.setConsultRecordId(message.consultRecordId);
                        bean.state = 0;
                        bean.setOperateTime(message.operateTime);
                        clearTip();
                        if (null != mTimerTask) {
                            mTimerTask.cancel();
                        }
                        Timer timer = new Timer();
                        mTimerTask = new MyTimerTask();
                        timer.schedule(mTimerTask, TIP_TIME);
                    } else {
                        showToast("留言发送失败~");
                        // Every failure path marks the row with state 2. The resend dialog in
                        // initAdapter later sets it back to 1.
                        bean.state = 2;
                    }
                } else {
                    showToast("留言发送失败~");
                    bean.state = 2;
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                bean.state = 2;
            }
            // The row was changed in place, so a redraw is enough to show its new state.
            adapter.refresh();
        }
    }

    private class ChatTask extends AsyncTask<Object, Void, ResultModel<ConsultationInfoVo>> {
        /**
         * Set from the params in doInBackground and read in onPostExecute to decide where the page
         * goes.
         */
        boolean loadHistory;
        Long consultRecordId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any pending reload timer is cancelled before the request; onPostExecute may schedule
            // a fresh one.
            if (null != mTimerTask) {
                mTimerTask.cancel();
            }
        }

        @Override
        protected ResultModel<ConsultationInfoVo> doInBackground(Object... params) {
            // A null cursor, which pull-to-refresh can pass before the first load, is treated the
            // same as -1.
            consultRecordId = params[0] == null ? -1L : (Long) params[0];
            loadHistory = (boolean) params[1];
            ArrayList<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // Only a real cursor sends consultRecordId and loadHistory. With -1 the server gets
            // just the service record id and a page size of 20.
            if (consultRecordId != -1) {
                map.put("consultRecordId", consultRecordId);
                map.put("loadHistory", loadHistory);
            }
            map.put("serviceRecordId", consultationBean.serviceRecordId);
            map.put("pageSize", 20);
            list.add(map);
            return HttpApi2.parserData(ConsultationInfoVo.class, "*.jsonRequest",
                    "pcn.imChatService", "qryChatRecordData", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationInfoVo> result) {
            super.onPostExecute(result);
            listView.onRefreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    teamId = result.data.extData.teamId;
                    messages = result.data.rows;
                    if (!isEmpty(messages)) {
                        // There are three cases. A history load puts older rows on top and moves
                        // the old cursor. A newer load appends rows and moves the new cursor. A -1
                        // load adds the page and sets both cursors.
                        if (consultRecordId != -1) {
                            if (loadHistory) {
                                consultRecordId_old = messages.get(0).consultRecordId;
                                adapter.insertItems(messages, 0);
                                adapter.refreshSeekTo(0);
                            } else {
                                consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
                                adapter.insertItems(messages, adapter.getCount());
                                adapter.refreshSeekTo(adapter.getCount());
                            }
                        } else {
                            consultRecordId_old = messages.get(0).consultRecordId;
                            consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
                            adapter.addItems(messages);
                            adapter.refreshSeekTo(adapter.getCount());
                            // The sender identity comes from the first row. If that row's
                            // operaterType is "041", its operate fields are used; otherwise its
                            // target fields are used. Either way the identity is the "041" side of
                            // the chat.
                            if ("041".equals(messages.get(0).operaterType)) {
                                OperateUser = messages.get(0).operateUser;
                                OperateUserName = messages.get(0).operateUserName;
                                OperateUserPicture = messages.get(0).operateUserPicture;
                            } else {
                                OperateUser = messages.get(0).targetUser;
                                OperateUserName = messages.get(0).targetUserName;
                                OperateUserPicture = messages.get(0).targetUserPicture;
                            }
                        }
                        // Tip check on the last row of this page. Its time is parsed as
                        // "yyyy-MM-dd HH:mm:ss", and the rest applies only when that row's
                        // operaterType is "041". If it is older than TIP_TIME (300000 ms, five
                        // minutes), a local "051" tip row is added. Otherwise a reload is
                        // scheduled for the remaining time: a message sent 120000 ms ago gives a
                        // timer of 180000 ms.
                        if (messages.size() > 0) {
                            ConsultationListVo lastVo = messages.get(messages.size() - 1);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date;
                            if (lastVo != null) {
                                try {
                                    if (!StringUtils.isEmpty(lastVo.getOperateTime())) {
                                        date = formatter.parse(lastVo.getOperateTime());
                                        long dff = System.currentTimeMillis() - date.getTime();
                                        if (lastVo.getOperaterType().equals("041")) {
                                            if (dff > TIP_TIME) {
                                                ConsultationListVo bean = new ConsultationListVo();
                                                bean.setContentType("01");
                                                bean.setOperaterType("051");
                                                adapter.addItem(bean);
                                            } else {
                                                if (null != mTimerTask) {
                                                    mTimerTask.cancel();
                                                }
                                                Timer timer = new Timer();
                                                mTimerTask = new MyTimerTask();
                                                timer.schedule(mTimerTask, TIP_TIME - dff);
                                            }
                                        }
                                    }
                                } catch (ParseException e) {
                                    // An unparseable time skips the tip check for this page and
                                    // only logs the error.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // An empty page shows a no-more-records message and leaves the list as it
                        // was.
                        showToast("没有更多咨询记录");
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class EndTask extends AsyncTask<String, Void, ResultModel<ConsultationEndBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationEndBean> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // The end request sends the service record id as eId and the current operator as
            // mpiId.
            map.put("eId", consultationBean.serviceRecordId);
            map.put("mpiId", OperateUser);
            list.add(map);
            return HttpApi2.parserData(ConsultationEndBean.class, "*.jsonRequest",
                    "pcn.imChatService", "endChatService", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationEndBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                ConsultationEndBean bean = result.data;
                if (result.statue == 1) {
                    // On success the screen switches to the ended layout, the same one setdata
                    // shows for status "08". The end action is hidden, the end time comes from the
                    // server with the current operator's name, and the refresh broadcast tells
                    // other screens to reload.
                    actionBar.actionShow(false);
                    rel_begin.setVisibility(View.GONE);
                    bar_bottom.setVisibility(View.GONE);
                    rel_end.setVisibility(View.VISIBLE);
                    rel_endtime.setVisibility(View.VISIBLE);
                    tv_endtime.setText(bean.endTime + " " + OperateUserName + "结束此次咨询");
                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.hcn.pub.activity.consultation.refresh");
                    sendBroadcast(intent);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "结束咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            // A null path returns null without a request, which onPostExecute reports as an upload
            // failure.
            if (params[0] != null && params[0] != "") {
                return HttpApi.postImage(ImageUpdataBean.class, "https://app.hospital.example/hcn-web/hcn//uploadpic", params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    // The server's file id becomes an image message of type "03" through the
                    // normal send path.
                    sendText(bean.fileId + "", "03");
                } else {
                    showToast("上传失败");
                }
            } else {
                showToast("上传失败");
            }
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The timer runs on its own thread, so it only posts a message; the handler then
            // starts the reload on the thread that owns the handler.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 1, from MyTimerTask, reloads the first page with -1. That reload runs the tip
            // check again against the newest row.
            if (msg.what == 1) {
                chatTask = new ChatTask();
                chatTask.execute(-1L, true);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityInstance = null;
        // Stops any voice message that is still playing when the screen closes.
        mVoiceUtils.stopPlay();
    }

    @Override
    public void stopAnim() {
        // Callback from MessageVoiceUtils that stops the playing animation in the adapter.
        adapter.stopAnmin();
    }

    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_TOUCH_SCROLL:
                    // Starting a drag on the list hides the keyboard; idle and fling states need
                    // nothing.
                    hiddenKeybord();
                    break;
                case SCROLL_STATE_IDLE:
                    break;
                case SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    // Wait time after the user's last message before a tip is shown or the chat is reloaded
    private final long TIP_TIME = 300000L;

    private void openkeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so this shows the keyboard only if it is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    public static boolean isEmpty(List<?> list) {
        // A null list counts as empty, so callers need no separate null check.
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    private void showPermission() {
        // Each permission is requested on its own with code 11, 12 or 13, matching the branches in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(this, perms, 11);
        }
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, perms, 12);
        }
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, perms, 13);
        }
    }

    private void clearTip() {
        // Looks for rows of operaterType "051", the local tip rows. Only the last match is removed
        // from the list returned by getAllList, and the adapter is then notified.
        List<ConsultationListVo> list = adapter.getAllList();
        ConsultationListVo remove = null;
        if (list != null) {
            for (ConsultationListVo vo : list) {
                if ("051".equals(vo.getOperaterType())) {
                    remove = vo;
                }
            }
            if (remove != null) {
                list.remove(remove);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the one pending reload timer; each scheduling path cancels it before replacing it.
     */
    MyTimerTask mTimerTask;
}
