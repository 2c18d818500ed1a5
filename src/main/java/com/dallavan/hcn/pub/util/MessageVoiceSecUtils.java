/*
 * Handles voice messages for a BaseActivity: it uploads a recorded voice file through HttpApi on
 * an AsyncTask, and it plays AMR files through one shared MediaPlayer. Callers chain setChatName
 * and setRecordListener, then call build, which creates the wake lock and recorder and makes this
 * object the click listener of record_stutas_control. All playback methods share the mediaPlayer
 * field. A call with release true tears down the current player, and completion or stopPlay sets
 * the field back to null. Playback events reach the caller through OnPlayStateListener on the UI
 * thread, and upload results arrive through a Handler.Callback Message.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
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
 * 集成语音功能
 * <p/>
 * 是MessageVoiceUtils第二分支
 */

public class MessageVoiceSecUtils implements View.OnClickListener {

    public interface HandleAdapter {
        void stopAnim();
    }

    /**
     * The host activity supplies views, toasts and the power service, and its runOnUiThread is
     * used to post listener callbacks.
     */
    private BaseActivity mActivity;
    private String toChatUsername;
    private PowerManager.WakeLock wakeLock;
    private VoiceRecorder voiceRecorder;
    private MediaPlayer mediaPlayer;

    /**
     * Set automatically when the activity implements HandleAdapter; otherwise it stays null unless
     * setmHhandler is called.
     */
    private HandleAdapter mHhandler;

    private Handler.Callback mCallback;
    private static final String TAG = "VoiceDownload";

    /**
     * Only stores the activity; nothing is wired up until build runs.
     */
    public MessageVoiceSecUtils(BaseActivity baseActivity) {
        this.mActivity = baseActivity;
        if (baseActivity instanceof HandleAdapter) {
            this.mHhandler = (HandleAdapter) baseActivity;
        }
    }

    /**
     * Returns this so the setters can be chained before build.
     */
    public MessageVoiceSecUtils setChatName(String toChatUsername) {
        this.toChatUsername = toChatUsername;
        return this;
    }

    public MessageVoiceSecUtils setRecordListener(Handler.Callback callback) {
        this.mCallback = callback;
        return this;
    }

    public MessageVoiceSecUtils build() {
        init();
        return this;
    }

    /**
     * Creates a partial wake lock and a VoiceRecorder, then registers this object on
     * record_stutas_control, so that view must exist in the activity's layout when build is
     * called.
     */
    private void init() {
        wakeLock = ((PowerManager) mActivity.getSystemService(Activity.POWER_SERVICE)).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "demo");
        voiceRecorder = new VoiceRecorder(null);
        getView(R.id.record_stutas_control).setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
    }

    public HandleAdapter getmHhandler() {
        return mHhandler;
    }

    public void setmHhandler(HandleAdapter mHhandler) {
        this.mHhandler = mHhandler;
    }

    /**
     * Each call starts a new task. The bean and the callback travel as AsyncTask params and are
     * read back by index, so their order matters.
     */
    public void uploadAudio(ConsultationListVo mRMessageBean, Handler.Callback mCallback) {
        UploadImage uploadImage = new UploadImage();
        uploadImage.execute(mRMessageBean, mCallback);
    }

    /**
     * Posts the bean's voice file off the UI thread and reports back in onPostExecute, which runs
     * on the UI thread.
     */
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

            // Before upload, voiceImageFile holds the local file to post; on success it is
            // overwritten with the server's file id.
            return HttpApi.postImage(ImageUpdataBean.class,
                    "https://upload.example/hcn-web/hcn//uploadpic",
                    mRMessageBean.voiceImageFile);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            // what starts at 0, meaning failure, and becomes 1 only when the server returns statue
            // 1. On failure obj stays null and the bean's state is set to 2.
            Message message = Message.obtain();
            message.what = 0;
            if (null != result) {
                if (result.statue == 1) {
                    final ImageUpdataBean imageUpdataBean = result.data;
                    // Example: a returned fileId of 57 makes voiceImageFile the string "57".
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
            // The callback runs in every outcome, so the receiver must branch on what.
            mCallback.handleMessage(message);
        }
    }

    /**
     * Passes release true, so any existing player is replaced. If playRecorder returns false,
     * OnPlayEnd is also called directly on the caller's thread.
     */
    public void playAudio(String url, String localFileName,
                          OnPlayStateListener mOnPlayEndListener) {
        if (!playRecorder(url, localFileName, mOnPlayEndListener, true)) {
            if (null != mOnPlayEndListener) {
                mOnPlayEndListener.OnPlayEnd();
            }
        }
    }

    /**
     * OnPlayStart fires once preparation finishes and playback begins; OnPlayEnd fires on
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
        // local is a base name without extension; for example, local "abc" gives the voice
        // directory plus "/abc.amr".
        String filePath = PathUtil.getInstance().getVoicePath() + "/" + local
                + ".amr";

        boolean result = true;
        // With a player present, release false starts it if it is paused and returns true without
        // touching filePath. release true stops and frees it, so a fresh player is built below.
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
            // Preparation is asynchronous, so start happens in onPrepared rather than here.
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
                    // Returning false tells MediaPlayer to also invoke the completion listener
                    // after the error.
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
                    // Clearing the field lets the next call build a new player instead of resuming
                    // a finished one.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception ex) {
            // setDataSource failures end here; the listener hears OnPlayEnd on the UI thread and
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
     * Same flow as the path-building overload, except that fileName is given to setDataSource as
     * is.
     */
    public boolean playRecorder(String fileName,
                                OnPlayStateListener onPlayEndListener, boolean release) {

        boolean result = true;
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
            mediaPlayer.setDataSource(fileName);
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
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception ex) {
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
     * Only a player that is currently playing is stopped and released; a paused or still-preparing
     * player stays in the field.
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
        // Runs the blocking HTTP download on a new thread and copies the body into fileName. It
        // then switches to the UI thread and calls the four-argument playRecorder with fileName as
        // its local argument.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(remoteUrl);

                    URLConnection conn = url.openConnection();

                    InputStream is = conn.getInputStream();

                    // The content length is only logged. The copy loop reads until end of stream,
                    // so a length of -1 for an unknown size does not affect it.
                    int length = conn.getContentLength();
                    LogCat.i(TAG, "contentLength:" + length);
                    byte[] buffer = new byte[1024];

                    int temp = 0;

                    OutputStream os = new FileOutputStream(fileName);

                    // read returns how many bytes it actually filled, which can be fewer than
                    // 1024, so only that many are written.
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
                    // A failure here only prints the stack trace; no listener is notified and
                    // playback is not attempted.
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
