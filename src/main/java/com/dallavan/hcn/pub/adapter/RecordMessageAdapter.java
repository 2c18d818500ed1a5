/*
 * Binds a consultation chat list. Each ConsultationListVo row is mapped by getItemViewType to one
 * of eight layouts, and getView fills that layout with decoded text, network images or a voice
 * bubble, plus a shared name, avatar and time header. The first row is always drawn as a theme
 * card. Its picture thumbnails are collected into urls, which onClick later passes to
 * ImageActivity. Tapping a voice row marks it as the one playing, downloads the clip into the
 * voice folder when it is absent, and plays it through the MessageVoiceUtils given to
 * setVoiceUtils. A Handler queues list refreshes and scroll positioning requested through refresh,
 * refreshSeekTo and refreshSelectLast.
 */
package com.dallavan.hcn.pub.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.MessageVoiceUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天适配器
 */
public class RecordMessageAdapter extends ALDBaseAdapter<ConsultationListVo> implements View.OnClickListener {

	/**
	 * Holds the constructor's context cast to Activity, so passing a non-Activity context throws
	 * ClassCastException. The Handler uses it to reach the list view, and the download thread uses
	 * it to return to the UI thread.
	 */
	private Activity activity;
	// 显示文本或者其它UI界面
	public static final int TYPE_TXT_SEND = 0;
	public static final int TYPE_TXT_RECE = 1;
	public static final int TYPE_IMAGE_SEND = 2;
	public static final int TYPE_IMAGE_RECE = 3;
	public static final int TYPE_VOICE_SEND = 4;
	public static final int TYPE_VOICE_RECT = 5;
	/**
	 * TYPE_TXT_SEND2 is used only for position 0, and TYPE_TIP is used for text rows whose
	 * operator type is neither "041" nor "031". The values must stay 0 to 7 because
	 * getViewTypeCount returns 8.
	 */
	public static final int TYPE_TXT_SEND2 = 6;
	public static final int TYPE_TIP = 7;

	private static final String TAG = "VoiceDownload";

	/**
	 * Supplied later through setVoiceUtils. downloadFile calls it without a null check, so it has
	 * to be set before any voice row is tapped.
	 */
	private MessageVoiceUtils mVoiceUtils;
	/**
	 * Patient details for the first row. Its sex and dob fields decide whether tv_info appears.
	 */
	private ConsultationBean consultationBean;
	private int gotype;

	public RecordMessageAdapter(Context context, List<ConsultationListVo> list, ConsultationBean bean, int gotype) {
		super(context, list);
		activity = (Activity) context;
		consultationBean = bean;
		this.gotype = gotype;
		getMaxWidth(activity);
	}

	/**
	 * Picture URLs of the first row. setImage rebuilds the list each time that row is bound and
	 * onClick reads it, so the viewer always receives the URLs from the latest bind.
	 */
	List<String> urls = new ArrayList<String>();

	private List<String> getImageUrls() {
		return urls;
	}

	public void setVoiceUtils(MessageVoiceUtils mVoiceUtils) {
		this.mVoiceUtils = mVoiceUtils;
	}

	private void getMaxWidth(Activity activity) {
		int screenWidth = getScreenWidth(activity);
		// For example, a 1080-pixel-wide screen gives 360. Java runs the MaxWidth field
		// initializer before the constructor body, so this value replaces the 210 default.
		MaxWidth = screenWidth / 3;
	}

	/**
	 * Casts the context to Activity to reach its window manager, so it throws for non-Activity
	 * contexts. It returns the display width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private int MaxWidth = 210;

	/**
	 * Must match the eight TYPE_ constants, 0 to 7, because the ListView keeps one recycle pool
	 * per view type and accepts only types inside this range.
	 */
	@Override
	public int getViewTypeCount() {
		// 文本，图片，语音
		return 8;
	}

	public int getItemViewType(int position) {

		ConsultationListVo bean = getItem(position);
		// Position comes before content, so the first record is always the theme card. For other
		// rows, content type picks the family and operator type "041" picks the sent variant. For
		// example, content "02" with operator "031" yields TYPE_VOICE_RECT, and any unknown
		// content type falls through to TYPE_IMAGE_RECE.
		if (position == 0) {
			return TYPE_TXT_SEND2;
		} else if ("01".equals(bean.getContentType())) {
			if ("041".equals(bean.getOperaterType())) {// 发送
				return TYPE_TXT_SEND;
			} else if ("031".equals(bean.getOperaterType())) {
				return TYPE_TXT_RECE;
			} else {
				// Text rows from any operator other than "041" or "031" get the tip layout, which
				// getView inflates but never binds.
				return TYPE_TIP;
			}
		} else if ("03".equals(bean.getContentType())) {// 图片
			if ("041".equals(bean.getOperaterType())) {
				return TYPE_IMAGE_SEND;
			} else {
				return TYPE_IMAGE_RECE;
			}
		} else if ("02".equals(bean.getContentType())) {// 语音
			if ("041".equals(bean.getOperaterType())) {
				return TYPE_VOICE_SEND;
			} else {
				return TYPE_VOICE_RECT;
			}
		}
		return TYPE_IMAGE_RECE;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ConsultationListVo bean = getItem(position);

		int type = getItemViewType(position);

		// Each branch inflates its layout only when there is no recycled view. Recycling is per
		// view type, so a non-null view already has the matching layout.
		if (type == TYPE_TXT_SEND2) {
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_theme_message, parent, false);
			}
			TextView mTxt = ViewHolder.get(view, R.id.tv_chatcontent);
			// The single-argument URLDecoder.decode uses the platform default charset to undo
			// percent-encoding in the stored content.
			mTxt.setText(URLDecoder.decode(bean.getContent()));

			TextView tv_info = ViewHolder.get(view, R.id.tv_info);

			// The age line is hidden only when both sex and dob are empty. If just one of them is
			// present, the line is still built from getSex and getAge.
			if (StringUtil.isEmpty(consultationBean.sex) && StringUtil.isEmpty(consultationBean.dob)) {
				tv_info.setVisibility(View.GONE);
			} else {
				tv_info.setVisibility(View.VISIBLE);
				tv_info.setText(consultationBean.getSex() + "  " + consultationBean.getAge() + "岁");
			}

			setImage(view, bean);
			MessageCommons(position, view, bean, R.drawable.avatar_none);

		} else if (type == TYPE_TXT_SEND) {// txt(FROM)
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_sent_message, parent, false);
			}

			// 进度条
			ProgressBar pb = ViewHolder.get(view, R.id.progressBar);
			ImageView staus_iv = ViewHolder.get(view, R.id.msg_status);

			// sent messages
			switch (bean.state) {
			case 0:
				pb.setVisibility(View.GONE);
				staus_iv.setVisibility(View.GONE);
				break;
			case 1:
				pb.setVisibility(View.VISIBLE);
				staus_iv.setVisibility(View.GONE);
				break;
			case 2:
				pb.setVisibility(View.GONE);
				staus_iv.setVisibility(View.VISIBLE);
				break;
			}

			TextView mTxt = ViewHolder.get(view, R.id.tv_chatcontent);
			mTxt.setText(URLDecoder.decode(bean.getContent()));

			MessageCommons(position, view, bean, R.drawable.avatar_none);// avatar
			setOnClick(staus_iv, bean, position);
		} else if (type == TYPE_TXT_RECE) {// txt(TO)
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_received_message, parent, false);
			}

			TextView mTxt = ViewHolder.get(view, R.id.tv_chatcontent);
			mTxt.setText(URLDecoder.decode(bean.getContent()));

			MessageCommons(position, view, bean, R.drawable.avatar_none_doctor);// avatar
		} else if (type == TYPE_IMAGE_SEND) {// image(FROM)
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_sent_picture, parent, false);
			}

			// 进度条
			ProgressBar pb = ViewHolder.get(view, R.id.progressBar);
			// The percentage label is hidden on every bind of a sent picture.
			ViewHolder.get(view, R.id.percentage).setVisibility(View.GONE);
			ImageView staus_iv = ViewHolder.get(view, R.id.msg_status);
			// sent messages
			switch (bean.state) {
			case 0:
				pb.setVisibility(View.GONE);
				staus_iv.setVisibility(View.GONE);
				break;
			case 1:
				pb.setVisibility(View.VISIBLE);
				staus_iv.setVisibility(View.GONE);
				break;
			case 2:
				pb.setVisibility(View.GONE);
				staus_iv.setVisibility(View.VISIBLE);
				break;
			}

			ImageView drawee = (ImageView) ViewHolder.get(view, R.id.iv_image);
			BitmapUtil.showNetWorkImage(mContext, drawee, "https://app.example/hcn-web/upload/" + bean.getVoiceImageFile(), R.drawable.ic_default_img);
			MessageCommons(position, view, bean, R.drawable.avatar_none);// avatar

			setOnClick(staus_iv, bean, position);
			setOnClick(drawee, bean, position);
		} else if (type == TYPE_IMAGE_RECE) {// image(TO)
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_received_picture, parent, false);
			}

			// The loading overlay is hidden on every bind of a received picture, and the image is
			// requested directly.
			ViewHolder.get(view, R.id.ll_loading).setVisibility(View.GONE);

			ImageView drawee = ViewHolder.get(view, R.id.iv_image);
			BitmapUtil.showNetWorkImage(mContext, drawee, "https://app.example/hcn-web/upload/" + bean.getVoiceImageFile(), R.drawable.ic_default_img);
			MessageCommons(position, view, bean, R.drawable.avatar_none_doctor);// avatar

			setOnClick(drawee, bean, position);
		} else if (type == TYPE_VOICE_SEND) {
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_sent_voice, parent, false);
			}

			ProgressBar pb = ViewHolder.get(view, R.id.progressBar);
			ImageView staus_iv = ViewHolder.get(view, R.id.msg_status);
			// sent messages
			switch (bean.state) {
			case 0:
				pb.setVisibility(View.GONE);
				staus_iv.setVisibility(View.GONE);
				break;
			case 1:
				pb.setVisibility(View.VISIBLE);
				staus_iv.setVisibility(View.GONE);
				break;
			case 2:
				pb.setVisibility(View.GONE);
				staus_iv.setVisibility(View.VISIBLE);
				break;

			}
			MessageCommons(position, view, bean, R.drawable.avatar_none);
			// Runs after MessageCommons. It attaches the play listener and shows either the
			// animated icon or the still icon, depending on bean.isPlayingVoice.
			handleVoiceMessage(view, TYPE_VOICE_SEND, bean);

			setOnClick(staus_iv, bean, position);
		} else if (type == TYPE_VOICE_RECT) {
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_received_voice, parent, false);
			}

			MessageCommons(position, view, bean, R.drawable.avatar_none_doctor);// avatar
			handleVoiceMessage(view, TYPE_VOICE_RECT, bean);
			// 语音未读状态
			com.dalroro.android.common.utils.ViewHolder.get(view, R.id.iv_unread_voice).setVisibility(View.GONE);

		} else if (type == TYPE_TIP) {
			// Tip rows only inflate their layout and show no data from the bean.
			if (view == null) {
				view = mInflater.inflate(R.layout.layout_not_receive, parent, false);
			}

		}

		return view;
	}

	/**
	 * 处理语音消息
	 * 
	 * @param contentView
	 */
	private void handleVoiceMessage(View contentView, final int fromType, final ConsultationListVo bean) {

		// 语音播放
		TextView iv_voice = ViewHolder.get(contentView, R.id.iv_voice);
		// Only one row may play at a time. The tap clears isPlayingVoice on every item, sets it on
		// this bean, and refreshes so every bubble is redrawn before the clip is fetched or
		// played.
		iv_voice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 将所有语音播放动画状态写为false
				for (ConsultationListVo consultationListVo : getAllList()) {
					consultationListVo.isPlayingVoice = false;
				}
				bean.isPlayingVoice = true;
				notifyDataSetChanged();
				// The local file is keyed by voiceImageFile. The remote request appends .amr and
				// the current access token as a query parameter.
				downloadFile(bean, bean.voiceImageFile, "https://app.example/pcn-core/service/chat/voice/" + bean.voiceImageFile + ".amr?accessToken="
						+ LocalDataUtil.getInstance().getAccessToken());
			}
		});
		if (bean.isPlayingVoice) {
			// 给语音添加一个正在播放的动画效果
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(0, 0, (fromType == TYPE_VOICE_SEND) ? R.drawable.voice_to_icon
					: R.drawable.voice_from_icon, 0);
			// Index 2 of getCompoundDrawables is the right-hand drawable set just above. The cast
			// requires the playing resources to be animation drawables.
			AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice.getCompoundDrawables()[2];
			voiceAnimation.start();
		} else {
			// 停止语音动画效果
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					(fromType == TYPE_VOICE_SEND) ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing, 0);
		}
	}

	/**
	 * message common(username, avatar and timestamp)
	 */
	private void MessageCommons(int position, View view, ConsultationListVo bean, int defRes) {
		TextView usernickTv = ViewHolder.get(view, R.id.tv_userid);

		usernickTv.setText(bean.getOperateUserName());

		RoundImageView chatAvater = ViewHolder.get(view, R.id.iv_userhead);
		BitmapUtil.showNetWorkImage(mContext, chatAvater, "https://app.example/hcn-web/upload/" + bean.getOperateUserPicture(), defRes);

		TextView timeStampTv = ViewHolder.get(view, R.id.timestamp);

		if (!StringUtil.isEmpty(bean.getOperateTime())) {
			// Times longer than 15 characters are cut to their first 16. For example, a
			// 19-character yyyy-MM-dd HH:mm:ss value becomes yyyy-MM-dd HH:mm, which drops the
			// seconds.
			if (bean.getOperateTime().length() > 15) {
				timeStampTv.setText(bean.getOperateTime().substring(0, 16));
			} else {
				timeStampTv.setText(bean.getOperateTime());
			}

			// Visibility is only ever turned on here. An empty time leaves the view as the layout
			// or the recycled row left it.
			timeStampTv.setVisibility(View.VISIBLE);
		}

	}

	private void setImage(View view, ConsultationListVo item) {

		ImageView drawee1 = (ImageView) ViewHolder.get(view, R.id.drawee1);
		ImageView drawee2 = (ImageView) ViewHolder.get(view, R.id.drawee2);
		ImageView drawee3 = (ImageView) ViewHolder.get(view, R.id.drawee3);
		ImageView drawee4 = (ImageView) ViewHolder.get(view, R.id.drawee4);

		// All four thumbnails are hidden first, so a recycled header row never keeps pictures from
		// an earlier record.
		drawee1.setVisibility(View.GONE);
		drawee2.setVisibility(View.GONE);
		drawee3.setVisibility(View.GONE);
		drawee4.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(item.getPictureFileIdString())) {
			// For example, "a,b" gives two entries and two visible thumbnails. urls keeps every
			// entry, but only the first four get image views.
			String[] array = item.getPictureFileIdString().split(",");

			urls.clear();
			// An empty first entry, as when the string starts with a comma, leaves urls empty and
			// shows no thumbnails.
			if (!StringUtil.isEmpty(array[0])) {
				for (int i = 0; i < array.length; i++) {
					String pic = "https://app.example/hcn-web/upload/" + array[i];
					urls.add(pic);
				}
			}

			if (urls != null && urls.size() > 0) {
				int size = urls.size();
				BitmapUtil.showNetWorkImage(mContext, drawee1, urls.get(0), R.drawable.ic_default_img);
				drawee1.setOnClickListener(this);
				drawee1.setVisibility(View.VISIBLE);
				if (size > 1) {
					BitmapUtil.showNetWorkImage(mContext, drawee2, urls.get(1), R.drawable.ic_default_img);
					drawee2.setOnClickListener(this);
					drawee2.setVisibility(View.VISIBLE);
					if (size > 2) {
						BitmapUtil.showNetWorkImage(mContext, drawee3, urls.get(2), R.drawable.ic_default_img);
						drawee3.setOnClickListener(this);
						drawee3.setVisibility(View.VISIBLE);

						if (size > 3) {
							BitmapUtil.showNetWorkImage(mContext, drawee4, urls.get(3), R.drawable.ic_default_img);
							drawee4.setOnClickListener(this);
							drawee4.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drawee1:
			Intent intent = new Intent(mContext, ImageActivity.class);
			// Each thumbnail opens the viewer with the whole URL array under key1 and its own
			// index, 0 to 3, under key3.
			intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
			intent.putExtra("key3", 0);
			mContext.startActivity(intent);
			break;
		case R.id.drawee2:
			Intent intent2 = new Intent(mContext, ImageActivity.class);
			intent2.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
			intent2.putExtra("key3", 1);
			mContext.startActivity(intent2);
			break;
		case R.id.drawee3:
			Intent intent3 = new Intent(mContext, ImageActivity.class);
			intent3.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
			intent3.putExtra("key3", 2);
			mContext.startActivity(intent3);
			break;
		case R.id.drawee4:
			Intent intent4 = new Intent(mContext, ImageActivity.class);
			intent4.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
			intent4.putExtra("key3", 3);
			mContext.startActivity(intent4);
			break;
		default:
			break;

		}
	}

	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the adapter. Messages are handled in the order sent, which lets a queued refresh finish
	 * before the selection queued after it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				notifyDataSetChanged();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				// Scrolling happens only when the hosting activity is a ConsultationInfoAct, whose
				// list view is the one selected into.
				if (activity instanceof ConsultationInfoAct) {
					PullToRefreshListView listView = ((ConsultationInfoAct) activity).getListView();
					if (getCount() > 0) {
						// The count check avoids selecting position -1 on an empty list.
						listView.getRefreshableView().setSelection(getCount() - 1);
					}
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				int position = msg.arg1;
				if (activity instanceof ConsultationInfoAct) {

					PullToRefreshListView listView = ((ConsultationInfoAct) activity).getListView();
					listView.getRefreshableView().setSelection(position);
				}
				break;
			default:
				break;
			}
		}
	};

	public void refresh() {
		// Coalesces requests: if a refresh is still queued, this one is skipped, because a single
		// notifyDataSetChanged covers both.
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	public void refreshSeekTo(int position) {
		// The refresh is queued before the seek so the selection applies to the updated data. This
		// path does not coalesce.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	/**
	 * 下载语音文件并播放
	 */
	private void downloadFile(final ConsultationListVo bean, final String id, final String remoteUrl) {

		// mkdir creates only the last folder, so the parent of the voice path must already exist.
		String dirName = "" + PathUtil.getInstance().getVoicePath();
		File file = new File(dirName);
		if (!file.exists()) {
			file.mkdir();
		}

		// For example, id abc gives the voice path followed by /abc.amr.
		final String fileName = dirName + "/" + id + ".amr";
		File file1 = new File(fileName);

		// A cached file skips the download and starts playback on the calling UI thread. The
		// listener toggles isPlayingVoice, so the bubble animates only while playback runs.
		if (file1.exists()) {
			mVoiceUtils.playAudio(bean.voiceImageFile, "https://app.example/pcn-core/service/chat/voice/" + bean.voiceImageFile + ".amr?accessToken="
					+ LocalDataUtil.getInstance().getAccessToken(), new MessageVoiceUtils.OnPlayStateListener() {

				@Override
				public void OnPlayStart() {
					bean.isPlayingVoice = true;
					notifyDataSetChanged();
				}

				@Override
				public void OnPlayEnd() {
					bean.isPlayingVoice = false;
					notifyDataSetChanged();

				}
			});
			return;
		}

		// The download runs off the UI thread and writes fileName only when the file is not
		// already present. Playback is posted back to the UI thread once writing ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL urls = new URL(remoteUrl);
					URLConnection conn = urls.openConnection();
					InputStream is = conn.getInputStream();
					// getContentLength returns -1 when the server sends no length. The value is
					// only logged.
					int contentLength = conn.getContentLength();
					LogCat.i(TAG, "contentLength:" + contentLength);
					byte[] bs = new byte[1024];
					int len;
					OutputStream os = new FileOutputStream(fileName);
					// 读取到的数据
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					// 完毕，关闭所有链接
					os.close();
					is.close();
					LogCat.i(TAG, "download-finish:" + id);
					// Playback and notifyDataSetChanged touch views, so they are posted back to
					// the activity's UI thread.
					RecordMessageAdapter.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							mVoiceUtils.playAudio(id, remoteUrl, new MessageVoiceUtils.OnPlayStateListener() {

								@Override
								public void OnPlayStart() {
									bean.isPlayingVoice = true;
									notifyDataSetChanged();
								}

								@Override
								public void OnPlayEnd() {
									bean.isPlayingVoice = false;
									notifyDataSetChanged();

								}
							});
						}
					});
				} catch (final Exception e) {
					// Any network or file error is only printed, and playback is not started for
					// that tap.
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Clears the playing flag on every item and redraws, which stops every voice animation at
	 * once.
	 */
	public void stopAnmin() {
		for (int i = 0; i < getAllList().size(); i++) {
			getAllList().get(i).isPlayingVoice = false;
		}

		notifyDataSetChanged();
	}
}
