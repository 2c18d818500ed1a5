/*
 * Shows the user's own queue entries. Each row lists the department and doctor, the patient name,
 * the number now being called, the user's own number, the waiting count, and the time the row was
 * last drawn. The adapter works directly on the list passed to its constructor, so addData, clear
 * and remove change the caller's list too. Each of these methods calls notifyDataSetChanged to
 * redraw.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.queue.QueueVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Date;
import java.util.List;

public class QueueMyAdapter extends SearchAdapter {
    public List<QueueVo> data;
    public Context context;

    /**
     * data must be a non-null, modifiable list, because addData, clear and remove modify it in
     * place.
     */
    public QueueMyAdapter(Context context, List<QueueVo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Clears the list first, so a null or empty argument leaves the list empty rather than keeping
     * stale entries.
     */
    public void addData(List<QueueVo> msgs) {
        data.clear();
        if (msgs != null && msgs.size() > 0) {
            data.addAll(msgs);
        }
        notifyDataSetChanged();
    }

    public void addData(QueueVo vo) {
        data.add(vo);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QueueVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void filter(String s) {

    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and then reused from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_queue_my_item, null);

            holder.tv_last_refresh = (TextView) convertView.findViewById(R.id.tv_last_refresh);
            holder.tv_time_towait = (TextView) convertView.findViewById(R.id.tv_time_towait);
            holder.tv_orgname = (TextView) convertView.findViewById(R.id.tv_orgname);
            holder.tv_curr_num = (TextView) convertView.findViewById(R.id.tv_curr_num);
            holder.tv_my_num = (TextView) convertView.findViewById(R.id.tv_my_num);
            holder.tv_wait_num = (TextView) convertView.findViewById(R.id.tv_wait_num);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final QueueVo item = data.get(position);

        // Stamped with the device clock at bind time in HH:mm, so the time reflects the latest
        // redraw, not when the queue data was fetched.
        holder.tv_last_refresh.setText("更新于：" + DateUtil.getTimeByDate("HH:mm", new Date()));
        String regDeptName = "";
        String name = "";
        String doctorName = "";
        // Missing department, doctor and patient names fall back to "", so the row never shows
        // them as "null".
        if (!StringUtil.isEmpty(item.regDeptName)) {
            regDeptName = item.regDeptName;
        }
        if (!StringUtil.isEmpty(item.doctorName)) {
            doctorName = item.doctorName;
        }
        // Two tabs separate the department from the doctor within a single TextView.
        holder.tv_orgname.setText(regDeptName.toString() + "\t\t" + doctorName);
        if (!StringUtil.isEmpty(item.name)) {
            name = item.name;
        }
        holder.tv_name.setText("就诊人\t" + name.toString());
        holder.tv_curr_num.setText(item.currentNo);
        holder.tv_my_num.setText(item.patientNo);
        // Appending "" turns queueNo into a String, so setText always treats it as text whatever
        // its type.
        holder.tv_wait_num.setText(item.queueNo + "");

        return convertView;
    }

    /**
     * Caches the row's child views and is kept in the view tag.
     */
    public class ViewHolder {
        public TextView tv_last_refresh;
        public TextView tv_time_towait;
        public TextView tv_orgname;
        public TextView tv_curr_num;
        public TextView tv_my_num;
        public TextView tv_wait_num;
        public TextView tv_name;
    }
}
