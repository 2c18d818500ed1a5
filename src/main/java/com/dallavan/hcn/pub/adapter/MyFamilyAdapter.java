/*
 * Backs the family-member list in MyFamilyActivity. It renders each FamilyVo with its avatar,
 * name, masked certificate number and relation badge, and wires the row's actions. Members other
 * than the user ("0") get a delete icon that calls MyFamilyActivity.del. Members younger than
 * seven get growth-curve and vaccine entries. Every row opens card management and a detail screen.
 * The list changes only through the add, update and remove methods, and each one calls
 * notifyDataSetChanged.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.family.GrowthCurveActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.hcn.pub.activity.my.family.VaccineActivity;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    MyFamilyActivity baseActivity;
    /**
     * Starts empty. addData(List) keeps the caller's list object rather than copying it, so edits
     * made here also reach the caller's list.
     */
    private List<FamilyVo> dataList = new ArrayList<FamilyVo>();

    public MyFamilyAdapter(MyFamilyActivity baseActivity) {
        this.baseActivity = baseActivity;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list, and null becomes an empty list so getCount never fails.
     */
    public void addData(List<FamilyVo> msgs) {
        if (msgs != null) {
            dataList = msgs;
        } else {
            dataList = new ArrayList<FamilyVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends. A null page adds nothing but still redraws.
     */
    public void addMoreData(List<FamilyVo> msgs) {
        if (msgs != null) {
            dataList.addAll(msgs);
        }
        notifyDataSetChanged();
    }

    public void addData(FamilyVo vo) {
        dataList.add(vo);
        notifyDataSetChanged();
    }

    /**
     * Locates the member through FamilyVo.equals and swaps in the new object. With no match,
     * nothing changes and there is no redraw.
     */
    public void updateData(FamilyVo vo) {
        int index = dataList.indexOf(vo);
        if (-1 != index) {
            LogUtil.e("index" + index);
            dataList.set(index, vo);
            notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the index is outside the list.
     */
    public void remove(int index) {
        dataList.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids of later rows shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated row and reused through the tag when the ListView
        // recycles a row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_myfamily_item, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
            holder.tv_relation = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_header = (RoundImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_curve = (TextView) convertView.findViewById(R.id.tv_curve);
            holder.tv_vaccine = (TextView) convertView.findViewById(R.id.tv_vaccine);
            holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            holder.tv_bottomLine = (TextView) convertView.findViewById(R.id.tv_bottomLine);
            holder.tv_cardmanger = (TextView) convertView.findViewById(R.id.tv_cardmanger);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FamilyVo item = dataList.get(position);

        holder.iv_header.resertStates();
        if (!StringUtil.isEmpty(item.avatar)) {
            BitmapUtil.showNetWorkImage(baseActivity, holder.iv_header, "https://app.health-portal.example/hcn-web/upload/" + item.avatar, R.drawable.avatar_none);
        } else {
            // Without an avatar file name the placeholder is set directly, so a recycled row does
            // not keep another member's picture.
            holder.iv_header.setImageResource(R.drawable.avatar_none);
        }
        holder.tv_name.setText(item.personName);
        if (item.certificate != null){
            holder.tv_idcard.setText(getCardStr(item.certificate.certificateNo));
        } else {
            // Cleared rather than left alone, so a recycled row never shows the previous member's
            // number.
            holder.tv_idcard.setText("");
        }

        if (StringUtil.isEmpty(item.relation)) {
            // INVISIBLE keeps the badge's width, so names stay aligned across rows.
            holder.tv_relation.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_relation.setVisibility(View.VISIBLE);
            holder.tv_relation.setText(ModelCache.getInstance().getRelationName(item.relation));

            // 0 本人用绿色背景，其他用橙色背景
            if ("0".equals(item.relation)) {
                holder.tv_relation.setBackgroundResource(R.drawable.myfamily_green_corners);
            } else {
                holder.tv_relation.setBackgroundResource(R.drawable.myfamily_orange_corners);
            }
        }

        // 本人不允许删除
        if ("0".equals(item.relation)) {
            // The previous row's delete listener may remain on a recycled view, but the GONE icon
            // cannot be tapped.
            holder.iv_delete.setVisibility(View.GONE);
        } else {

            // Deletion is handed to the activity with the item, its current position and its
            // mpiId. Because position is captured at bind time, the activity receives the index
            // the row had when it was drawn.
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    baseActivity.del(item, position, item.mpiId);
                }
            });
        }
        // 七岁以下显示生长曲线和疫苗入口
        if (DateUtil.getAge(item.dob) < 7){
            // Age comes from DateUtil.getAge on dob. An age of 6 shows both entries, and an age of
            // 7 hides them.
            holder.tv_curve.setVisibility(View.VISIBLE);
            holder.tv_curve.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    Intent intent = new Intent(baseActivity, GrowthCurveActivity.class);
                    intent.putExtra("id", item.mpiId);
                    // sex must be a numeric string, otherwise Integer.parseInt throws
                    // NumberFormatException when the entry is tapped.
                    intent.putExtra("sex", Integer.parseInt(item.sex));
                    baseActivity.startActivity(intent);
                }
            });
            holder.tv_vaccine.setVisibility(View.VISIBLE);
            holder.tv_vaccine.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    Intent intent = new Intent(baseActivity, VaccineActivity.class);
                    intent.putExtra("realname", item.personName);
                    intent.putExtra("birthdate", item.dob);
                    baseActivity.startActivity(intent);
                }
            });
            // Both age branches hide the bottom line and bottom bar, so these two views never
            // appear in this list.
            holder.tv_bottomLine.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.GONE);
        }else{

            // Hidden explicitly so a recycled row that showed a young child does not keep the
            // entries.
            holder.tv_curve.setVisibility(View.GONE);
            holder.tv_vaccine.setVisibility(View.GONE);


            holder.tv_bottomLine.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.GONE);


        }

        holder.tv_cardmanger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(baseActivity, MyCardsActivity.class);
                // The whole FamilyVo is put in the intent, so it must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("familyVo", item);

                baseActivity.startActivity(intent);
            }
        });

        holder.ll_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the analytics event before opening the detail screen, which receives the
                // member and its row position.
                MobclickAgent.onEvent(baseActivity, "famMemberDetail");
                Intent intent = new Intent(baseActivity, MyFamilyDetailActivity1.class);
                intent.putExtra("vo", item);
                intent.putExtra("position", position);
                baseActivity.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Approximates age in whole months as elapsed days divided by 30. For example, a birthdate 95
     * days ago gives 95 / 30 = 3, and a birthdate in the future gives a negative count.
     */
    public int getMonthCount(long birthdate)
    {
        long now=System.currentTimeMillis();
        // The milliseconds-per-day product, 86,400,000, fits in an int. The day count is truncated
        // toward zero.
        int days=(int) ((now - birthdate) / (1000*3600*24));

        return days/30;
    }

    /**
     * Keeps all but the last four characters and appends "****", so "12345678" becomes "1234****".
     * Empty input and input of at most four characters return "".
     */
    public  String getCardStr(String cardIdcard) {

        String card_idcard = "";

        if (StringUtil.isEmpty(cardIdcard)) {
            return card_idcard;
        }else if (cardIdcard.length() <= 4){
            return card_idcard;
        }

        try {

            card_idcard = cardIdcard.substring(0, cardIdcard.length() - 4);
            card_idcard += "****";
        } catch (Exception e) {

        }

        return card_idcard;
    }

    /**
     * Holds the row's child views so that getView can reuse them through the view tag.
     */
    public static class ViewHolder {
        public TextView tv_name;
        public TextView tv_idcard;
        public TextView tv_relation;
        public TextView tv_vaccine;
        public TextView tv_curve;
        public TextView tv_bottomLine;
        public TextView tv_cardmanger;
        public RoundImageView iv_header;
        public ImageView iv_delete;
        public LinearLayout ll_bottom;
        public LinearLayout ll_all;
    }
}
