/*
 * Shows family members as patient cards, each with an avatar chosen by sex, the name, a relation
 * label from ModelCache, and a check mark on the selected card. currentId is an index into the
 * list; changeIndex sets it, and because it is public callers can also set it directly.
 * notifyDataSetChanged then redraws the marks.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.List;

/**
 * 就诊人（家庭成员）宫格，currentId 为选中的位置
 */
public class AppointPatientAdapter extends BaseAdapter {
    private Context context;
    private List<FamilyVo> dataList;
    /**
     * -1 means no selection. indexOf also returns -1 when the member is absent, so in both cases
     * every check mark is hidden.
     */
    public int currentId = -1;

    public AppointPatientAdapter(Context context, List<FamilyVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void addData(List<FamilyVo> list) {
        // The list is taken by reference and currentId is left as it is, so after a swap the mark
        // sits on whatever member is now at that index.
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Selects the member equal to vo (FamilyVo.equals), or nothing when it is not in the list.
     */
    public void changeIndex(FamilyVo vo) {
        // dataList must be non-null here whenever vo is not null.
        currentId = vo == null ? -1 : dataList.indexOf(vo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no cards.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return dataList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_patient_item, null);
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_relation = (TextView) convertView.findViewById(R.id.tv_relation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FamilyVo item = getItem(position);
        holder.tv_name.setText(item.personName);
        holder.tv_relation.setText(ModelCache.getInstance().getRelationName(item.relation));
        // Sex "2" shows the female avatar; any other value, including null, shows the neutral one.
        holder.iv_header.setImageResource("2".equals(item.sex) ? R.drawable.avatar_female : R.drawable.avatar_none);
        // Visibility is set on every bind, so a recycled card never keeps a stale check mark.
        holder.iv_check.setVisibility(position == currentId ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_header, iv_check;
        TextView tv_name, tv_relation;
    }
}
