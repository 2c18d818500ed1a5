/*
 * ListView adapter for service evaluation search results. It binds each EvaluateBean to an
 * adapter_evaluate_service row showing its name, business type label, label name and date. Like
 * the appointment adapter, it shares its list with the caller. A row click opens
 * EvaluateDetailActivity with the bean's id.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.EvaluateBean;

import java.util.List;

public class EvaluateServiceSearchAdapter extends SearchAdapter {
    public List<EvaluateBean> data;
    public Context context;

    public EvaluateServiceSearchAdapter(Context context, List<EvaluateBean> data) {
        this.context = context;
        this.data = data;
    }


    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears first, so this replaces the contents rather than appending. Null or empty input
     * leaves the list empty.
     */
    public void addData(List<EvaluateBean> msgs) {
        data.clear();
        if (msgs != null && msgs.size() > 0)
            data.addAll(msgs);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void refresh(List<EvaluateBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(EvaluateBean msg) {
        data.add(msg);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void filter(String key) {

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EvaluateBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays stable only until the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_evaluate_service, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.business_type = (TextView) convertView.findViewById(R.id.business_type);
            holder.typename = (TextView) convertView.findViewById(R.id.typename);
            holder.tv_timeperiod = (TextView) convertView.findViewById(R.id.tv_timeperiod);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EvaluateBean bean = getItem(position);
        holder.tvName.setText(bean.objectName);
        holder.business_type.setText(getBusType(bean.businessType));
        holder.typename.setText(bean.labelName);
        // Keeps the first 10 characters when addTime has more than 9, so a 19-character timestamp
        // is cut to its leading 10. Shorter strings show whole.
        if (bean.addTime.length() > 9) {
            holder.tv_timeperiod.setText(bean.addTime.substring(0, 10));
        } else {
            holder.tv_timeperiod.setText(bean.addTime);
        }
        // Reassigned on each bind, so a recycled row opens the bean now at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(context, EvaluateDetailActivity.class, bean.id);
            }
        });
        return convertView;
    }

    /**
     * Maps business type codes to display labels. 001 and 004 get their own text, and any other
     * code, null or empty string gives an empty label.
     */
    private String getBusType(String types) {
        String name = "";
        if (!StringUtils.isEmpty(types)) {
            if ("001".equals(types)) {
                name = "预约挂号";
            } else if ("004".equals(types)) {
                name = "服务记录";
            }
        }
        return name;
    }

    public class ViewHolder {
        public TextView business_type;
        public TextView tvName;
        public TextView tv_timeperiod;
        public TextView typename;
    }
}
