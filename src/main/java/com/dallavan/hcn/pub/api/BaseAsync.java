/*
 * Fetches the app's device information on a background thread and stores the returned user,
 * properties and cards in the LocalDataUtil singleton. Callers are notified through OnPostExecute:
 * onStart before the request, then either onSuccess or onFaild. OnPostExecuteAdapter has empty
 * bodies for all three, so a caller overrides only what it needs.
 */
package com.dallavan.hcn.pub.api;

import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

public class BaseAsync {
    public interface OnPostExecute {
        void onStart();
        void onSuccess(Object... result);
        void onFaild();
    }
    public static abstract class OnPostExecuteAdapter implements OnPostExecute {
        @Override
        public void onStart() {

        }

        @Override
        public void onFaild() {

        }

        @Override
        public void onSuccess(Object... result) {

        }
    }
    public static void GetAppInfoByDeviceTask(final OnPostExecute listener) {
        // executeParallel runs the task on the thread pool, so it does not wait behind other
        // AsyncTasks on the serial executor.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Object, ResultModel<DeviceVo>>() {

            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            protected ResultModel<DeviceVo> doInBackground(Void... params) {
                return HttpApi.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
            }

            @Override
            protected void onPostExecute(ResultModel<DeviceVo> result) {
                if (result != null) {
                    // A non-null result whose statue is not 1 is reported through onFaild.
                    if (result.statue == 1) {
                        // With statue 1 the code expects result.data to be present; user and
                        // properties are stored even if they are null.
                        UserInfoVo userInfoVo = result.data.user;
                        PropertiesVo propertiesVo = result.data.properties;
                        LocalDataUtil.getInstance().setUserInfo(userInfoVo);
                        LocalDataUtil.getInstance().setProperties(propertiesVo);
                        // An absent or empty card list leaves any earlier stored cards in place.
                        if (result.data.cards != null && result.data.cards.size() > 0) {
                            LocalDataUtil.getInstance().setCardVoList(result.data.cards);
                        }
                        if (listener != null) {
                            // onSuccess gets no arguments; callers read the stored data from
                            // LocalDataUtil.
                            listener.onSuccess();
                        }
                    } else if (listener != null) {
                        listener.onFaild();
                    }
                } else {
                    if (listener != null) {
                        listener.onFaild();
                    }
                }
            }
        });
    }
}
