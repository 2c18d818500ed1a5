/*
 * Shows appointment records: submit time, hospital, doctor and department, the patient with a card
 * type and number, the visit slot, and a coloured status label. The list passed to the constructor
 * is cleared and refilled in place by addData, or replaced by refresh. remove, addData(vo) and
 * changeStatue let a caller update single records after an action. Dates arrive as yyyy-MM-dd
 * HH:mm:ss strings and are reformatted through DateUtil. Card type codes become text through
 * ModelCache, and status codes through a fixed chain of branches.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class AppointHistoryAdapter extends SearchAdapter {
	@Override
	public void filter(String filterText) {
		
	}
	public Context context;
	public List<AppointHistoryVo> data;

	/**
	 * The list is not null-checked, so it must be non-null: clear, addData and getCount use it
	 * directly.
	 */
	public AppointHistoryAdapter(Context context, List<AppointHistoryVo> data) {
		this.context = context;
		this.data = data;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Refills in place, so the list given to the constructor is changed too. Null or empty input
	 * leaves the list empty.
	 */
	public void addData(List<AppointHistoryVo> msgs) {
		data.clear();
		if (msgs != null && msgs.size() > 0) {
			data.addAll(msgs);
		}
		notifyDataSetChanged();
	}
	/**
	 * Keeps the given list itself, so later addData or remove calls change that list.
	 */
	public void refresh(List<AppointHistoryVo> data) {
		this.data = data;
		notifyDataSetChanged();
}
	public void addData(AppointHistoryVo vo) {
		data.add(vo);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, so the index must be within the list.
	 */
	public void remove(int index) {
		data.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Sets status "5", which getView shows as cancelled, but it does not redraw; a later
	 * notifyDataSetChanged or another changing method shows it. Rows with clinicFlag or failFlag
	 * set to "1" are labelled before status is checked.
	 */
	public void changeStatue(int index) {
		data.get(index).status = "5";
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AppointHistoryVo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_history_item, null);
			holder.tv_createdatefmt = (TextView) convertView.findViewById(R.id.tv_createdatefmt);// 预约时间
			holder.tv_regpwd = (TextView) convertView.findViewById(R.id.tv_regpwd);// 预约状态
			holder.tv_deptname = (TextView) convertView.findViewById(R.id.tv_deptname);// 科室名称
			holder.tv_hospname = (TextView) convertView.findViewById(R.id.tv_hospname);// 医院名称
			holder.tv_timeperiod = (TextView) convertView.findViewById(R.id.tv_timeperiod);// 就诊时间
			holder.tv_regname = (TextView) convertView.findViewById(R.id.tv_regname);// 就诊人
			holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);// 评价按钮ImageView
			holder.iv_appoint_org = (ImageView) convertView.findViewById(R.id.iv_appoint_org);
			holder.iv_appoint_regtime = (ImageView) convertView.findViewById(R.id.iv_appoint_regtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppointHistoryVo item = data.get(position);

		// Reformatting drops the seconds from the submit time.
		holder.tv_createdatefmt.setText("提交时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		// 医院名称
		holder.tv_hospname.setText(item.organizationName);
		// 科室名称
		String dept = item.deptRegName;
		// With a doctor name the label reads doctor, a space, then department; otherwise it shows
		// the department alone.
		if (!StringUtil.isEmpty(item.doctorName)) {
			dept=item.doctorName + " " + item.deptRegName;
		}
		holder.tv_deptname.setText(dept);
		// Re-enabled on every bind, because the missed-visit branch disables them and rows are
		// recycled.
		holder.iv_appoint_org.setEnabled(true);
		holder.iv_appoint_regtime.setEnabled(true);
		// 就诊人
		String regName="";
		// The identity document is used first, and a card number with a card type, when both are
		// present, overrides it. With neither, the patient line is blank.
		if (!StringUtil.isEmpty(item.identityType)) {
			regName=item.regName + "(" + ModelCache.getInstance().getMyCardTypeStr1(item.identityType) + "-"
					+ CommonUtil.getCardStr(item.identityNo)+")";
		}
		if (!StringUtil.isEmpty(item.cardNo)&&!StringUtil.isEmpty(item.cardType)) {
			regName=item.regName + "(" + ModelCache.getInstance().getCardTypeStr(item.cardType) + "-"
					+ CommonUtil.getCardStr(item.cardNo)+")";
		}
		holder.tv_regname.setText(regName);
		// 就诊时间
		String date = DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		String startDt = DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
		String endDt = DateUtil.formatDateStr(item.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
		holder.tv_timeperiod.setText(date + " " + startDt + " - " + endDt);

		// 预约状态（已就诊、已取消、预约失败、预约申请中、预约成功、取消预约失败）
		holder.iv_evaluate.setVisibility(View.GONE);
		// Checks run in a fixed order: visited first, then missed (failFlag), then status codes 6,
		// 2, 4, 3, 5 and 1, and the first match wins. Only a visited and evaluated record shows
		// the evaluate icon, which was hidden just above. When nothing matches, tv_regpwd keeps
		// the text the recycled row last had.
		if ("1".equals(item.clinicFlag)) {
			if(item.evaluationFlag){
				holder.iv_evaluate.setVisibility(View.VISIBLE);
				setTextView(holder.tv_regpwd, "已评价", R.color.black_text);
			}else{
				setTextView(holder.tv_regpwd, "已就诊", R.color.black_text);
			}
		} else if ("1".equals(item.failFlag)) {
			// A missed visit disables both the hospital and time icons; the re-enable earlier in
			// getView restores them for other rows.
			setTextView(holder.tv_regpwd, "预约未就诊", R.color.red_text);
			holder.iv_appoint_org.setEnabled(false);
			holder.iv_appoint_regtime.setEnabled(false);
		} else if ("6".equals(item.status)) {
			setTextView(holder.tv_regpwd, "取消预约失败", R.color.red_text);
		} else if ("2".equals(item.status)) {
			setTextView(holder.tv_regpwd, "预约成功", R.color.money_color);

		} else if ("4".equals(item.status)) {
			setTextView(holder.tv_regpwd, "取消预约中", R.color.money_color);
		} else if ("3".equals(item.status)) {
			setTextView(holder.tv_regpwd, "预约申请失败", R.color.red_text);

		} else if ("5".equals(item.status)) {
			setTextView(holder.tv_regpwd, "已取消", R.color.red_text);
		} else if ("1".equals(item.status)) {
			setTextView(holder.tv_regpwd, "预约申请中", R.color.money_color);
		}
		return convertView;
	}

	/**
	 * The colour is looked up through the context on each call.
	 */
	private void setTextView(TextView textView, String explain, int resourceId) {
		textView.setText(explain);
		textView.setTextColor(context.getResources().getColor(resourceId));
	}

	public class ViewHolder {
		public TextView tv_createdatefmt, tv_regpwd, tv_deptname, tv_hospname, tv_timeperiod, tv_regname, tv_docname;
		public ImageView iv_evaluate;

		public ImageView iv_appoint_org;
		public ImageView iv_appoint_regtime;
	}

	/**
	 * Shifted by one: position 1 returns the first record, and position 0 gives index -1, which
	 * throws IndexOutOfBoundsException.
	 */
	public AppointHistoryVo getAppointHistory(int position) {
		return data.get(position - 1);
	}
}
