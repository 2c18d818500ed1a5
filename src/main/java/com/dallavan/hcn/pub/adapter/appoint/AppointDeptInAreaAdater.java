/*
 * Lists departments together with their hospital's name and level. It keeps two lists: datas,
 * which is what the list displays, and results, the full set from the last addData. addData fills
 * both with separate copies, doFilter replaces only datas, and filterReset copies results back
 * into datas. getAllDatas hands out the full set so a caller can narrow it and pass the matches to
 * doFilter. Each row reads its hospital from the item's organization and turns the level code into
 * text through ModelCache.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;
import java.util.List;

public class AppointDeptInAreaAdater extends SearchAdapter {

    private Context context;

    /**
     * Becomes the constructor's list when one is given, while results stays empty, so calling
     * filterReset before any addData empties the display.
     */
    private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
    private List<DeptModelVo> results = new ArrayList<DeptModelVo>();

    int dp1, dp8;

    public AppointDeptInAreaAdater(Context context, List<DeptModelVo> datas) {
        if (datas != null) {
            this.datas = datas;
        }
        this.context = context;
        // dp1 is not read anywhere in the code shown.
        dp1 = DensityUtil.dip2px(context, 1f);
        dp8 = DensityUtil.dip2px(context, 8f);
    }

    /**
     * Two separate copies are made, so narrowing datas later never touches results, and the
     * caller's list is not kept.
     */
    public void addData(List<DeptModelVo> data) {
        if (data != null) {
            datas = new ArrayList<DeptModelVo>(data);
            results = new ArrayList<DeptModelVo>(data);
        } else {
            datas = new ArrayList<DeptModelVo>();
            results = new ArrayList<DeptModelVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * Only the displayed list changes; results is kept for filterReset.
     */
    public void doFilter(List<DeptModelVo> data) {
        if (data != null) {
            datas = new ArrayList<DeptModelVo>(data);
        } else {
            datas = new ArrayList<DeptModelVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the displayed list, so filterReset can bring the rows back.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made to it also change what a later filterReset
     * restores.
     */
    public List<DeptModelVo> getAllDatas() {
        return results;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DeptModelVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_area_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);// 标题
            viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);// 等级
            viewHolder.tv_deptname = (TextView) convertView.findViewById(R.id.tv_deptname);// 科室名称
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeptModelVo item = getItem(position);
        // organization must be non-null, because its fullName fills the title.
        HosVo itemHos = item.organization;
        viewHolder.title.setText(itemHos.fullName);
        // An empty level code hides the badge. Otherwise ModelCache turns the code into display
        // text, and the badge gets dp8 of padding on its left and right.
        if (!StringUtil.isEmpty(itemHos.level)) {
            viewHolder.rank.setVisibility(View.VISIBLE);
            viewHolder.rank.setText(ModelCache.getInstance().getHosLevelStr(itemHos.level));
            viewHolder.rank.setPadding(dp8, 0, dp8, 0);
        } else {
            viewHolder.rank.setVisibility(View.GONE);
        }
        viewHolder.tv_deptname.setText(item.regDeptName);
        return convertView;
    }

    public class ViewHolder {
        public TextView title, rank, tv_deptname;

    }

    @Override
    public void filter(String filterText) {

    }

    /**
     * Copies results, so a later doFilter or clear leaves the full set intact.
     */
    public void filterReset() {
        datas = new ArrayList<DeptModelVo>(results);
        notifyDataSetChanged();
    }
}
