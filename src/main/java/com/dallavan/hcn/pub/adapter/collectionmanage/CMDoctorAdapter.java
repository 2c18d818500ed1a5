/*
 * Fills a list of doctor entries from item_cm_doctor, showing each doctor's name and a round
 * avatar loaded over the network; child views are cached in a ViewHolder in the row's tag.
 */
package com.dallavan.hcn.pub.adapter.collectionmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMDoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.List;

/**
 * 收藏管理 医生
 */
public class CMDoctorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, kept without copying; a null list makes getCount throw, and positions
     * must stay below its size.
     */
    private List<CMDoctorVo> mCMDoctorVos;

    public CMDoctorAdapter(Context context, List<CMDoctorVo> cmDoctorVos) {

        mContext = context;
        mCMDoctorVos = cmDoctorVos;
    }

    @Override
    public int getCount() {
        return mCMDoctorVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCMDoctorVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CMDoctorVo cmDoctorVo = mCMDoctorVos.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cm_doctor, null);

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.v_doctor_detail = convertView.findViewById(R.id.v_doctor_detail);
            viewHolder.iv_round = (RoundImageView) convertView.findViewById(R.id.iv_round);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(cmDoctorVo.doctorName);

        viewHolder.v_doctor_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The avatar address is a fixed upload base path with fileId appended, so a null fileId
        // becomes the text "null" in the address. doc_header_man is passed as the default image
        // for BitmapUtil.
        BitmapUtil.showNetWorkImage(mContext, viewHolder.iv_round, "https://app.example/hcn-web/upload/" + cmDoctorVo.fileId, R.drawable.doc_header_man);


        return convertView;
    }

    /**
     * Caches the row's name text, detail area and avatar so recycled rows skip findViewById.
     */
    class ViewHolder {

        public TextView tv_name;
        public View v_doctor_detail;
        public RoundImageView iv_round;
    }
}
