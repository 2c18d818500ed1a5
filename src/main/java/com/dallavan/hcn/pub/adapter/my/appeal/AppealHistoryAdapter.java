/*
 * Backs a list of appeal history records, where each row shows the appeal category with its icon,
 * the appeal time and a status label coloured by status. getView reuses recycled rows through a
 * ViewHold kept in the row's tag. Every field it binds is therefore set again on each call. The
 * record list given to the constructor is read live, so the row count and order follow the
 * caller's list.
 */
package com.dallavan.hcn.pub.adapter.my.appeal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.appeal.AppealHistoryVo;

import java.util.List;

/**
 * 申诉历史adapter
 */
public class AppealHistoryAdapter extends BaseAdapter{
    /**
     * Held by reference, so later changes by the caller show up on the next getCount or getView.
     */
    private List<AppealHistoryVo> appealHistoryVoList;
    /**
     * Used only to resolve the status text colours from resources.
     */
    private Context context;

    /**
     * Obtained once from the activity's system service and reused for every row inflation.
     */
    LayoutInflater mLayoutInflater;

    public AppealHistoryAdapter(Activity baseActivity, List<AppealHistoryVo> appealHistoryVoList) {
        //这个获取了系统服务的LayoutInflater（填充器）
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(baseActivity.LAYOUT_INFLATER_SERVICE);
        this.appealHistoryVoList = appealHistoryVoList;
        context = baseActivity;
    }

    @Override
    public int getCount() {
        return appealHistoryVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return appealHistoryVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppealHistoryVo appealHistoryVo = appealHistoryVoList.get(position);

        ViewHold hold = null;
        if(convertView == null){
            hold = new ViewHold();
            convertView = mLayoutInflater.inflate(R.layout.item_appeal_history, null);//把布局转换为View对象
            hold.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            hold.tv_appeal_type = (TextView) convertView.findViewById(R.id.tv_appeal_type);
            hold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hold.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

            hold.v_divider = convertView.findViewById(R.id.v_divider);
            // Storing the holder lets a recycled row skip the findViewById lookups.
            convertView.setTag(hold);//把ViewHold对象存储在View中
        }else{
            hold = (ViewHold) convertView.getTag();
        }

        // Only the last row hides its divider. Both branches are needed because a recycled view
        // may carry either visibility; with 3 records, position 2 hides it while 0 and 1 show it.
        if (position == appealHistoryVoList.size() - 1){
            hold.v_divider.setVisibility(View.GONE);
        }else {
            hold.v_divider.setVisibility(View.VISIBLE);
        }

        // Only "01" and "02" are mapped. Any other value leaves the type text and icon as the
        // reused row had them, or as the layout defines them on a fresh row.
        if ("01".equals(appealHistoryVo.appealType)){//申诉分类 01:账号申诉,02:证件申诉
            hold.tv_appeal_type.setText("账号申诉");
            hold.iv_type.setImageResource(R.drawable.appeal_account);
        }else if ("02".equals(appealHistoryVo.appealType)){
            hold.tv_appeal_type.setText("证件申诉");
            hold.iv_type.setImageResource(R.drawable.appeal_certificate);
        }

        hold.tv_time.setText(appealHistoryVo.appealTime);

        // Codes "0" to "4" each get a fixed label and colour, and "0" and "2" share the same
        // colour. Any other value keeps the label and colour already on the view.
        if ("0".equals(appealHistoryVo.appealStatus)){//申诉状态 0:待处理,1:已取消,2:已受理,3:审核通过,4:审核不通过
            hold.tv_status.setText("待处理");
            hold.tv_status.setTextColor(context.getResources().getColor(R.color.money_color));
        }else if ("1".equals(appealHistoryVo.appealStatus)){
            hold.tv_status.setText("已取消");
            hold.tv_status.setTextColor(context.getResources().getColor(R.color.gray_text));
        }
        else if ("2".equals(appealHistoryVo.appealStatus)){
            hold.tv_status.setText("已受理");
            hold.tv_status.setTextColor(context.getResources().getColor(R.color.money_color));
        }
        else if ("3".equals(appealHistoryVo.appealStatus)){
            hold.tv_status.setText("审核通过");
            hold.tv_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        else if ("4".equals(appealHistoryVo.appealStatus)){
            hold.tv_status.setText("审核不通过");
            hold.tv_status.setTextColor(context.getResources().getColor(R.color.red_text));
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so rebinding does not search the layout again.
     */
    private class ViewHold{
        public ImageView iv_type;
        public TextView tv_appeal_type;
        public TextView tv_time;
        public TextView tv_status;

        public View v_divider;
    }
}
