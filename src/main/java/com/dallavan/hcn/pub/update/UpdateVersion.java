/*
 * Checks the server for a newer app version and, when one exists, shows an update dialog whose
 * confirm button starts the download thread. isUpdate must run first, because getServerVerCode
 * fills baseUpdateVo, which the dialog and downFile later read. On every path, isUpdate also
 * records the outcome as "1" or "0" under the "newUp" preference. notNewVersionShow shows a
 * separate "already latest" dialog; both dialogs are held in the builder field, which their
 * buttons dismiss.
 */
package com.dallavan.hcn.pub.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.AlertDialogWithButton;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.update.BaseUpdateVo;
import com.dallavan.hcn.pub.model.update.UpdateVo;
import com.dallavan.hcn.pub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateVersion {
    public Context context;
    String downloadDir;
    BaseUpdateVo baseUpdateVo;
    View viewDialog;
    Handler mHandler;
	AlertDialogWithButton dialogWithButton;

    public UpdateVersion(Context con, String dir, Handler mHandler) {
        context = con;
        downloadDir = dir;
        baseUpdateVo = new BaseUpdateVo();
        this.mHandler = mHandler;
    }

    /**
     * Returns true only when the server reply was parsed and its version name compares higher than
     * the installed one. UpdateVersionTask calls this from doInBackground, off the main thread.
     */
    public boolean isUpdate() {
        boolean flag = true;
        if (getServerVerCode()) {
            // Versions are compared part by part as whole numbers, so "1.10" counts as higher than "1.9".
            if (AppInfoUtil.compareVersion(baseUpdateVo.versionName, AppInfoUtil.getVersionName(context)) > 0) {
				flag = true;
				TPreferences.getInstance().setStringData("newUp", "1");
            } else {
				TPreferences.getInstance().setStringData("newUp", "0");
				flag = false;
            }
        } else {
			TPreferences.getInstance().setStringData("newUp", "0");
			flag = false;
        }
        return flag;
    }

    /**
     * Asks the "hcn.version" service's getLatestVersion method for the latest release, passing the
     * fixed app name as its only argument.
     */
    public boolean getServerVerCode() {
        List<Object> list=new ArrayList<>();
        String appName="hcn.wuzhong.patient_android";
        list.add(appName);
        ResultModel resultModel=HttpApi.parserData(UpdateVo.class,"*.jsonRequest","hcn.version", "getLatestVersion",list);
        // A status other than 1, or missing data, counts as no update and leaves baseUpdateVo
        // unchanged.
        if(resultModel.statue!=1||resultModel.data==null){
            return false;
        }
        UpdateVo updateVo=(UpdateVo) resultModel.data;
        LogUtil.i("url:https://service.example/hcn-web/"+updateVo.url);
        // These fields are what the update dialog shows and what UpdateThread downloads.
        baseUpdateVo.downUrl = updateVo.url;
        baseUpdateVo.versionName = updateVo.version;
        baseUpdateVo.description = updateVo.content;
        baseUpdateVo.updateType = updateVo.updateType;
        return true;
    }

    Dialog builder;

    public void notNewVersionShow() {
        builder = new Dialog(context, R.style.dialog_fullscreen);
		// The dialog is shown before its content view is set, so the layout is filled in while it
		// is visible.
		builder.show();
		viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_update,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, lp);
        // The shared layout holds both states; this dialog shows the "no new version" block and
        // hides the update block.
        viewDialog.findViewById(R.id.ll_nonew).setVisibility(View.VISIBLE);
		((TextView)viewDialog.findViewById(R.id.tv_tip)).setText("当前已是最新版本");
		viewDialog.findViewById(R.id.ll_hasnew).setVisibility(View.GONE);
		viewDialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						builder.dismiss();
					}
				});
    }

    public void doNewVersionUpdate() {
        builder = new Dialog(context, R.style.dialog_fullscreen);
		viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_update,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, lp);
		// This needs updateType to be set, so getServerVerCode must have succeeded first. When
		// updateType is "1", back presses cannot close the dialog and the cancel button is hidden,
		// so download is the only way out.
		if (baseUpdateVo.updateType.equals("1")) {
			builder.setCancelable(false);
			viewDialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		} else {
			viewDialog.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		}
        TextView tv_content=(TextView) viewDialog.findViewById(R.id.tv_content);
        TextView tv_version=(TextView) viewDialog.findViewById(R.id.tv_version);
        if(baseUpdateVo!=null){
            // A null or empty description falls back to a prompt asking whether to download now.
            // An empty version name leaves tv_version as the layout set it.
            if(baseUpdateVo.description!=null&&!baseUpdateVo.description.equals("")){
                tv_content.setText("更新内容："+baseUpdateVo.description);
            }else{
                tv_content.setText("是否马上下载？");
            }
            if(baseUpdateVo.versionName!=null&&!baseUpdateVo.versionName.equals("")){
                tv_version.setText("版本号："+baseUpdateVo.versionName);
            }
        }else {
            tv_content.setText("是否马上下载？");
        }
		viewDialog.findViewById(R.id.ll_hasnew).setVisibility(View.VISIBLE);
		viewDialog.findViewById(R.id.ll_nonew).setVisibility(View.GONE);
		viewDialog.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						builder.dismiss();
					}
				});
		viewDialog.findViewById(R.id.tv_sure).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// The download starts before the dialog closes, and downFile returns at
						// once because the work runs on UpdateThread.
						downFile();
						builder.dismiss();
					}
				});
		builder.show();
    }

    public void downFile() {
        UpdateThread updateTh = new UpdateThread(context, downloadDir,
                baseUpdateVo, mHandler);
        updateTh.start();
    }
}
