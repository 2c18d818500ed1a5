/*
 * Collects three certification pictures (front, reverse, and appearance) from the camera or the
 * gallery, uploads each one, and lets the user continue only after all three succeed. A tap on a
 * slot records its number in type and opens a choice dialog. The chosen source requests
 * permissions and starts an activity for a result. onActivityResult turns the result into a
 * compressed file path and starts UpLoadTask for that slot. The task stores the server's reply in
 * the matching field of the activity's begProveVo, which the phone step later submits. It also
 * sets the slot's success flag, which the submit button checks.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class LSeaPictureFragment extends BasisFragment {
    /**
     * Kept in a field so the dialog's own callbacks can dismiss it after they act.
     */
    private LSeaPhotoDiaLog dialog;
    /**
     * Slot number of the picture being taken: 1 is front, 2 is reverse and 3 is appearance. Click
     * listeners set it before the dialog opens, and onActivityResult reads it again, so it must
     * not change while the camera or gallery is open.
     */
    private int type;
    //立即提交
    private TextView tv_click;
    //三张图区域
    private LinearLayout ll_front, ll_appearance, ll_reverse;
    //三张图
    private ImageView iv_front, iv_appearance, iv_reverse;
    //后台请求的异步线程
    private UpLoadTask task = null;
    //三个UUID，区分图片记录
    private String frontUUID = null;
    private String reverseUUID = null;
    /**
     * Each UUID is created on the first upload to its slot and reused afterwards, so retaking a
     * picture uploads it again under the same id.
     */
    private String appearanceUUID = null;
    //获取整个View
    private View view;
    //图片是否成功上传标志
    private boolean front_boolean = false;
    private boolean reverse_boolean = false;
    /**
     * These flags are set only by UpLoadTask results; the submit button requires all three to be
     * true.
     */
    private boolean appearance_boolean = false;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Picture_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Picture_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取整个View
        view = inflater.inflate(R.layout.fragment_lsea_picture, null);
        //展示数据实例化
        tv_click = (TextView) view.findViewById(R.id.tv_click_phone);
        iv_front = (ImageView) view.findViewById(R.id.iv_front);
        iv_reverse = (ImageView) view.findViewById(R.id.iv_reverse);
        iv_appearance = (ImageView) view.findViewById(R.id.iv_appearance);
        ll_front = (LinearLayout) view.findViewById(R.id.ll_front);
        ll_reverse = (LinearLayout) view.findViewById(R.id.ll_reverse);
        ll_appearance = (LinearLayout) view.findViewById(R.id.ll_appearance);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = null;
        //从相册返回的数据
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // The gallery returns a content URI, and the file path is read from its MediaStore
                // DATA column; a null cursor, an empty cursor or a missing column leaves filePath
                // null, so nothing is uploaded.
                Uri images = data.getData();
                //将获取到的uri变成文件路径
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContext().getContentResolver().query(images, filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                if (filePath != null) {
                    // Both sources go through the same compression step, and the upload uses the
                    // returned path instead of the original file.
                    filePath = LSeaImageUtils.compressImageAndDrawTextToRightBottom(getContext(), filePath);
                }
            }
            //从相机返回的数据
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    LSeaLogUtils.e("没有相片返回");
                } else {
                    // The camera activity passes the saved file path back in the "return_path"
                    // extra.
                    filePath = data.getStringExtra("return_path");
                    filePath = LSeaImageUtils.compressImageAndDrawTextToRightBottom(getContext(), filePath);
                }
            }
        }
        // A cancelled pick, a missing path or a result code other than OK leaves filePath null, so
        // no upload starts.
        if (filePath != null) {
            String uuid = null;
            //赋值三个UUID，分别记录
            if (type == 1) {
                if (frontUUID == null) {
                    frontUUID = LSeaDataUtils.getUuId();
                }
                uuid = frontUUID;
            } else if (type == 2) {
                if (reverseUUID == null) {
                    reverseUUID = LSeaDataUtils.getUuId();
                }
                uuid = reverseUUID;
            } else if (type == 3) {
                if (appearanceUUID == null) {
                    appearanceUUID = LSeaDataUtils.getUuId();
                }
                uuid = appearanceUUID;
            }
            // The current slot goes into the task, which keeps its own copy of it for when the
            // result arrives.
            task = new UpLoadTask(type, uuid, filePath);
            task.execute();
        }
    }

    @Override
    public void loadData() {
        //点击了拍照上传zhengm
        ll_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot's container and its image view set the same number, so tapping either
                // one opens the same choice dialog.
                type = 1;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });
        //点击了拍照上传fanmian
        ll_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });
        //点击了拍照上传fengtai
        ll_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });

        //点击了iv显示zhengm
        iv_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });
        //点击了iv显示fanmian
        iv_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });
        //点击了iv显示fengtai
        iv_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否三张都已经上传
                if (!front_boolean) {
                    ((LSeaCertificationActivity) getContext()).showToast("请上传证件正面");
                } else if (!reverse_boolean) {
                    ((LSeaCertificationActivity) getContext()).showToast("请上传证件反面");
                } else if (!appearance_boolean) {
                    ((LSeaCertificationActivity) getContext()).showToast("请上露脸持证照");
                } else {
                    //发送给activity单击事件，通知下级切换
                    MobclickAgent.onEvent(getContext(), "muser_verifyphone_click");
                    // Only when all three uploads have succeeded does the click go to the activity
                    // so it can move to the next step.
                    callbackActivityWhenFragmentItemClick(v, null);
                }
            }
        });
    }

    @Override
    public void resetData() {

    }

    /**
     * 方法说明:弹出选择框
     */
    private void showCamera() {
        // Each dialog option closes the dialog after starting its action; delListener only closes
        // it.
        dialog = new LSeaPhotoDiaLog(getContext(), new LSeaPhotoDiaLog.OnClickListener() {
            @Override
            public void cameraListener() {
                takePhoto();
                dialog.dismiss();
            }

            @Override
            public void photoListener() {
                photoAlbum();
                dialog.dismiss();
            }

            @Override
            public void delListener() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 方法说明:拍照需要权限
     */
    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        ((BasisActivity) getContext())
                .mRxPermissions
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // With RxPermissions, a request for several permissions emits true only
                        // when all of them are granted.
                        if (aBoolean) {
                            if (LSeaDataUtils.checkSDCard()) {
                                // The camera activity receives the slot number and reports back
                                // under request code 1.
                                Intent intent = new Intent(getActivity(), LSeaCameraActivity.class);
                                intent.putExtra("type", type);
                                startActivityForResult(intent, 1);
                            } else {
                                ((LSeaCertificationActivity) getContext()).showToast("SD卡不可用!");
                            }

                        } else {
                            ((LSeaCertificationActivity) getContext()).showToast("权限被拒绝，请手动开启权限");
                        }

                    }
                });
    }

    /**
     * 方法说明:从相册选择图片
     */
    @SuppressLint("SimpleDateFormat")
    private void photoAlbum() {
        ((BasisActivity) getContext()).mRxPermissions
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // The gallery picker is started with request code 2, which
                            // onActivityResult resolves to a file path.
                            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(galleryIntent, 2);
                        } else {
                            ((LSeaCertificationActivity) getContext()).showToast("权限被拒绝，请手动开启权限");
                        }
                    }
                });
    }

    /**
     * 方法说明:后台请求的异步线程
     */
    class UpLoadTask extends AsyncTask<String, Void, String> {
        private String uuid;
        private String fileUrl;
        //记录ytpe，区分哪一张图上传了
        private int type;

        /**
         * The constructor takes the slot, the UUID and the file path, and the task uses them both
         * for the upload and for choosing which fields to update.
         */
        public UpLoadTask(int type, String Uuid, String file) {
            this.uuid = Uuid;
            this.fileUrl = file;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //显示背景等待框
            ((LSeaCertificationActivity) getContext()).showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // The upload runs off the main thread; the returned string is either the failure code
            // "200005" or the value stored into begProveVo.
            return LSeaBasisClient.postFile(uuid,fileUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached to a context, the method returns before it
            // touches the activity or the views.
            if (getContext() == null) {
                return;
            }
            //上传失败
            if (result.equals("200005")) {
                LSeaLogUtils.e("200005");
                ((LSeaCertificationActivity) getContext()).showToast("图片上传失败，请重试！");
                // A failed upload clears the slot's flag, so an earlier success for the same slot
                // no longer counts toward submission.
                if (type == 1) {
                    front_boolean = false;
                } else if (type == 2) {
                    reverse_boolean = false;
                } else if (type == 3) {
                    appearance_boolean = false;
                }
                //上传成功
            } else {
                LSeaLogUtils.e(fileUrl);
                //显示图片，记录上传返回值
                if (type == 1) {
                    front_boolean = true;
                    ((LSeaCertificationActivity) getActivity()).begProveVo.figurepic = result;
                    LSeaImageUtils.img(getContext(), "file://" + fileUrl, iv_front, 133, 80);
                } else if (type == 2) {
                    reverse_boolean = true;
                    ((LSeaCertificationActivity) getActivity()).begProveVo.nationalpic = result;
                    LSeaImageUtils.img(getContext(), "file://" + fileUrl, iv_reverse, 133, 80);
                } else if (type == 3) {
                    appearance_boolean = true;
                    ((LSeaCertificationActivity) getActivity()).begProveVo.facepic = result;
                    LSeaImageUtils.img(getContext(), "file://" + fileUrl, iv_appearance, 133, 80);
                }
            }
            ((LSeaCertificationActivity) getContext()).dimessLoading();
        }
    }
}
