/*
 * Lists message categories, one row per record, with each row wrapped in a FlingLeftView so it can
 * be swiped to reveal a delete control. getView fills the row from the record after setMessageType
 * writes a display name and icon onto that record from its business type code. Tapping a row
 * clears every push notification and opens a web page or a native detail screen chosen by the
 * type. Tapping the revealed control hands the record to the DeleClick callback. addData replaces
 * the whole list rather than appending to it.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.view.BadgeView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.message.MessageDetailJKHDActivity;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageFWJLActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageJKJCActivity;
import com.dallavan.hcn.pub.fragment.MessageFragment;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.FlingLeftView;
import com.dallavan.hcn.pub.view.FlingWaterDropListView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list shows no rows until addData is called.
	 */
	private List<MessageVo> dataList = new ArrayList<MessageVo>();
	private FlingWaterDropListView flingWaterDropListView ;

	public MessageFragment messageFragment;
	Context baseActivity;
	private DeleClick deleClick;
	private LayoutInflater mLayoutInflater = null;

	public MessageAdapter(Context baseActivity, MessageFragment messageFragment, FlingWaterDropListView
			flingWaterDropListView) {
		this.baseActivity = baseActivity;
		this.messageFragment = messageFragment;
		mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.flingWaterDropListView = flingWaterDropListView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MessageVo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list object itself rather than copying it. Passing null would make
	 * getCount throw.
	 */
	public void addData(List<MessageVo> msgList) {
		dataList = msgList;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public ImageView header;
		public TextView name;
		public TextView text;
		public TextView time;
		public BadgeView count;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is always a FlingLeftView because getView only ever returns that type.
		FlingLeftView flingLeftView = (FlingLeftView) convertView;
		ViewHolder holder;
		// A new row inflates the item layout, wraps it in a FlingLeftView and stores the holder on
		// the wrapper's tag for later reuse.
		if (flingLeftView == null) {
			holder = new ViewHolder();
			View v = mLayoutInflater.inflate(R.layout.message_item, null);
			flingLeftView = new FlingLeftView(baseActivity);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.text = (TextView) v.findViewById(R.id.text);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.count = (BadgeView) v.findViewById(R.id.count);
			holder.header = (ImageView)v.findViewById(R.id.header);
			flingLeftView.setContentView(v);
			flingLeftView.setTag(holder);

		} else {
			holder = (ViewHolder) flingLeftView.getTag();
		}

		final MessageVo vo = dataList.get(position);
		holder.text.setText(vo.lastNotification.content);

		// The send time string is parsed into a time and then reformatted for display.
		holder.time.setText(DateUtil.getDateTime(DateUtil.getTimeByString(vo.lastNotification.sendTime)));
		// With a zero or negative count, the badge becomes INVISIBLE rather than GONE, so it still
		// takes up space in the row layout.
		if (vo.count > 0){
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("" + vo.count);
		}else{
			holder.count.setText("1");
			holder.count.setVisibility(View.INVISIBLE);
		}
		// Must run before the name and icon are set, because it is what fills businessName and
		// iconId.
		setMessageType(vo);
		holder.name.setText(vo.businessName);
		holder.header.setImageResource(vo.iconId);
		flingLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears all notifications, not only those of this message type.
				JPushInterface.clearAllNotifications(baseActivity);
				// Types 611 and 613 open web pages whose query carries the device uuid, the access
				// token and the type. Types 612 and 615 open the activity detail screen, and any
				// other type opens the general detail screen.
				if (vo.businessType.equals("611")) {// 健康监测
					Intent intent = new Intent(baseActivity,
							WebMessageJKJCActivity.class);
					intent.putExtra(
							"url",
							"https://app.health-portal.example/pcn-core/h5/views/resident/residenthmonitor.html?devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + vo.businessType);
					intent.putExtra("title", "健康监测");
					baseActivity.startActivity(intent);
				} else if (vo.businessType.equals("613")) {// 服务记录
					Intent intent = new Intent(baseActivity,
							WebMessageFWJLActivity.class);
					intent.putExtra(
							"url",
							"https://app.health-portal.example/pcn-core/h5/views/resident/servicehistory.html?devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + vo.businessType);
					intent.putExtra("title", "服务记录");
					baseActivity.startActivity(intent);
				} else if (vo.businessType.equals("612")
						|| vo.businessType.equals("615")) {// 活动 健康商城
					Intent intent = new Intent(baseActivity,
							MessageDetailJKHDActivity.class);
					intent.putExtra("vo", vo);
					baseActivity.startActivity(intent);
				} else {
					Intent intent = new Intent(baseActivity,
							NewMessageDetailActivity.class);
					intent.putExtra("vo", vo);
					baseActivity.startActivity(intent);
				}
			}
		});

		// The delete control looks up the record by the position captured for this bind. deleClick
		// must be set before it is tapped.
		flingLeftView.findViewById(R.id.holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleClick.deleClick(dataList.get(position));
			}
		});

		// Collapses any swipe state, so a recycled row does not appear already opened.
		flingLeftView.shrink();
		return flingLeftView;
	}


	public void setDeleClick(DeleClick deleClick) {
		this.deleClick = deleClick;
	}

	/**
	 * Null becomes an empty string, and longer text is cut to its first 20 characters. A
	 * 25-character string returns 20 characters, while a 20-character one comes back unchanged.
	 */
	public static String text(String text) {
		if (text == null) {
			text = "";
		} else if (text.length() > 19) {
			text = text.substring(0, 20);
		}
		return text;
	}

	public interface DeleClick {
		public void deleClick(MessageVo vo);
	}

	/**
	 * Overwrites the record's name and icon on every bind. Unknown codes fall back to the system
	 * notice label with the same icon as 001, and 619 reuses the 618 icon.
	 */
	public void setMessageType(MessageVo vo) {

		if (vo.businessType.equals("001")){
			vo.businessName = "数据完善";
			vo.iconId = R.drawable.icon_news_xtxx;
		}else if (vo.businessType.equals("002")){
			vo.businessName = "家庭管理";
			vo.iconId = R.drawable.icon_news_jtgl;
		}else if (vo.businessType.equals("003")){
			vo.businessName = "预约挂号";
			vo.iconId = R.drawable.icon_news_yygh;
		}else if (vo.businessType.equals("004")){
			vo.businessName = "排队叫号";
			vo.iconId = R.drawable.icon_news_qhpd;
		}else if (vo.businessType.equals("007")){
			vo.businessName = "报告提醒";
			vo.iconId = R.drawable.icon_news_bgcx;
		}else if (vo.businessType.equals("014")){
			vo.businessName = "报告历史查询";
			vo.iconId = R.drawable.icon_news_lsbg;
		}else if (vo.businessType.equals("088")){
			vo.businessName = "家医签约";
			vo.iconId = R.drawable.icon_news_jyqy;
		}else if (vo.businessType.equals("520")){
			vo.businessName = "咨询互动";
			vo.iconId = R.drawable.icon_news_zxhd;
		}else if (vo.businessType.equals("612")){
			vo.businessName = "健康活动";
			vo.iconId = R.drawable.icon_news_jkhd;
		}else if (vo.businessType.equals("611")){
			vo.businessName = "健康监测";
			vo.iconId = R.drawable.icon_news_jkjc;
		}else if (vo.businessType.equals("613")){
			vo.businessName = "服务记录";
			vo.iconId = R.drawable.icon_news_jtfw;
		}else if (vo.businessType.equals("615")){
			vo.businessName = "健康商城";
			vo.iconId = R.drawable.msg_jksc;
		}else if (vo.businessType.equals("616")){
			vo.businessName = "家医通知";
			vo.iconId = R.drawable.icon_news_jytz;
		}else if (vo.businessType.equals("618")){
			vo.businessName = "用药提醒";
			vo.iconId = R.drawable.icon_news_medicine;
		}else if (vo.businessType.equals("619")){
			vo.businessName = "计划免疫";
			vo.iconId = R.drawable.icon_news_medicine;
		}else{
			vo.businessName = "系统通知";
			vo.iconId = R.drawable.icon_news_xtxx;
		}

	}
}
