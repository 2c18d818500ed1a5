// Stand-in for the social share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** The share SDK's entry; no share client runs here, so activity results have nothing to finish. */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
