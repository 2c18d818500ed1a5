/*
 * Renders sign-in order rows for a list view: each row shows department and doctor, patient name,
 * a time range and a pick status, plus one action button. The button's text, colours and click
 * target depend on the row's pickFlag and on the two flags passed to the constructor. Clicks go to
 * the StartActivityForResultListener as scan, sign or detail with that row's order.
 * setStartActivityForResultListener must be called before any button is tapped. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.dallavan.hcn.pub.adapter.sign;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;

import java.util.List;

public class SignTakeNumberAdapter extends BaseAdapter {
    private Context mContext;
    private List<SignOrderListVo> mSignOrderListVo;
    private StartActivityForResultListener mStartActivityForResultListener;
    boolean flagDis = true;//是否取号
    boolean flagPre = true;//是否签到

    public SignTakeNumberAdapter(Context context, List<SignOrderListVo> signOrderListVoList, boolean flagDis, boolean flagPre) {
        mContext = context;
        mSignOrderListVo = signOrderListVoList;
        this.flagDis = flagDis;
        this.flagPre = flagPre;
    }

    @Override
    public int getCount() {
        return mSignOrderListVo.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignOrderListVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below capture this row's order, not
        // whatever row the recycled view shows later.
        final SignOrderListVo signOrderListVo = mSignOrderListVo.get(position);
        ViewHolder viewHolder;
        // A new view is inflated only when there is nothing to recycle; the holder is stored as
        // the tag so later calls skip the findViewById lookups.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_takenumber,null);
            viewHolder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time_mid = (TextView) convertView.findViewById(R.id.tv_time_mid);
            viewHolder.tv_take_or_register = (TextView) convertView.findViewById(R.id.tv_take_or_register);
            viewHolder.tv_take_or_not = (TextView) convertView.findViewById(R.id.tv_take_or_not);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // pickFlag must be non-null because equals is called on it; only the values "0" and "1"
        // are handled.
        if(signOrderListVo.pickFlag.equals("0")){//未取号
            viewHolder.tv_take_or_not.setText("未取号");
            // flagDis takes priority: when both flags are true, the button offers scanning and the
            // sign-in branch is not reached.
            if(flagDis){//取号
                viewHolder.tv_take_or_register.setText("扫码取号");
                viewHolder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the listener at click time, so it must have been set through
                        // setStartActivityForResultListener by then.
                        mStartActivityForResultListener.scan(signOrderListVo);
                    }
                });
            }else if(flagPre){//签到
                // This branch sets the sign-in button text so a recycled row does not keep its old text.
                viewHolder.tv_take_or_register.setText("签到");
                viewHolder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStartActivityForResultListener.sign(signOrderListVo);
                    }
                });
            }else {
                // Neither flag set: the row is shown greyed out, and any earlier listener is cleared.
                viewHolder.tv_take_or_register.setOnClickListener(null);
                viewHolder.tv_take_or_not.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                viewHolder.tv_take_or_register.setTextColor(Color.WHITE);
                viewHolder.tv_take_or_register.setBackgroundResource(R.drawable.tv_bg_gray);
            }
        }else if(signOrderListVo.pickFlag.equals("1")){//已取号
            // Status and button get the same colour, and the button gets the orange background, so
            // a recycled grey row is restyled.
            viewHolder.tv_take_or_not.setText("已取号");
            viewHolder.tv_take_or_not.setTextColor(0xfffd9824);
            viewHolder.tv_take_or_register.setText("挂号单");
            viewHolder.tv_take_or_register.setTextColor(0xfffd9824);
            viewHolder.tv_take_or_register.setBackgroundResource(R.drawable.tv_bg_orange_five);
            viewHolder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartActivityForResultListener.detail(signOrderListVo);
                }
            });
        }

        viewHolder.tv_department_name.setText(signOrderListVo.regDeptName+"("+signOrderListVo.doctorName+")");

        // startDt must be a date and a time joined by one space, with at least three "-" parts and
        // two ":" parts, or the indexing below throws; endDt needs the same shape.
        String[] stringDTS = signOrderListVo.startDt.split(" ");
        String[] stringYMDS = stringDTS[0].split("-");
        String[] stringTS = stringDTS[1].split(":");

        String[] stringDTE = signOrderListVo.endDt.split(" ");
        stringDTE[0].split("-");
        String[] stringTE = stringDTE[1].split(":");
        // Builds "MM-dd HH:mm-HH:mm": month and day plus start time come from startDt, and only
        // the hour and minute of endDt are used.
        viewHolder.tv_time_mid.setText(stringYMDS[1]+"-"+stringYMDS[2]+" "
                +stringTS[0]+":"+stringTS[1]+"-"+stringTE[0]+":"+stringTE[1]);
        viewHolder.tv_name.setText(signOrderListVo.name);
        return convertView;
    }

    /**
     * Caches the five text views of one inflated row so getView can rebind a recycled row
     * directly.
     */
    class ViewHolder{
        public TextView tv_department_name;
        public TextView tv_name;
        public TextView tv_time_mid;
        public TextView tv_take_or_register;
        public TextView tv_take_or_not;
    }

    public void setStartActivityForResultListener(StartActivityForResultListener mStartActivityForResultListener){
        this.mStartActivityForResultListener = mStartActivityForResultListener;
    }

    /**
     * Receives the row's order when its button is tapped; which method is called is chosen in
     * getView from pickFlag, flagDis and flagPre.
     */
    public interface StartActivityForResultListener{
        void scan(SignOrderListVo signOrderListVo);

        void detail(SignOrderListVo signOrderListVo);

        void sign(SignOrderListVo signOrderListVo);
    }
}
