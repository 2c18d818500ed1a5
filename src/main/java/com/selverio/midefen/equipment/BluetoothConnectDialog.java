/*
 * Runs one measurement session with a paired Bluetooth health device inside a modal dialog and
 * reports the result to the caller as a JSON string through OnBluetoothConnectBack. The
 * constructor records the device name, address and bind mode. show then builds the helper object
 * that matches bluetoothType, and for several types starts ThreadShow, which posts up to nine
 * timed messages whose handler asks the helper to start a read. Each helper calls back with JSON,
 * which is parsed into BluetoothData and passed to judgmentStandards; that method either forwards
 * the data and closes the dialog, or switches between the spinner, warning and success panels.
 * dismiss stops the polling thread and releases the helper, and the cancel button also reports
 * code -3 through stopDetect.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.PersonalInformation;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.model.Weight;
import com.selverio.midefen.utils.MusicPlayer;
import com.selverio.midefen.utils.OptAnimationLoader;
import com.selverio.midefen.utils.Utils;

/**
 * 设备连接弹窗类
 */

public class BluetoothConnectDialog extends Dialog implements
		BluetoothIDCard.OnIDCardBack, BluetoothSpo2.OnSpo2Back,
		BluetoothWeight.OnWeightBack,
		BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack,
		BluetoothMLWeight.OnMLWeightBack, BluetoothMLWeight2.OnMLWeightBack2,
		BluetoothMeiLenWeight.OnMeiLenWeightBack,
		BluetoothHC.OnHCBack, BluetoothBloodLoop.OnBPLoopBack,
		BluetoothBloodLoopBle.OnBleBPDataBackListener,
		BluetoothBloodLoopMaiBoBo.OnMaiBoBoBPDataBackListener,
		BluetoothAnimalHeatBle.OnHeatDataBackListener, View.OnClickListener {
	/**
	 * The progress bar and these three frames are the dialog's state panels; showPlayAnimation
	 * decides which one is visible.
	 */
	private FrameLayout error_frame;
	private FrameLayout success_frame;
	private FrameLayout warning_frame;
	private ProgressBar custom_image;
	private TextView title_text;
	// 蓝牙设备名
	private String connectedDeviceName;
	// 蓝牙设备mac
	private String connectedDeviceAddress;
	/**
	 * Bind mode from the server record. "0" selects the BLE helpers for types 1, 4 and 10, and
	 * judgmentStandards also checks for "1" for type 4.
	 */
	private String bind;
	private Context context;
	// 当前要检测的蓝牙设备类型
	private int bluetoothType = 0;
	// 回调上一页面接口
	private OnBluetoothConnectBack mcallback;
	// 蓝牙数据Bean
	private BluetoothData bluetoothData;
	private View mSuccessLeftMask;
	private Animation mSuccessBowAnim;
	private View mSuccessRightMask;
	private SuccessTickView msuccessView;

	private AnimationSet mSuccessLayoutAnimSet;
	/**
	 * Pause in milliseconds before each polling tick. ThreadShow rereads it on every loop, so the
	 * handler can lengthen it during a session, for example to 9000 for type 4 or 13000 for type
	 * 99.
	 */
	private int threadTime = 3333;
	/**
	 * Stop/cancel button; onClick dismisses the dialog and then reports code -3 through
	 * stopDetect.
	 */
	TextView btn_sub;
	/**
	 * Device helpers. show creates only the ones that match bluetoothType and bind, and the
	 * handler and dismiss reach them by the same type. Each helper reports back through the
	 * matching interface that this dialog implements.
	 */
	private BluetoothIDCard bluetoothIDCard;
	private BluetoothSpo2 bluetoothSpo2;
	private BluetoothWeight bluetoothWeight;
	private BluetoothBG bluetoothBG;
	private BluetoothMLWeight meilenWeight;
	private BluetoothMLWeight2 meilenWeight2;
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;
	private BluetoothHC mBluetoothHC;
	private BluetoothBloodLoop mBluetoothBloodLoop;
	private BluetoothBloodLoopBle bloodLoopBle;
	private BluetoothAnimalHeat bluetoothAnimalHeat;
	private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;
	private BluetoothBloodLoopMaiBoBo bloodLoopMaiBoBo;
	private BluetoothListReturns bluetoothListReturns;
	/**
	 * Alpha animations: anim1 plays on the progress bar as it is hidden, and anim2 on the warning
	 * or success frame as it appears.
	 */
	private Animation anim1;
	private Animation anim2;
	/**
	 * Only stores configuration and loads animations; no device work starts until show. The
	 * context is kept and used later by show, judgmentStandards and the helpers.
	 */
	public BluetoothConnectDialog(Context context,
								  OnBluetoothConnectBack onBluetoothConnectBack, int bluetoothType,
								  BluetoothInformationHttp bluetoothInformationHttp) {
		super(context, R.style.jkjc_alertDialogTheme2);
		this.bluetoothType = bluetoothType;
		this.context = context;
		// With a null record, name, address and bind stay null, so any type whose show branch
		// reads bind or the name needs a non-null record.
		if (bluetoothInformationHttp != null) {
			connectedDeviceName = bluetoothInformationHttp.getBtcode();
			connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
			bind = bluetoothInformationHttp.getBind();
			// 判断是否为BLE设备
			BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(connectedDeviceAddress);
			// getRemoteDevice needs a well-formed MAC address and throws otherwise. A device that
			// Utils.checkBleDevice accepts is forced onto the BLE path, whatever bind value the
			// server sent.
			if (Utils.checkBleDevice(remoteDevice)) {
				bind = "0";
			}
		}
		mcallback = onBluetoothConnectBack;
		// The bow and mask animations feed the success panel: playAnimation starts the bow on the
		// right mask, and restore clears both masks.
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				R.anim.jkjc_success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
		 anim1= AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
		 anim2= AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
		setView();
	}

	/**
	 * Remaining polling ticks. show sets it to 9, ThreadShow decrements it, and dismiss sets it to
	 * 0; the thread and dismiss both write it under the dialog's monitor. judgmentStandards treats
	 * 0 as no tries left.
	 */
	int index = 1;
	public boolean flag = true;
	/**
	 * Built with the no-argument constructor, so messages are delivered on the looper of the
	 * thread that created the dialog. Each what==1 message asks the current type's helper to start
	 * one read, so those device calls run on that thread and not on the polling thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlertime = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (bluetoothType == 1) {
					// 血压
					if (bluetoothType == 1) {
						flag = false;
						if (mBluetoothBloodLoop!=null) {
							mBluetoothBloodLoop.onBPCreate();
						}
					}
				} else if (bluetoothType == 2) {
					// 血糖
					flag = false;
					bluetoothBG.onBGCreate();
				} else if (bluetoothType == 3) {
					// 指夹血氧
					flag = false;
					bluetoothSpo2.onSpo2Create();
				} else if (bluetoothType == 4) {
					// 7.0体重秤,5.0美伦，4.0维泰
					threadTime = 9000;
					// Names containing this marker go to the BluetoothMLWeight helper; all others
					// go to BluetoothWeight.
					if(connectedDeviceName.contains("VScale")){
						meilenWeight.onMLWeightCreate();
					}else {
						if (bluetoothWeight != null) {
							bluetoothWeight.bluetoothWeight();
						}
					}
				} else if (bluetoothType == 5) {
					// 呼吸
					flag = false;
					mBluetoothHC.onHCCreate();
				} else if (bluetoothType == 6) {
					// 4.0美伦
				} else if (bluetoothType == 7) {
					// 5.0美伦
				} else if (bluetoothType == 8) {
					// 6.0美伦
				} else if (bluetoothType == 9) {
					// 联康体重秤
				} else if (bluetoothType == 10) {
					// HKT610智凯体温仪
					flag = false;
					if(bluetoothAnimalHeat != null){
						bluetoothAnimalHeat.onAnimalHeatCreate();
					}
				}else if (bluetoothType == 98) {
					// 6.0美伦
					meilenWeight.onMLWeightCreate();
				}else if (bluetoothType == 99) {
					// 身份证
					if (bluetoothIDCard != null) {
						// Later card-read ticks wait 13000 ms instead of the default 3333 ms, so
						// nine ticks span far longer.
						threadTime = 13000;
						bluetoothIDCard.bluetoothCard();
					}
				}
			}
		};
	};

	/**
	 * Background poller: it sleeps threadTime, then, while index is positive, takes one tick and
	 * posts message 1 to handlertime. With index 9 and the default 3333 ms, ticks arrive about 3.3
	 * s apart and the ninth comes near 30 s; index is then 0 and the loop ends.
	 */
	class ThreadShow implements Runnable {

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			while (index != 0) {
				try {
					Thread.sleep(threadTime);
					// Locks the same monitor as dismiss, so no tick is posted after dismiss has
					// zeroed index and cleared pending messages.
					synchronized (BluetoothConnectDialog.this) {
						if (index > 0) {
							index--;
							Message msg = new Message();
							msg.what = 1;
							handlertime.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// dismiss interrupts the sleep and the exception lands here; the loop then
					// sees index 0 and exits.
					e.printStackTrace();
				}
			}

		}

	}

	private Thread thread;

	/**
	 * 显示弹窗，并且搜索蓝牙设备start
	 */
	@Override
	public void show() {
		// title_text is used right away, so this needs the views bound by onCreate. Every call
		// resets index to 9, but a thread is only started when none is stored, so a live poller is
		// reused.
		super.show();
		index = 9;
		 title_text.setText("正在检测你的蓝牙设备");
		switch (bluetoothType) {
		case 1:
			// 二代血压
			if(bind.equals("0")) {
				if (!context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					showPlayAnimation(2, "设备不支持蓝牙4.0");
				}else {
					bloodLoopBle = new BluetoothBloodLoopBle(context,this,connectedDeviceName,connectedDeviceAddress);
				}
			}else {
				// Names containing this fixed marker use BluetoothBloodLoopMaiBoBo and others use
				// BluetoothBloodLoop. The poller starts for either, but handler ticks only call
				// into BluetoothBloodLoop.
				if (connectedDeviceName.contains("RBP1702010169")) {
					bloodLoopMaiBoBo = new BluetoothBloodLoopMaiBoBo(context,this,connectedDeviceName);
				}else {
					mBluetoothBloodLoop = new BluetoothBloodLoop(context, this,
							connectedDeviceName, connectedDeviceAddress);
				}
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 2:
			// 血糖
			bluetoothBG = new BluetoothBG(context, this, connectedDeviceName,
					connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 3:
			// 指夹血氧
			bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName,
					connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 4:
			// 7.0体重秤、5.0美伦、4.0维泰
			if(bind.equals("0")) {
				if (!context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					showPlayAnimation(2, "设备不支持蓝牙4.0");
				}else {
					bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context,this,connectedDeviceName,connectedDeviceAddress);
					// The BLE scale is started once here, and no polling thread is started for
					// this branch.
					bluetoothMeiLenWeight.onMLWeightCreate();
				}
			}
			break;
		case 5:
			// 呼吸机
			mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName,
					connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 10:
			// HKT610智凯体温仪
			if(bind.equals("0")) {
				if (!context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					showPlayAnimation(2, "设备不支持蓝牙4.0");
				}else {
					bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(context,this,connectedDeviceName,connectedDeviceAddress);
				}
			}else {
				bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,
						connectedDeviceName, connectedDeviceAddress);
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 97:
			// Types 97 and 98 check the LE feature whatever bind says, and start reading at once
			// without a poller.
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
					showPlayAnimation(2, "设备不支持蓝牙4.0");
			}else {
				// 6.0美伦
				meilenWeight2 = new BluetoothMLWeight2(context, this);
				bluetoothType = 97;
				meilenWeight2.onMLWeightCreate();
			}
			break;
		case 98:
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				showPlayAnimation(2, "设备不支持蓝牙4.0");
			}else {
				// 6.0美伦
				meilenWeight = new BluetoothMLWeight(context, this);
				bluetoothType = 98;
				meilenWeight.onMLWeightCreate();
			}
			break;
		// This title replaces the generic one set at the top of show.
		case 99:
			// 第三代身份证
				bluetoothIDCard = new BluetoothIDCard(context, this, connectedDeviceName,
						connectedDeviceAddress);
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
				 title_text.setText("正在检测你的身份证信息");
		}
	}

	/**
	 * 停止检测蓝牙设备回调
	 */
	private void stopDetect() {
		// Tells the caller that the user stopped. For types 1, 2, 3, 4 and 10 it serialises an
		// otherwise empty BluetoothData with code -3; the generic parameter only fixes the payload
		// type.
		switch (bluetoothType) {
		case 1:
		{
			// 二代血压
			BluetoothData<BP> bpData = new BluetoothData<>();
			bpData.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson()
					.toJson(bpData));
			break;
		}
		case 2:
		{
			// 血糖
			BluetoothData<BG> bgData = new BluetoothData<>();
			bgData.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson()
					.toJson(bgData));
			break;
		}
		case 3:
		{
			// 指夹血氧
			BluetoothData<Spo2> spo2Data = new BluetoothData<>();
			spo2Data.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson()
					.toJson(spo2Data));
			break;
		}
		case 4:
		{
			// 体重
			BluetoothData<MeiLenWeight> weiData = new BluetoothData<>();
			weiData.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson()
					.toJson(weiData));
			break;
		}
		case 10:
		{
			// HKT610智凯体温仪
			BluetoothData<AnimalHeat> heatData = new BluetoothData<>();
			heatData.setCode(-3);
			mcallback.onBluetoothConnectDataBack(new Gson()
					.toJson(heatData));
			break;
		}
		// Types 5, 97, 98 and 99 send nothing on cancel.
		default:
			break;
		}
	}

	/**
	 * 结束连接
	 */
	public void dismiss() {
		// Stops polling before releasing the helper for the current type. judgmentStandards calls
		// it after forwarding data, and onClick calls it before stopDetect.
		super.dismiss();
		// Zeroing index and removing queued what==1 messages under the poller's lock means no
		// further queued tick starts a helper read.
		synchronized (this) {
			index = 0;
			handlertime.removeMessages(1);
		}
		// interrupt wakes the poller from sleep so it sees index 0 at once. The reference is
		// cleared so a later show can start a new thread.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			System.out.println("关闭线程");
		}
		thread = null;
		switch (bluetoothType) {
		case 1:
			// 二代血压
			if (bind.equals("0") && bloodLoopBle != null) {
				bloodLoopBle.destory();
				bloodLoopBle = null;
			}else if (mBluetoothBloodLoop!=null) {
				mBluetoothBloodLoop.onBpDestroy();
				mBluetoothBloodLoop = null;
			}else if (bloodLoopMaiBoBo != null) {
				bloodLoopMaiBoBo.onDestory();
				bloodLoopMaiBoBo = null;
			}
			break;
		case 2:
			// 血糖
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
				bluetoothBG = null;
			}
			break;
		case 3:
			// 指夹血氧
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
				bluetoothSpo2 = null;
			}
			break;
		case 4:
			// 体重
			if (bind.equals("0") && bluetoothMeiLenWeight != null) {
				bluetoothMeiLenWeight.onMLWeightDestroy();
				bluetoothMeiLenWeight = null;
			}
			break;
		case 5:
			// 呼吸机
			if (mBluetoothHC != null) {
				mBluetoothHC.onHCDestroy();
			}
			break;
		case 10:
			// HKT610智凯体温仪
			if (bind.equals("0") && bluetoothAnimalHeatBle != null) {
				bluetoothAnimalHeatBle.destory();
				bluetoothAnimalHeatBle = null;
			}else if (bluetoothAnimalHeat != null) {
				bluetoothAnimalHeat.onAnimalHeatDestroy();
				bluetoothAnimalHeat = null;
			}
			break;
		case 97:
			if (meilenWeight2 != null) {
				meilenWeight2.onMLWeightDestroy();
			}
			break;
		case 98:
			if (meilenWeight != null) {
				meilenWeight.onMLWeightDestroy();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the views from the layout set in onCreate and wires the cancel button; later view
	 * access depends on this having run.
	 */
	private void setView() {
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
		msuccessView = (SuccessTickView) success_frame
				.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
		btn_sub = (TextView) findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(this);
	}

	/**
	 * Clears any running animation on the success masks so a non-success panel does not keep
	 * animating.
	 */
	private void restore() {
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * Starts the tick drawing and the bow rotation on the right mask; restore undoes the mask
	 * part.
	 */
	private void playAnimation() {
		if (msuccessView != null) {
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * 显示弹框方式 1失败 2异常 3成功
	 *
	 * @param type
	 */
	private void showPlayAnimation(int type, String message) {
		// Type 1 keeps the progress bar visible as a still-waiting state with the new message.
		// Type 2 swaps it for the warning frame and type 3 for the success frame; other values
		// change nothing. Each view is null-checked, so a view not yet bound is skipped.
		switch (type) {
		case 1:
			if (custom_image != null) {
				custom_image.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			restore();
			break;
		case 2:
			// The progress bar plays anim1 as it is hidden, while the warning frame is shown with
			// anim2.
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.VISIBLE);
				warning_frame.startAnimation(anim2);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			restore();
			break;
		case 3:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.startAnimation(anim2);
				success_frame.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			playAnimation();
			break;
		}
	}

	/**
	 * 后台解析判断
	 * 
	 * @param bluetoothData
	 */
	private void judgmentStandards(BluetoothData<?> bluetoothData,
								   int bluetoothType, String data) {
		// Decides what to do with one parsed reply. The caller receives data, the original JSON,
		// and not a re-serialised bluetoothData. Code 0 always forwards the data and closes the
		// dialog, whatever the type.
		if (bluetoothData != null) {
			if (bluetoothData.getCode() == 0) {
				// 连接成功
				MusicPlayer.getInstance(context).play(2);
				mcallback.onBluetoothConnectDataBack(data);
				dismiss();
			} else {
				// Non-zero codes are handled per type; a type with no case here leaves the dialog
				// as it is.
				switch (bluetoothType) {
				case 1:
					if (bluetoothData.getCode() == -1) {
						// 硬件异常
						MusicPlayer.getInstance(context).play(1);
						showPlayAnimation(1, bluetoothData.getMessage());
						mcallback.onBluetoothConnectDataBack(data);
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {
						// 超时
						showPlayAnimation(1, bluetoothData.getMessage());
					} else {
						// Any other non-zero code, for example -3, shows the warning panel,
						// forwards the data and closes the dialog.
						showPlayAnimation(2, bluetoothData.getMessage());
						mcallback.onBluetoothConnectDataBack(data);
						dismiss();
					}
					break;
				case 2:
					if (bluetoothData.getCode() == -1) {
						// 硬件异常
						MusicPlayer.getInstance(context).play(1);
						showPlayAnimation(1, bluetoothData.getMessage());
						mcallback.onBluetoothConnectDataBack(data);
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {
						// 超时
						showPlayAnimation(1, bluetoothData.getMessage());
					} else {
						showPlayAnimation(2, bluetoothData.getMessage());
						mcallback.onBluetoothConnectDataBack(data);
						dismiss();
					}
					break;
				case 3:
					if (bluetoothData.getCode() == -1) {
						// 硬件异常
						MusicPlayer.getInstance(context).play(1);
						showPlayAnimation(3, bluetoothData.getMessage());
						mcallback.onBluetoothConnectDataBack(data);
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {
						// index 0 means the poller has used all nine ticks, so the reply is final
						// and the warning is shown. Otherwise the spinner stays with the message
						// while later ticks retry.
						if (index == 0) {
							showPlayAnimation(2, bluetoothData.getMessage());
						} else {
							showPlayAnimation(1, bluetoothData.getMessage());
						}
					} else {
						mcallback.onBluetoothConnectDataBack(data);
						showPlayAnimation(2, bluetoothData.getMessage());
						dismiss();
					}
					break;
				case 4:
					// For bind "1" every failure is forwarded. With index 0 the dialog also
					// closes; otherwise it keeps waiting with the message shown.
					if (bind.equals("1")){
						if (index == 0) {
							showPlayAnimation(2, bluetoothData.getMessage());
							mcallback.onBluetoothConnectDataBack(data);
							dismiss();
						} else {
							mcallback.onBluetoothConnectDataBack(data);
							showPlayAnimation(1, bluetoothData.getMessage());
						}
					}else if(bind.equals("0")) {
						// 体重秤原生
						if (bluetoothData.getCode() == -1
								|| bluetoothData.getCode() == -2
								|| bluetoothData.getCode() == -3) {
							// Codes -1, -2 and -3 leave the BLE scale waiting; codes other than
							// these and -7 change nothing.
							showPlayAnimation(1, bluetoothData.getMessage());
						}else if (bluetoothData.getCode() == -7) {
							showPlayAnimation(2, bluetoothData.getMessage());
							mcallback.onBluetoothConnectDataBack(data);
							dismiss();
						}
					}
					break;
				case 5:
					if (bluetoothData.getCode() == -1) {
						// 硬件异常
						mcallback.onBluetoothConnectDataBack(data);
						MusicPlayer.getInstance(context).play(1);
						showPlayAnimation(1, bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {
						// 超时
						showPlayAnimation(1, bluetoothData.getMessage());
					} else {
						showPlayAnimation(2, bluetoothData.getMessage());
						mcallback.onBluetoothConnectDataBack(data);
						dismiss();
					}
					break;
				case 98:
					// Types 97, 98 and 99 never forward failures; they only switch panels
					// depending on whether ticks remain.
					if (index == 0) {
						showPlayAnimation(2, bluetoothData.getMessage());
					} else {
						showPlayAnimation(1, bluetoothData.getMessage());
					}
					break;
				case 97:
					if (index == 0) {
						showPlayAnimation(2, bluetoothData.getMessage());
					} else {
						showPlayAnimation(1, bluetoothData.getMessage());
					}
					break;
				case 10:
					if (bluetoothData.getCode() == -1) {
						// 硬件异常
						mcallback.onBluetoothConnectDataBack(data);
						MusicPlayer.getInstance(context).play(1);
						showPlayAnimation(1, bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {
						// 超时
						showPlayAnimation(1, bluetoothData.getMessage());
					} else {
						showPlayAnimation(2, bluetoothData.getMessage());
						mcallback.onBluetoothConnectDataBack(data);
						dismiss();
					}
					break;
				// 三代身份证
				case 99:
					if (index == 0) {
						showPlayAnimation(2, bluetoothData.getMessage());
					} else {
						showPlayAnimation(1, bluetoothData.getMessage());
					}
					break;
				}
			}
		} else {
			// A null parse result shows the generic connection error and keeps the dialog open.
			showPlayAnimation(2, "连接异常");
		}
	}

	/**
	 * Each callback from here on parses its helper's JSON with a type token for that reading,
	 * stores the result in bluetoothData, and hands it to judgmentStandards with the raw string
	 * and the current bluetoothType.
	 */
	@Override
	public void onBlueToothIDCardSet(String idCardInfo) {
		bluetoothData = new Gson().fromJson(idCardInfo,
				new TypeToken<BluetoothData<PersonalInformation>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, idCardInfo);
	}

	@Override
	public void onBlueToothSpo2Back(String spo2Info) {
		bluetoothData = new Gson().fromJson(spo2Info,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, spo2Info);
	}

	@Override
	public void onBlueToothWeightBack(String weightInfo) {
		bluetoothData = new Gson().fromJson(weightInfo,
				new TypeToken<BluetoothData<Weight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, weightInfo);
	}

	@Override
	public void onBlueToothBGBack(String bg) {
		bluetoothData = new Gson().fromJson(bg,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, bg);
	}

	@Override
	public void onBlueToothAnimalHeatHandlerBack(String animalHeat) {
		bluetoothData = new Gson().fromJson(animalHeat,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, animalHeat);
	}

	@Override
	public void onBlueToothMLWeightBackBack(String mlWeightInfo) {
		bluetoothData = new Gson().fromJson(mlWeightInfo,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, mlWeightInfo);
	}

	@Override
	public void onBlueToothMLWeightBackBack2(String mlWeightInfo) {
		bluetoothData = new Gson().fromJson(mlWeightInfo,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, mlWeightInfo);
	}

	@Override
	public void onBlueToothHCBack(String hcInfo) {
		bluetoothData = new Gson().fromJson(hcInfo,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, hcInfo);
	}

	@Override
	public void onBlueToothMeiLenWeightBack(String mlWeightInfo) {
		bluetoothData = new Gson().fromJson(mlWeightInfo,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, mlWeightInfo);
	}

	@Override
	public void onBlueToothBPLoopBack(String bpLoopInfo) {
		bluetoothData = new Gson().fromJson(bpLoopInfo,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, bpLoopInfo);
	}

	/**
	 * Implemented by the screen that opens the dialog. It receives raw JSON strings in the
	 * BluetoothData format, including the code -3 cancel notice.
	 */
	public interface OnBluetoothConnectBack {
		void onBluetoothConnectDataBack(String data);
	}

	@Override
	public void onClick(View v) {
		// dismiss runs before stopDetect, so polling and the device helper are stopped before the
		// caller hears of the cancel. dismiss leaves bluetoothType unchanged, so stopDetect still
		// picks the right payload.
		if (v.getId() == R.id.btn_sub) {
			// 停止,取消
			dismiss();
			stopDetect();
		}

	}

	/**
	 * BLE blood pressure readings use the same BP token and type-1 rules as the classic helper.
	 */
	@Override
	public void onBleBPDataBack(String data) {
		bluetoothData = new Gson().fromJson(data,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, data);
	}

	@Override
	public void onMaiBoBoBPDataBack(String data) {
		bluetoothData = new Gson().fromJson(data,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, data);
	}

	/**
	 * BLE thermometer readings take the same AnimalHeat path as the classic helper.
	 */
	@Override
	public void onHeatDataBack(String data) {
		bluetoothData = new Gson().fromJson(data,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, data);
	}

}
