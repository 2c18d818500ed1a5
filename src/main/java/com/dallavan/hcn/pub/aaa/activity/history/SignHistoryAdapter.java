/*
 * Binds a list of SignHistoryVo records to rows of the sign history list. The constructor keeps
 * the context for color lookups, the list as backing data, and a LayoutInflater for rows. getCount
 * reports the list size. getView recycles rows through a ViewHold tag and fills in the doctor
 * name, submission time, organization, doctor type, team and resident name. It then maps the
 * record's status string to a label and a text color. The list is held by reference, not copied,
 * so changes made to it by the caller appear once the list is redrawn.
 */
package com.dallavan.hcn.pub.aaa.activity.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;

public class SignHistoryAdapter extends BaseAdapter {
	Context context;
	/**
	 * Must be non-null, because getCount calls size() on it.
	 */
	ArrayList<SignHistoryVo> data;
	LayoutInflater inflater;
	
	public SignHistoryAdapter(Context context, ArrayList<SignHistoryVo> data) {
		super();
		this.context = context;
		this.data = data;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	
	/**
	 * getItem returns null and getItemId returns 0 for every position, so code that needs a row's
	 * record must index data directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position must lie in 0 to size()-1; the list view only asks for positions below
		// getCount, which is the list size.
		SignHistoryVo item=data.get(position);
		ViewHold holder;
		// Every row comes from the same layout and is tagged on creation, so any convertView
		// passed back already carries a ViewHold.
		if (convertView != null) {
			holder=(ViewHold)convertView.getTag();
		} else {
			holder=new ViewHold();
			convertView=inflater.inflate(R.layout.aaa_item_signhistory, null);
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tvTime=(TextView)convertView.findViewById(R.id.tv_time);
			holder.tvTeam=(TextView)convertView.findViewById(R.id.tv_team);
			holder.tvType=(TextView)convertView.findViewById(R.id.tv_type);
			holder.tvCommunity=(TextView)convertView.findViewById(R.id.tv_community);
			holder.tvResidentname=(TextView)convertView.findViewById(R.id.tv_residentname);
			holder.tvStatue=(TextView)convertView.findViewById(R.id.tv_statue);
			convertView.setTag(holder);
		}
		holder.tvName.setText(item.getDoctorName());
		// lastmodifyDt is read as a field and appended after the "提交时间：" prefix; a null value
		// shows as "null".
		holder.tvTime.setText("提交时间："+item.lastmodifyDt);
		holder.tvCommunity.setText(item.getOrgName());
		// The raw doc_type goes through DictionariesUtil.getDoctorType, and its return value is
		// shown.
		holder.tvType.setText(DictionariesUtil.getDoctorType(item.getDoc_type()));
		holder.tvTeam.setText(item.getTeamName());
		holder.tvResidentname.setText(item.getPersonName());
		
		// A switch on a null String throws NullPointerException, so null is checked first. When
		// the status is null or matches no case, tvStatue keeps whatever text and color the
		// recycled row last had, or the layout default on a new row.
		if(item.getStatus() != null){
			switch (item.getStatus()) {
			// Matching uses exact string equality, so "021" or " 21" matches nothing. Payment
			// codes come in pairs: 21/22 awaiting payment, 23/24 paid awaiting review, 25/26
			// payment timed out, 27/28 payment failed. Each of these uses signcolor_statue3.
			case "21":
			case "22":
				holder.tvStatue.setText("待支付");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "23":
			case "24":
				holder.tvStatue.setText("支付成功待审核");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "25":
			case "26":
				holder.tvStatue.setText("支付超时");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "27":
			case "28":
				holder.tvStatue.setText("支付失败");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			// Refund codes are also paired: 201/202 refund succeeded and 203/204 refund failed,
			// both in signcolor_statue3.
			case "201":
			case "202":
				holder.tvStatue.setText("退款成功");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "203":
			case "204":
				holder.tvStatue.setText("退款失败");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			// First signing codes in the 1x range have renewal counterparts in the 4x range: 11/41
			// awaiting confirmation, 13/43 signed or renewed, 14/44 not approved, 12/42 cancelled.
			// For example, "43" shows "已续约" in signcolor_statue2.
			case "11":
				holder.tvStatue.setText("待确认");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue1));
				break;
			case "41":
				holder.tvStatue.setText("续签待确认");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue1));
				break;
			case "13":
				holder.tvStatue.setText("已签约");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue2));
				break;
			case "43":
				holder.tvStatue.setText("已续约");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue2));
				break;
			case "14":
				holder.tvStatue.setText("未通过");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "44":
				holder.tvStatue.setText("续签未通过");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			// signcolor_statue4 marks cancelled, terminated, expired and expiring records (12, 42,
			// 33, 15, 16).
			case "12":
				holder.tvStatue.setText("签约已取消");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
				break;
			case "42":
				holder.tvStatue.setText("续签已取消");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
				break;
			case "33":
				holder.tvStatue.setText("已解约");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
				break;
			case "15":
				holder.tvStatue.setText("已过期");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
				break;
			// Termination codes: 31 termination requested, 32 termination cancelled, 34
			// termination not approved, all in signcolor_statue3. Code 33, terminated, is handled
			// above with signcolor_statue4.
			case "31":
				holder.tvStatue.setText("解约申请中");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "32":
				holder.tvStatue.setText("取消解约");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "34":
				holder.tvStatue.setText("解约未通过");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
				break;
			case "16":
				holder.tvStatue.setText("签约即将过期");
				holder.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
				break;
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the seven labels found once for each inflated row.
	 */
	class ViewHold {
		TextView tvName, tvTime, tvTeam, tvType, tvCommunity,tvResidentname,tvStatue;
	}
	
}
