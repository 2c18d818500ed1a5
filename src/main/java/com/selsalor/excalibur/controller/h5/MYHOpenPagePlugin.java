/*
 * Lets H5 pages open native screens, set a color, and show or hide loading indicators. execute
 * matches the action name. Five actions start an activity, changeColor and HomeLodingHidden send
 * broadcasts, and LodingShow and LodingHidden post work to the UI thread to create or dismiss the
 * dialog held in the field. LodingHidden therefore affects only a dialog created by an earlier
 * LodingShow on the same plugin instance.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Intent;

import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaRecordFActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaRecordSActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaLoadingDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova 插件类
 */
public class MYHOpenPagePlugin extends CordovaPlugin {
    /**
     * Set only inside the LodingShow runnable; each show replaces the reference, so a later hide
     * dismisses only the most recent dialog.
     */
    private LSeaLoadingDialog dialog = null;
    /**
     * h5 调原生的 frame 方法
     *
     * @param action          h5 的方法名
     * @param args            h5传过来的参数
     * @param callbackContext h5的回调
     * @return 是否成功调起
     * @throws JSONException json格式错误
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The first four activity actions reply success and reach the final return true.
        if ("medicalRecords".equals(action)) {
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaAddMActivity.class));
            callbackContext.success("success");  // 返回给h5的参数
        } else if ("symptoms".equals(action)) {
            // 症状记录页面
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaRecordSActivity.class));
            callbackContext.success("success");  // 返回给h5的参数
        } else if ("friends".equals(action)) {
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaRecordFActivity.class));
            callbackContext.success("success");  // 返回给h5的参数
        } else if ("indicators".equals(action)) {
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaRecordIActivity.class));
            callbackContext.success("success");  // 返回给h5的参数
        } else {
            // feedback and the three actions after it return early; every other action, the two
            // HomeLoding actions included, reaches the error reply and returns false at the end.
            if ("feedback".equals(action)) {
                cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaProblemBackActivity.class));
                callbackContext.success("success");  // 返回给h5的参数
                return true;
            } else {
                if ("changeColor".equals(action)) {
                    LSeaLogUtils.e("h5传过来的颜色=="+args.optString(0));
                    // With no argument a fixed default color string is sent; otherwise the first
                    // argument goes unchanged into the "color" extra, for example "#ff0000".
                    if(args.length()==0){
                        Intent intent  =new Intent("com.selsalor.saber.chagecolor");
                        intent.putExtra("color","#35b46f");
                        cordova.getActivity().sendBroadcast(intent);
                    }else{
                        Intent intent  =new Intent("com.selsalor.saber.chagecolor");
                        intent.putExtra("color",args.getString(0));
                        cordova.getActivity().sendBroadcast(intent);
                    }

                    callbackContext.success("success");
                    return true;
                }
                if("LodingShow".equals(action)){
                    // The dialog is built and shown on the UI thread, and success is sent without
                    // waiting for the runnable to run.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog=new LSeaLoadingDialog(cordova.getActivity());
                            dialog.show();
                        }
                    });
                    callbackContext.success("success");
                    return true;
                }
                if("LodingHidden".equals(action)){
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The null check covers a hide that comes before any show.
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                        }
                    });
                    callbackContext.success("success");
                    return true;
                }
                if("HomeLodingShow".equals(action)){
                    callbackContext.success("success");
                }else if("HomeLodingHidden".equals(action)){
                    // 首页 loding 的隐藏
                    LSeaLogUtils.e("首页面加载完毕显示h5页面");
                    // The home loading is hidden through a broadcast rather than a dialog on this
                    // plugin.
                    Intent intent  =new Intent("com.selsalor.saber.hiddenloading");
                    cordova.getActivity().sendBroadcast(intent);
                    callbackContext.success("success");
                }
            }
            callbackContext.error("error");
            return false;
        }
        return true;
    }
}
