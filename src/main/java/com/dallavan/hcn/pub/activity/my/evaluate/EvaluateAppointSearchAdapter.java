/*
 * ListView adapter for appointment evaluation search results, rendering each EvaluateListVo as a
 * layout_evaluate_item row. The backing list is shared with the caller: clear and both addData
 * methods change it in place, while refresh replaces the reference and only redraws. A row click
 * opens EvaluateInfoDetailActivity with the record. The follow-up label opens EvaluateInfoActivity
 * with request code 256, but only when the context is an EvaluateHistroyActivity.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateHistroyActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class EvaluateAppointSearchAdapter extends SearchAdapter {
    public List<EvaluateListVo> data;
    public Context context;

    public EvaluateAppointSearchAdapter(Context context, List<EvaluateListVo> data) {
        this.context = context;
        this.data = data;
    }


    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than appending. A null or empty msgs leaves the list empty.
     */
    public void addData(List<EvaluateListVo> msgs) {
        data.clear();
        if (msgs != null && msgs.size() > 0)
            data.addAll(msgs);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list without copying it, so later changes the caller makes show up on the
     * next redraw.
     */
    public void refresh(List<EvaluateListVo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(EvaluateListVo msg) {
        data.add(msg);
        notifyDataSetChanged();
    }

    /**
     * position must be within 0 to getCount()-1, or List.remove throws IndexOutOfBoundsException.
     */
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
    public EvaluateListVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items are removed or the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views are looked up once, then cached in the tag.
        // Recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_item, null);

            holder.tv_docname = (TextView) convertView.findViewById(R.id.tv_docname);
            holder.tv_hospname = (TextView) convertView.findViewById(R.id.tv_hospname);
            holder.tv_timeperiod = (TextView) convertView.findViewById(R.id.tv_timeperiod);
            holder.tv_add_evl = (TextView) convertView.findViewById(R.id.tv_add_evl);
            holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EvaluateListVo item = getItem(position);

        // Views are recycled, so every field set here must also be reset in the other branch.
        if (!StringUtil.isEmpty(item.doctName)) {
            holder.tv_docname.setText(item.doctName);
        } else {
            holder.tv_docname.setText("");
        }
        // Passes regDt with the input pattern yyyy-MM-dd HH:mm:ss and the output pattern
        // yyyy-MM-dd, so only the date part is shown.
        holder.tv_timeperiod.setText("就诊时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (!StringUtil.isEmpty(item.orgName)) {
            holder.tv_hospname.setText(item.orgName);
        } else {
            holder.tv_hospname.setText("");
        }
        if (!StringUtil.isEmpty(item.source)) {
            holder.tv_source.setText(item.source);
        } else {
            holder.tv_source.setText("");
        }

        // Follow-up is shown only for evaluationType "1" with source "预约挂号"; iv_evaluate is hidden
        // there and shown otherwise.
        holder.tv_add_evl.setVisibility(View.VISIBLE);
        holder.iv_evaluate.setVisibility(View.VISIBLE);
        if ("1".equals(item.evaluationType) && "预约挂号".equals(item.source)) {
            holder.tv_add_evl.setText("追评");
            holder.iv_evaluate.setVisibility(View.GONE);
        } else {
            holder.tv_add_evl.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, not only on inflate. This way a click always uses this
        // position's item, not the item a recycled row first showed.
        holder.tv_add_evl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateInfoActivity.class);
                intent.putExtra("vo", item);
                // The activity is started for result only when the context is an
                // EvaluateHistroyActivity. With any other context the click does nothing.
                if (context instanceof EvaluateHistroyActivity) {
                    ((EvaluateHistroyActivity) context).startActivityForResult(intent, 256);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, EvaluateInfoDetailActivity.class);
                intent.putExtra("vo", item);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views so that getView does not repeat findViewById for recycled rows.
     */
    public class ViewHolder {
        public TextView tv_docname;
        public TextView tv_hospname;
        public TextView tv_timeperiod;
        public TextView tv_add_evl;
        public TextView tv_source;
        public ImageView iv_evaluate;
    }
}
