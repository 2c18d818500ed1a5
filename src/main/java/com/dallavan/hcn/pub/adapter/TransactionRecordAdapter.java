/*
 * Shows transaction records as list rows with the finish time, amount, trade type, status and a
 * payment-method icon. refresh replaces the held list and notifies the widget. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, so the five findViewById lookups run
 * once per inflated row.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.TransactionRecordVo;

import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<TransactionRecordVo> list_transaction;


	public TransactionRecordAdapter(Context context,List<TransactionRecordVo> transactionRecordVos){
		mContext = context;
		list_transaction  = transactionRecordVos;
	}
	/**
	 * Stores the given list reference directly and asks the widget to rebind every visible row
	 * from it.
	 */
	public void refresh(List<TransactionRecordVo> transaction) {
		list_transaction = transaction;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list_transaction.size();
	}

	@Override
	public Object getItem(int position) {
		return list_transaction.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A row is inflated only when the widget has no recycled view to offer; otherwise the
		// holder stored in its tag gives back the child views.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transactionrecord,null);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_trade_type = (TextView) convertView.findViewById(R.id.tv_trade_type);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_trade_result = (TextView) convertView.findViewById(R.id.tv_trade_result);
			viewHolder.iv_pay_type = (ImageView) convertView.findViewById(R.id.iv_pay_type);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TransactionRecordVo item = list_transaction.get(position);
		viewHolder.tv_time.setText(list_transaction.get(position).finishedTime);
		// The amount is built by string concatenation, so a totalFee of 12.50 shows as "¥ 12.50",
		// in whatever form the field itself prints.
		viewHolder.tv_money.setText("¥ "+list_transaction.get(position).totalFee);
		viewHolder.tv_trade_type.setText(list_transaction.get(position).tradeTypeText);
		// The status text set here is replaced by the next line's call, so the visible status is
		// the one getStatusText derives from tradeStatus.
		viewHolder.tv_trade_result.setText(list_transaction.get(position).tradeStatusText);
		viewHolder.tv_trade_result.setText(item.getStatusText(list_transaction.get(position).tradeStatus));
		// payType must not be null here or equals throws. For codes other than "02", "03" and "04"
		// the icon is cleared.
		if(list_transaction.get(position).payType.equals("02")){
			viewHolder.iv_pay_type.setImageResource(R.drawable.icon_alipay);
		}else if(list_transaction.get(position).payType.equals("03")){
			viewHolder.iv_pay_type.setImageResource(R.drawable.icon_weixin);
		}else if(list_transaction.get(position).payType.equals("04")){
			viewHolder.iv_pay_type.setImageResource(R.drawable.icon_yinlian);
		}else{
			// Clearing matters because a recycled row may still show the icon of the record it
			// last displayed.
			viewHolder.iv_pay_type.setImageDrawable(null);
		}

		return convertView;
	}
	public class ViewHolder{
		public TextView tv_money;
		public TextView tv_trade_type;
		public TextView tv_time;
		public TextView tv_trade_result;
		public ImageView iv_pay_type;
	}

}
