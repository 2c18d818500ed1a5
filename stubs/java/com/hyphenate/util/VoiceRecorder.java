// Stand-in for the chat SDK's VoiceRecorder (com.hyphenate.util). The served SDK's classes carry
// no stack map frames and fail the JVM's verifier on the host that runs the app; there is no
// microphone here either, so this recorder writes nothing.
package com.hyphenate.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * Records a voice message into the user's voice folder. Nothing is recorded here, so
 * stopRecoding() answers as the SDK does when the recording is empty: 401.
 */
public class VoiceRecorder {
    public static final int NOTHING_RECORDED = 401;

    private final Handler handler;
    private boolean recording;
    private String voiceFileName;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String user, Context context) {
        discardRecording();
        voiceFileName = getVoiceFileName(user);
        File dir = PathUtil.getInstance().getVoicePath();
        file = dir == null ? new File(context.getCacheDir(), voiceFileName) : new File(dir, voiceFileName);
        recording = true;
        return file.getAbsolutePath();
    }

    public void discardRecording() {
        recording = false;
        if (file != null && file.isFile()) {
            file.delete();
        }
    }

    public int stopRecoding() {
        recording = false;
        if (file != null && file.isFile() && file.length() == 0) {
            file.delete();
        }
        return NOTHING_RECORDED;
    }

    public String getVoiceFileName(String user) {
        return user + System.currentTimeMillis() + ".amr";
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
