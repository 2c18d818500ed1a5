/*
 * Shows health records as a timeline of years, where each row is a year that can expand to list
 * its sub-records. type picks the record kind: 0 outpatient, 1 inpatient, 2 physical exam. The
 * kind decides which fields a sub-row fills and which detail screen it opens. index names the one
 * expanded row. Tapping a header for a year that has not been loaded asks the MyRecordsActivity
 * host's current fragment to run LoadYearData. setLoadYearData stores a loaded year into its
 * existing item and expands it. mpiid goes along to every detail screen and to the show-more list.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案adapter
 */
public class HealthRecordAdapter extends SearchAdapter {
    public List<RecordYearItemVo> data;
    public Context context;
    /**
     * Record kind (0, 1 or 2). getSubItem and its click handler branch on it, and it is forwarded
     * to the show-more list.
     */
    public int type;
    private String mpiid;
    /**
     * Position of the expanded year, where -1 means none is expanded. It starts at 0, so the first
     * year opens as soon as rows exist.
     */
    private int index = 0;
    public HealthRecordAdapter(Context context, List<RecordYearItemVo> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public String getMpiid() {
        return mpiid;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * A null result is replaced by an empty year, so the row is still marked loaded and shows no
     * sub-records. The fields are copied into the item already at position rather than swapping
     * the item, and then that row becomes the expanded one.
     */
    public void setLoadYearData(RecordYearItemVo yearItemVo,int position){
        if (yearItemVo == null) {
            yearItemVo = new RecordYearItemVo();
            yearItemVo.record = new ArrayList<>();
        }
        if (yearItemVo.record == null||yearItemVo.record.size() <= 0) {
            // The toast only informs the user: the empty record list is still stored and the row
            // still expands.
            Toast.makeText(context,"暂无当前年份的记录",Toast.LENGTH_SHORT).show();
        }
        RecordYearItemVo oldData = getItem(position);
        oldData.record = yearItemVo.record;
        oldData.year = yearItemVo.year;
        oldData.hasmore = yearItemVo.hasmore;
        // Once hasLoad is set, later taps on this header call setCurrent instead of asking the
        // host to load again.
        oldData.hasLoad = true;
        index = position;
        notifyDataSetChanged();
    }

    public void addData(List<RecordYearItemVo> msgs) {
        // A null or empty list adds nothing, but the rows are still redrawn.
        if (msgs != null && msgs.size() > 0) {
            data.addAll(msgs);
        }
        notifyDataSetChanged();
    }

    public void addData(RecordYearItemVo vo){
        data.add(vo);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // The parameter hides the index field. The expanded position is left as the same number,
        // so after removing an earlier row a different year is expanded.
        data.remove(index);
        notifyDataSetChanged();
    }

    public String getCurrent(){
        // Needs an expanded row. After a header tap collapses everything, index is -1 and
        // data.get(-1) throws.
        return getItem(index).year;
    }

    public void setCurrent(int position){
        index = position;
        notifyDataSetChanged();
    }

    @Override
    public void filter(String arg0) {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RecordYearItemVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_examination_record_list, null);
            holder.tv_dividerLeftTop = (TextView) convertView.findViewById(R.id.tv_dividerLeftTop);
            holder.tv_dividerLeft = (TextView) convertView.findViewById(R.id.tv_dividerLeft);
            holder.tv_dividerBottom = (TextView) convertView.findViewById(R.id.tv_dividerBottom);
            holder.tv_showMore = (TextView) convertView.findViewById(R.id.tv_showMore);
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.ll_subList_container = (LinearLayout) convertView.findViewById(R.id.ll_subList_container);
            holder.ll_subList = (LinearLayout) convertView.findViewById(R.id.ll_subList);
            holder.rl_top = (RelativeLayout)convertView.findViewById(R.id.rl_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecordYearItemVo item = getItem(position);
        // The top connector is hidden on the first row only, so the timeline line starts at the
        // first year.
        holder.tv_dividerLeftTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.tv_year.setText(item.year);
        showSubList(holder,item,position);
        final ViewHolder viewHolder = holder;
        // Tapping the expanded header collapses it in place. Tapping any other header either asks
        // the host to load that year or, if it is loaded, makes it the expanded row and redraws
        // all rows, which closes the previous one.
        holder.rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(index == position){
                    index = -1;
                    // The collapse updates only this row's views through showSubList with -1 and
                    // does not call notifyDataSetChanged. This is enough because at most one row
                    // was open.
                    showSubList(viewHolder,item,index);
                }else{
                    if (!item.hasLoad) {
                        // Loading only happens under a MyRecordsActivity host. Otherwise, tapping
                        // an unloaded year does nothing.
                        if(context instanceof MyRecordsActivity){
                            ((MyRecordsActivity)context).getCurrentFragemnt().LoadYearData(position);
                        }
                    } else {
                        setCurrent(position);
                    }
                }
            }
        });

        holder.tv_showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list for this year. The year string is passed as the "title"
                // extra, together with mpiid and type.
                Intent intent = new Intent(context,HealthRecordListsActivity.class);
                intent.putExtra("title",item.year);
                intent.putExtra("mpiid",mpiid);
                intent.putExtra("type",type);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private void showSubList(ViewHolder holder, final RecordYearItemVo item,int position) {
        // The position >= 0 check is needed for the collapse path. There index is -1 and -1 is
        // also passed as position, so index == position is true, and only position >= 0 makes
        // checked false.
        boolean checked = index == position && position >= 0;
        // The sub-rows and "show more" controls are only rebuilt when the row is expanded;
        // otherwise the old children stay but are hidden by the visibility lines below.
        if (checked) {
            initList(holder.ll_subList_container,item.record);
            // The "show more" link and the bottom divider both follow hasmore.
            holder.tv_showMore.setVisibility(item.hasmore ? View.VISIBLE : View.GONE);
            holder.tv_dividerBottom.setVisibility(item.hasmore ? View.VISIBLE : View.GONE);
        }
        holder.iv_arrow.setSelected(checked);
        holder.iv_point.setSelected(checked);
        holder.tv_year.setSelected(checked);
        holder.ll_subList.setVisibility(checked ? View.VISIBLE : View.GONE);
        holder.tv_dividerLeft.setVisibility(checked ? View.VISIBLE : View.GONE);
        holder.ll_subList_container.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    private void initList(LinearLayout ll_subList_container, List<RecordSubItemVo> list) {
        // Clearing first stops a recycled or re-bound row from stacking duplicate sub-rows. A null
        // or empty list leaves the container empty.
        ll_subList_container.removeAllViews();
        if (list != null && list.size() > 0) {

            for (final RecordSubItemVo vo : list) {
                final View convertView = getSubItem(vo);
                if (convertView != null) {
                    ll_subList_container.addView(convertView);
                }
            }
            ll_subList_container.setVisibility(View.VISIBLE);
        }
    }

    private View getSubItem(final RecordSubItemVo vo) {
        // Each sub-row is inflated fresh on every expand, so only the fields of the matching case
        // are set, and the layout defaults remain for the rest.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_examination_record_sub_list, null);
        TextView tv_in_date = (TextView) convertView.findViewById(R.id.tv_in_date);
        TextView tv_out_date = (TextView) convertView.findViewById(R.id.tv_out_date);
        TextView tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_orgName = (TextView) convertView.findViewById(R.id.tv_orgName);
        TextView tv_deptName = (TextView) convertView.findViewById(R.id.tv_deptName);
        String inDate, outDate, optDate;
        // A type other than 0, 1 or 2 matches no case, so the row keeps the layout's defaults. Its
        // click still falls to the physical-exam branch below.
        switch (type) {

            case 0://门诊
                tv_orgName.setText(vo.orgName);
                tv_disease.setText(vo.title);
                tv_deptName.setText(vo.deptName);
                optDate = vo.optDate;
                tv_date.setVisibility(View.VISIBLE);
                if(!StringUtil.isEmpty(optDate)){
                    // Dates are parsed as yyyy-MM-dd and shown as MM/dd. An empty date shows "无"
                    // instead.
                    tv_date.setText(DateUtil.formatDateStr(optDate,"yyyy-MM-dd","MM/dd"));
                }else{
                    tv_date.setText("无");
                }
                tv_deptName.setVisibility(View.VISIBLE);
                tv_in_date.setVisibility(View.GONE);
                tv_out_date.setVisibility(View.GONE);
                break;
            // Inpatient rows show both the admission and the discharge date, each with its own "无"
            // fallback, and hide the single date and the department.
            case 1://住院
                tv_disease.setText(vo.title);
                tv_orgName.setText(vo.orgName);
                inDate = vo.inDate;
                tv_in_date.setVisibility(View.VISIBLE);
                if(!StringUtil.isEmpty(inDate)){
                    tv_in_date.setText(DateUtil.formatDateStr(inDate,"yyyy-MM-dd","MM/dd"));
                }else{
                    tv_in_date.setText("无");
                }
                outDate = vo.outDate;
                tv_out_date.setVisibility(View.VISIBLE);
                if(!StringUtil.isEmpty(outDate)){
                    tv_out_date.setText(DateUtil.formatDateStr(outDate,"yyyy-MM-dd","MM/dd"));
                }else{
                    tv_out_date.setText("无");
                }
                tv_deptName.setVisibility(View.GONE);
                tv_date.setVisibility(View.GONE);
                break;
            case 2://体检
                // Physical-exam rows reuse tv_disease for the organisation name and tv_orgName for
                // the labelled checkup date. tv_date carries the labelled overall-check date.
                tv_disease.setText(vo.orgName);
                String checkupDate = vo.checkupDate;
                if(!StringUtil.isEmpty(checkupDate)){
                    tv_orgName.setText("体检日期: "+DateUtil.formatDateStr(checkupDate,"yyyy-MM-dd","MM/dd"));
                }else{
                    tv_orgName.setText("体检日期: 无");
                }
                String alwaysCheckDate = vo.alwaysCheckDate;
                tv_date.setVisibility(View.VISIBLE);
                if(!StringUtil.isEmpty(alwaysCheckDate)){
                    tv_date.setText("总检日期: "+DateUtil.formatDateStr(alwaysCheckDate,"yyyy-MM-dd","MM/dd"));
                }else{
                    tv_date.setText("总检日期: 无");
                }
                tv_deptName.setVisibility(View.GONE);
                tv_in_date.setVisibility(View.GONE);
                tv_out_date.setVisibility(View.GONE);
                break;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent;
                // The detail screen is picked by type: 0 opens VisitDetailsActivity, 1 opens
                // HosOutDetailsActivity, and any other value opens PhysicalDetailsActivity. Each
                // receives the sub-record as "data" plus mpiid.
                if(type==0){
                    intent = new Intent(context,VisitDetailsActivity.class);
                    intent.putExtra("data",vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                }else if(type == 1){
                    intent = new Intent(context,HosOutDetailsActivity.class);
                    intent.putExtra("data",vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                }else{
                    intent = new Intent(context,PhysicalDetailsActivity.class);
                    intent.putExtra("data",vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_showMore;
        public ImageView iv_point;
        public TextView tv_dividerLeftTop;
        public TextView tv_dividerLeft;
        public TextView tv_dividerBottom;
        public TextView tv_year;
        public ImageView iv_arrow;
        public LinearLayout ll_subList_container;
        public LinearLayout ll_subList;
        public RelativeLayout rl_top;
    }
}
