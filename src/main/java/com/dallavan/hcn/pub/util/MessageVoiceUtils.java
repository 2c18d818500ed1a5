/*
 * Provides press-and-hold voice recording for a BaseActivity, plus voice upload and AMR playback.
 * After build, this object is the touch listener of btn_press_to_speak. Pressing stops other
 * playback, holds a partial wake lock and starts VoiceRecorder under a recording overlay, and
 * dragging above the button switches the hint to cancel mode. Lifting the finger either discards
 * the recording, or stops it and hands the file path and length to the Handler.Callback from
 * setRecordListener. Uploads replace the bean's local path with the server file id, and playback
 * shares one MediaPlayer field that is cleared on completion or stopPlay.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.EaseChatRowVoicePlayClickListener;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 集成语音功能,按住说话录音
 */

public class MessageVoiceUtils implements View.OnTouchListener {

    public interface HandleAdapter {
        void stopAnim();
    }

    /**
     * The host activity supplies views, text, toasts and the power service, and its runOnUiThread
     * is used to post listener callbacks.
     */
    private BaseActivity mActivity;
    /**
     * Passed to VoiceRecorder.startRecording on each press, so setChatName should run before the
     * first recording.
     */
    private String toChatUsername;
    private PowerManager.WakeLock wakeLock;
    private VoiceRecorder voiceRecorder;
    private MediaPlayer mediaPlayer;

    /**
     * Filled automatically when the activity implements HandleAdapter; stopAnim is called on it at
     * the start of each press.
     */
    private HandleAdapter mHhandler;

    /**
     * Receives each finished recording on release: obj is the file path and what is the length.
     */
    private Handler.Callback mCallback;
    private static final String TAG = "VoiceDownload";

    /**
     * Only stores the activity; the touch listener is not attached until build runs.
     */
    public MessageVoiceUtils(BaseActivity baseActivity) {
        this.mActivity = baseActivity;
        if (baseActivity instanceof HandleAdapter) {
            this.mHhandler = (HandleAdapter) baseActivity;
        }
    }

    public MessageVoiceUtils setChatName(String toChatUsername) {
        this.toChatUsername = toChatUsername;
        return this;
    }

    public MessageVoiceUtils setRecordListener(Handler.Callback callback) {
        this.mCallback = callback;
        return this;
    }

    public MessageVoiceUtils build() {
        init();
        return this;
    }

    /**
     * Creates the wake lock and the recorder, then attaches this object to btn_press_to_speak, so
     * that view must exist in the activity's layout when build is called.
     */
    private void init() {
        wakeLock = ((PowerManager) mActivity
                .getSystemService(Activity.POWER_SERVICE)).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "demo");
        voiceRecorder = new VoiceRecorder(null);
        getView(R.id.btn_press_to_speak).setOnTouchListener(this);
    }

    /**
     * These private helpers forward to the BaseActivity methods of the same name.
     */
    private View getView(int resId) {
        return mActivity.getView(resId);
    }

    private void VISIBLE(View view) {
        mActivity.VISIBLE(view);
    }

    private void GONE(View view) {
        mActivity.GONE(view);
    }

    private void showToast(int msgId) {
        mActivity.showToast(msgId);
    }

    public HandleAdapter getmHhandler() {
        return mHhandler;
    }

    public void setmHhandler(HandleAdapter mHhandler) {
        this.mHhandler = mHhandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Logs the raw action code of every touch event.
        LogCat.w(event.getAction() + "");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 停止正在播放的语音
                if (mHhandler != null) {
                    // Stops the caller's playback animation before any audio is stopped.
                    mHhandler.stopAnim();
                }
                stopPlay();
                // Recording needs external storage; without it a toast is shown and recording does
                // not start.
                if (!BitmapUtil.checkSDCard()) {
                    showToast(R.string.Send_voice_need_sdcard_support);
                    return false;
                }

                try {
                    v.setPressed(true);
                    // Keeps the CPU awake while recording. Every exit path below checks isHeld
                    // before releasing, because acquire may not have been reached.
                    wakeLock.acquire();
                    // Stops any chat row voice that is playing, so recording does not overlap with
                    // playback.
                    if (EaseChatRowVoicePlayClickListener.isPlaying) {
                        EaseChatRowVoicePlayClickListener.currentPlayListener
                                .stopPlayVoice();
                    }

                    VISIBLE(getView(R.id.recording_container));
                    ImageView micImage = (ImageView) getView(R.id.mic_image);
                    micImage.setImageResource(R.drawable.recoding);
                    // The recoding drawable must be an AnimationDrawable; any other type makes
                    // this cast throw into the catch below.
                    AnimationDrawable animationDrawable = (AnimationDrawable) micImage.getDrawable();
                    animationDrawable.start();
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
                    getView(R.id.recording_hint).setBackgroundColor(
                            Color.TRANSPARENT);
                    voiceRecorder.startRecording(null, toChatUsername, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    GONE(getView(R.id.recording_container));
                    showToast(R.string.recoding_fail);
                    return false;
                }

                return true;
            case MotionEvent.ACTION_MOVE: {
                // A negative y means the finger is above the button's top edge, which is the
                // cancel zone. Example: y = -20 shows the release-to-cancel hint on a highlighted
                // background, and y = 15 restores the move-up-to-cancel hint.
                if (event.getY() < 0) {
                    mActivity.setText(R.id.recording_hint,
                            mActivity.getString(R.string.release_to_cancel));
                    getView(R.id.recording_hint).setBackgroundResource(
                            R.drawable.recording_text_hint_bg);
                } else {
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
                    getView(R.id.recording_hint).setBackgroundColor(
                            Color.TRANSPARENT);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                GONE(getView(R.id.recording_container));
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // Same cancel rule as MOVE: a release above the button discards the recording
                // instead of sending it.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    voiceRecorder.discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        // The result is treated as a duration. Any value above 0 is sent, except
                        // 401, which is the no-permission code.
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0 && length != 401) {
                            // Example: a length of 5 sends a message with what 5 and the file path
                            // in obj; a length of 0 or below shows the too-short toast instead.
                            Message msg = Message.obtain();
                            String audioAbsPath = voiceRecorder.getVoiceFilePath();
                            msg.obj = audioAbsPath;
                            msg.what = length;
                            // Without a callback from setRecordListener this call throws, and the
                            // catch below only logs the error.
                            mCallback.handleMessage(msg);
                        } else if (length == 401) {
                            showToast(R.string.Recording_without_permission);
                        } else {
                            showToast(R.string.The_recording_time_is_too_short);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            // Extra fingers are consumed without changing the recording state.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_3_DOWN:
            case MotionEvent.ACTION_POINTER_3_UP:
                return true;
            // CANCEL releases the wake lock and discards the recording. Other actions hide the
            // overlay.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                voiceRecorder.discardRecording();
            // CANCEL has no break, so it falls through here and also hides the overlay and returns
            // false.
            default:
                GONE(getView(R.id.recording_container));
                return false;
        }
    }

    /**
     * Each call starts a new task. The bean and the callback travel as AsyncTask params and are
     * read back by index, so their order matters.
     */
    public void uploadAudio(ConsultationListVo mRMessageBean, Handler.Callback mCallback) {
        UploadImage uploadImage = new UploadImage();
        uploadImage.execute(mRMessageBean, mCallback);
    }

    class UploadImage extends AsyncTask<Object, Object, ResultModel<ImageUpdataBean>> {
        ConsultationListVo mRMessageBean;
        Handler.Callback mCallback;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(Object... params) {
            // params[0] must be the ConsultationListVo and params[1] the callback; any other types
            // throw ClassCastException.
            mRMessageBean = (ConsultationListVo) params[0];
            mCallback = (Handler.Callback) params[1];

            // voiceImageFile holds the local file to post; it is replaced with the server file id
            // only on success.
            return HttpApi.postImage(ImageUpdataBean.class,
                    "https://upload.example/hcn-web/hcn//uploadpic",
                    mRMessageBean.voiceImageFile);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            Message message = Message.obtain();
            // what stays 0 unless the server returns statue 1; on failure obj is null and the
            // bean's state is set to 2.
            message.what = 0;
            if (null != result) {
                if (result.statue == 1) {
                    final ImageUpdataBean imageUpdataBean = result.data;
                    // Example: a fileId of 57 becomes the string "57" in voiceImageFile.
                    mRMessageBean.voiceImageFile = String.valueOf(imageUpdataBean.fileId);
                    message.obj = mRMessageBean;
                    message.what = 1;
                } else {
                    mActivity.showToast("语音发送失败~");
                    mRMessageBean.state = 2;
                }
            } else {
                mActivity.showToast("语音发送失败~");
                mRMessageBean.state = 2;
            }
            // Invoked in every outcome, so the receiver must branch on what.
            mCallback.handleMessage(message);
        }
    }

    public void playAudio(String url, String localFileName,
                          OnPlayStateListener mOnPlayEndListener) {
        // Passes release true to replace any existing player. If playRecorder returns false,
        // OnPlayEnd is also called directly on the caller's thread.
        if (!playRecorder(url, localFileName, mOnPlayEndListener, true)) {
            if (null != mOnPlayEndListener) {
                mOnPlayEndListener.OnPlayEnd();
            }
        }
    }

    /**
     * OnPlayStart fires after asynchronous preparation, when playback begins; OnPlayEnd fires on
     * completion, on a player error, or when setup throws.
     */
    public static interface OnPlayStateListener {
        void OnPlayStart();

        void OnPlayEnd();
    }

    /**
     * With release false, an existing player is resumed instead of loading the given file.
     */
    public boolean playRecorder(String local, String remote,
                                OnPlayStateListener onPlayEndListener) {
        return playRecorder(local, remote, onPlayEndListener, false);
    }

    /**
     * @param local   语音文件名(不含扩展名)
     * @param remote  语音url地址
     * @param release 是否重新开始
     */
    public boolean playRecorder(String local, String remote,
                                OnPlayStateListener onPlayEndListener, boolean release) {
        // local is a base name; for example, local "abc" gives the voice directory plus
        // "/abc.amr".
        String filePath = PathUtil.getInstance().getVoicePath() + "/" + local
                + ".amr";

        boolean result = true;
        // With a player present, release false starts it if paused and returns true without
        // loading filePath. release true stops and frees it so a fresh one is created.
        if (mediaPlayer != null) {
            if (!release) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                return result;
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            // Preparation is asynchronous, so the player is started in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (null != onPlayEndListener) {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayEnd();
                            }
                        });
                    }
                    // Returning false tells MediaPlayer to also call the completion listener after
                    // the error.
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (null != onPlayEndListener) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayStart();
                            }
                        });
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (null != onPlayEndListener) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayEnd();
                            }
                        });
                    }
                    // Clearing the field makes the next call build a new player rather than resume
                    // a finished one.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception ex) {
            // Failures in setDataSource end here; the listener gets OnPlayEnd on the UI thread and
            // the method returns false.
            if (null != onPlayEndListener) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPlayEndListener.OnPlayEnd();
                    }
                });
            }
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Only a playing player is stopped and released; a paused or still-preparing one stays in the
     * field.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * http下载文件
     */
    private void downloadFile(final String fileName, final String remoteUrl, final OnPlayStateListener onPlayEndListener, final boolean release) {
        // Downloads on a new thread, copying the body into fileName in chunks of up to 1024 bytes.
        // It then calls playRecorder on the UI thread with fileName as the local argument.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(remoteUrl);

                    URLConnection conn = url.openConnection();

                    InputStream is = conn.getInputStream();

                    // The content length is only logged; the loop reads until end of stream, so an
                    // unknown length of -1 does not matter.
                    int length = conn.getContentLength();
                    LogCat.i(TAG, "contentLength:" + length);
                    byte[] buffer = new byte[1024];

                    int temp = 0;

                    OutputStream os = new FileOutputStream(fileName);

                    // read can return fewer than 1024 bytes, so only the count it returns is
                    // written.
                    while ((temp = is.read(buffer)) != -1) {

                        os.write(buffer, 0, temp);

                    }

                    os.close();

                    is.close();
                    LogCat.i(TAG, "download-finish:" + remoteUrl);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playRecorder(fileName, remoteUrl, onPlayEndListener, release);
                        }
                    });
                } catch (Exception e) {
                    // Errors here only print the stack trace; no listener is notified and playback
                    // is not attempted.
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
