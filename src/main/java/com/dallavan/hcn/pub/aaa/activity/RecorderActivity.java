/*
 * Records, plays back and uploads one voice clip on a screen driven by the state field
 * mVedioStatus. The state is -1 before a recording, 1 while recording and 2 once a usable clip is
 * kept. The central control starts recording, stops it and keeps the file path, and later replays
 * the clip, with two GIF animations shown while it is busy. Cancel steps back from whichever state
 * is current, and submit hands the kept path to the upload helper, whose callback broadcasts the
 * result and closes the screen. On Android M and later, the audio and storage permissions are
 * asked for one after another as each answer arrives.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.EaseChatRowVoicePlayClickListener;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.MessageVoiceSecUtils;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description:语音录制界面
 */
public class RecorderActivity extends BaseActivity{
	
	private final String TAG = RecorderActivity.class.getSimpleName();
	/**
	 * Held only while recording: it is acquired when recording starts and released on stop,
	 * cancel, a failed start and onDestroy. Each release is guarded by isHeld so that a double
	 * release cannot occur.
	 */
	private PowerManager.WakeLock wakeLock;
	private VoiceRecorder voiceRecorder;
	MessageVoiceSecUtils mVoiceUtils;

	private TextView cancel;
	private TextView submit;
	private TextView tv_status;
	ImageView record_stutas_control;
	ImageView image_one;
	GifImageView gifstatus, gifbofang;
	GifDrawable gifstatusDrawable, gifbofangDrawable;
	/**
	 * An empty value means there is nothing to upload. It is set only when a stop returns a
	 * positive length, and cancel in state 2 clears it.
	 */
	String audioPath = "";
	/**
	 * The value -1 means idle, 1 means a recording is running and 2 means a finished clip is kept
	 * in audioPath. The control, cancel and onDestroy all branch on it.
	 */
	private int mVedioStatus = -1;
	private MediaRecorder recorder;
	String audioAbsPath = "";
	LinearLayout rl_record_stutas_control;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_voice);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showPermission(11);
		}
		PathUtil.getInstance().initDirs(null, "pub", baseContext);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may switch off, so a
		// recording is not cut short by sleep.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "demo");
		voiceRecorder = new VoiceRecorder(null);
		mVoiceUtils = new MessageVoiceSecUtils(RecorderActivity.this);
		findActionBar();
		actionBar.setTitle("录音");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		rl_record_stutas_control=(LinearLayout)findViewById(R.id.rl_record_stutas_control);
		record_stutas_control = (ImageView) findViewById(R.id.record_stutas_control);
		image_one = (ImageView) findViewById(R.id.image_one);
		cancel = (TextView) findViewById(R.id.cancel);
		submit = (TextView) findViewById(R.id.submit);
		tv_status = (TextView) findViewById(R.id.tv_status);
		gifstatus = (GifImageView) findViewById(R.id.gifstatus);
		gifbofang = (GifImageView) findViewById(R.id.gifbofang);
		gifstatusDrawable = (GifDrawable) gifstatus.getDrawable();
		gifbofangDrawable = (GifDrawable) gifbofang.getDrawable();
		gifstatus.setImageResource(R.mipmap.running);
		gifbofang.setImageResource(R.mipmap.recording);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit only passes the path on. It is wrapped in a new ConsultationListVo as its
				// voiceImageFile, and uploadAudio does the rest.
				if (!StringUtil.isEmpty(audioPath)) {
					ConsultationListVo bean = new ConsultationListVo();
					bean.setVoiceImageFile(audioPath);
					uploadAudio(bean);
				} else {
					Toast.makeText(baseContext, "请先录音再上传", Toast.LENGTH_SHORT).show();
				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Idle cancel asks before closing the screen. Cancel in state 1 discards the
				// running recording and returns to idle. Cancel in state 2 drops the kept path so
				// the next tap records afresh, which is why the label reads as re-record.
				if (mVedioStatus==-1){
					AlertDialog.Builder builder = new AlertDialog.Builder(RecorderActivity.this);
					builder.setTitle("警告");
					builder.setMessage("您还未完成录音是否退出");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();

				} else if (mVedioStatus == 1) {
					mVedioStatus = -1;
					// The lock is released before the recording is discarded, so it is freed even
					// if the discard fails.
					if (wakeLock.isHeld())
						wakeLock.release();
					voiceRecorder.discardRecording();
					if (gifstatusDrawable.isRunning()){
						gifstatusDrawable.stop();
					}
					if (gifbofangDrawable.isRunning()){
						gifbofangDrawable.stop();
					}
					gifstatus.setVisibility(View.GONE);
					gifbofang.setVisibility(View.GONE);
					image_one.setVisibility(View.VISIBLE);
					record_stutas_control.setVisibility(View.VISIBLE);
					tv_status.setText("录音");

				} else if(mVedioStatus == 2){
					mVedioStatus = -1;
					audioPath = "";
					if (gifstatusDrawable.isRunning()){
						gifstatusDrawable.stop();
					}
					if (gifbofangDrawable.isRunning()){
						gifbofangDrawable.stop();
					}
					gifstatus.setVisibility(View.GONE);
					gifbofang.setVisibility(View.GONE);
					image_one.setVisibility(View.VISIBLE);
					record_stutas_control.setVisibility(View.VISIBLE);
					tv_status.setText("重录");

				}

			}
		});

		rl_record_stutas_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Before recording starts, playback from the helper and any chat voice that is
				// playing are stopped, so the microphone and speaker are not used at the same
				// time.
				if (mVedioStatus == -1) {
					tv_status.setText("录音");
					mVoiceUtils.stopPlay();
					if (BitmapUtil.checkSDCard()) {
						try {
							v.setPressed(true);
							wakeLock.acquire();
							if (EaseChatRowVoicePlayClickListener.isPlaying)
								EaseChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
							voiceRecorder.startRecording(null, "11", RecorderActivity.this);
							// The state changes only after startRecording returns. If that call
							// throws, the catch below frees the lock and drops the partial file,
							// and the state stays -1.
							mVedioStatus = 1;
							gifstatus.setVisibility(View.VISIBLE);
							gifbofang.setVisibility(View.VISIBLE);
							image_one.setVisibility(View.GONE);
							record_stutas_control.setVisibility(View.GONE);
							if (!gifstatusDrawable.isRunning()){
								gifstatusDrawable.start();
							}
							if (!gifbofangDrawable.isRunning()){
								gifbofangDrawable.start();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (wakeLock.isHeld())
								wakeLock.release();
							if (voiceRecorder != null)
								voiceRecorder.discardRecording();
							showToast(R.string.recoding_fail);
						}
					} else {
						showToast(R.string.Send_voice_need_sdcard_support);
					}

				} else if (mVedioStatus == 1 ) {
					// The wake lock is released before stopping, so it is freed even when
					// stopRecoding throws.
					if (wakeLock.isHeld())
						wakeLock.release();
					try {
						int length = voiceRecorder.stopRecoding();
						// The recording has ended, so its animation stops and the controls show
						// again, whatever the length.
						gifstatus.setVisibility(View.GONE);
						gifbofang.setVisibility(View.GONE);
						image_one.setVisibility(View.VISIBLE);
						record_stutas_control.setVisibility(View.VISIBLE);
						if (gifstatusDrawable.isRunning()){
							gifstatusDrawable.stop();
						}
						if (gifbofangDrawable.isRunning()){
							gifbofangDrawable.stop();
						}
						// The returned length decides the outcome. A positive length, for example
						// 5, keeps the recorder's file path and moves to state 2 with a play
						// label. A length of zero or below resets to idle and reports that the
						// clip is too short.
						if (length > 0) {
							audioPath = voiceRecorder.getVoiceFilePath();
							mVedioStatus = 2;
							tv_status.setText("播放");
						} else if (length == 401) {
							showToast(R.string.Recording_without_permission);
						} else {
							mVedioStatus = -1;
							showToast(R.string.The_recording_time_is_too_short);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (mVedioStatus == 2) {
					// Replay keeps state 2, so the same clip can be played again or uploaded
					// afterwards. The animations run until OnPlayEnd hides them.
					gifstatus.setVisibility(View.VISIBLE);
					gifbofang.setVisibility(View.VISIBLE);
					image_one.setVisibility(View.GONE);
					record_stutas_control.setVisibility(View.GONE);
					if (!gifstatusDrawable.isRunning()){
						gifstatusDrawable.start();
					}
					if (!gifbofangDrawable.isRunning()){
						gifbofangDrawable.start();
					}
					mVoiceUtils.playRecorder(audioPath, new MessageVoiceSecUtils.OnPlayStateListener() {
						@Override
						public void OnPlayStart() {

						}
						@Override
						public void OnPlayEnd() {
							gifstatus.setVisibility(View.GONE);
							gifbofang.setVisibility(View.GONE);
							image_one.setVisibility(View.VISIBLE);
							record_stutas_control.setVisibility(View.VISIBLE);

							if (gifstatusDrawable.isRunning()){
								gifstatusDrawable.stop();
							}
							if (gifbofangDrawable.isRunning()){
								gifbofangDrawable.stop();
							}
						}
					}, true);
				}

			}
		});

	}
	
	/**上传音频**/
	public void uploadAudio(ConsultationListVo mBean) {
		// The helper reports through a Handler callback. A message with what equal to 1 carries a
		// ConsultationListVo in obj, whose voiceImageFile is broadcast under the key mvoiceId
		// before the screen closes. Any other what leaves the screen open so the user can retry.
		mVoiceUtils.uploadAudio(mBean, new Handler.Callback() {
		
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					ConsultationListVo bean = (ConsultationListVo) msg.obj;
					Toast.makeText(baseContext, "上传成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("com.dallavan.mhealthp.sign.audio");
					intent.putExtra("mvoiceId", bean.voiceImageFile+"");
					sendBroadcast(intent);
					finish();
				}else{
					Toast.makeText(baseContext, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}
	
	@Override
	public void findView() {

	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped when the screen is destroyed. An active recording is discarded and
        // the wake lock released here.
        mVoiceUtils.stopPlay();
        // A recording still running at destroy time is discarded rather than kept, since nothing
        // can upload it after the screen is gone.
        if (mVedioStatus == 1)
            voiceRecorder.discardRecording();
        if (wakeLock.isHeld())
            wakeLock.release();
    }

	/**申请权限**/
	private void showPermission(int from) {
		// These are else-ifs, so one missing permission is requested at a time, each with its own
		// request code (11, 12, 13), starting at the code "from"; onRequestPermissionsResult asks
		// for the next one from the code after the answered one.
		if (from <= 11 && ContextCompat.checkSelfPermission(baseContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			String[] perms = {Manifest.permission.RECORD_AUDIO};
			ActivityCompat.requestPermissions(this,perms,11);
		} else if (from <= 12 && ContextCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(this,perms,12);
		} else if (from <= 13 && ContextCompat.checkSelfPermission(baseContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(this,perms,13);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// A refusal only shows a hint. The screen stays usable, and recording failures are
		// reported later by the start and stop paths.
		if (requestCode == 11) {//录音权限
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {//没给录音权限
				Toast.makeText(this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 12) {//写入储存卡
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {//没给写入储存卡权限
				Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 13) {//读取储存卡
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {//没给读取储存卡权限
				Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
			}
		}
		// This continues the chain from the next code. For example, answering request 11 calls
		// showPermission(12). If write access is already granted, that call falls through to the
		// read check under 13. After 13 is answered, showPermission(14) matches no branch and the
		// chain ends. An empty grantResults array stops the chain at once.
		if (requestCode >= 11 && requestCode <= 13 && grantResults.length > 0) {
			showPermission(requestCode + 1);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
