/*
 * Runs the version check on a background thread through AsyncTask. Back on the main thread, it
 * shows the update dialog when a newer version was found and the Activity is still alive.
 */
package com.dallavan.hcn.pub.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

public class UpdateVersionTask extends AsyncTask<Void, Object, Boolean> {

    UpdateVersion uv;
    Context context;

    public UpdateVersionTask(Context context, String downloadDir,
                             Handler mHandler) {
        uv = new UpdateVersion(context, downloadDir, mHandler);
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean result;
        if (uv != null) {
            if (uv.isUpdate()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // The cast requires the constructor's context to be an Activity, and the check keeps
            // the dialog from opening on a finishing one.
            if (!((Activity) context).isFinishing()) {
                uv.doNewVersionUpdate();
            }
        }
    }
}
