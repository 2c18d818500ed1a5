// Stand-in for the chat SDK's PathUtil (com.hyphenate.util). The served SDK's classes carry no
// stack map frames and fail the JVM's verifier on the host that runs the app.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

/** The folders where the chat SDK keeps a user's files; only the voice folder is used. */
public class PathUtil {
    private static PathUtil instance;
    private File voicePath;

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /** Makes {@code <app files>/<appKey>/<user>/voice}. */
    public void initDirs(String appKey, String user, Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        if (appKey != null) {
            root = new File(root, appKey.replace("#", "_"));
        }
        voicePath = new File(new File(root, user), "voice");
        voicePath.mkdirs();
    }

    public File getVoicePath() {
        return voicePath;
    }
}
