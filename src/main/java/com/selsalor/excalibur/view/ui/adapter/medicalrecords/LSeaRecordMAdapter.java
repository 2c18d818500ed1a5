/*
 * Lists visit records by start date, organisation and department, and gives each row a delete
 * control. Taps go to a single OnClickListener: tapping the row body calls onClickItem, and
 * tapping delete records an analytics event and then calls onClick. setOnClickListener must be
 * called before any row is tapped, because both handlers call the listener without checking it.
 */
package com.selsalor.excalibur.view.ui.adapter.medicalrecords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaRecordMVo;
import com.umeng.analytics.MobclickAgent;

public class LSeaRecordMAdapter extends BasisAdapter<LSeaRecordMVo> {
    private ViewHold hold;
    private OnClickListener listener;

    public LSeaRecordMAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_record_m, null);
            hold = new ViewHold();
            hold.rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
            hold.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            hold.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            hold.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            hold.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        LSeaRecordMVo vo = getItem(pos);
        // Text sizes are set on every bind, so a recycled row always shows 14sp whatever was set
        // on it before.
        hold.tv_1.setTextSize(14);
        hold.tv_2.setTextSize(14);
        hold.tv_3.setTextSize(14);
        hold.tv_1.setText(vo.getDateBegin());
        hold.tv_2.setText(vo.getNmOrg());
        hold.tv_3.setText(vo.getNmDeptPhy());

        // The record is stored as each view's tag on every bind and read back in the handlers. A
        // recycled row therefore reports the record it currently shows, not the one it was created
        // for.
        hold.rl_1.setTag(vo);
        hold.tv_del.setTag(vo);

        hold.rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaRecordMVo vo2 = (LSeaRecordMVo) v.getTag();
                listener.onClickItem(vo2);
            }
        });
        hold.tv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The Umeng event is recorded before the listener runs.
                MobclickAgent.onEvent(context, "mhpic_del_click");
                listener.onClick((LSeaRecordMVo) v.getTag());
            }
        });
        return convertView;
    }

    class ViewHold {
        protected RelativeLayout rl_1;
        protected TextView tv_1;
        protected TextView tv_2;
        protected TextView tv_3;
        protected TextView tv_del;
    }

    public interface OnClickListener {
        /**
         * 就诊记录删除按钮点击
         */
        void onClick(LSeaRecordMVo vo);

        /**
         * 进入详情页
         */
        void onClickItem(LSeaRecordMVo vo);
    }
}
