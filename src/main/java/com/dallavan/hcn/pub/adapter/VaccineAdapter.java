/*
 * Groups vaccination entries by target age for an expandable list, with one group header per
 * VaccineInfoList and one child row per VaccineInfo. The birth date given to the constructor is
 * parsed once and drives isComplete. isComplete turns a target-age label into a due date, or null
 * once that date is past. getChildView uses that result to choose the row's colours and date text,
 * and getPostion uses it to find the first group still pending. Clicking a child row opens
 * VaccineInfoActivity with that entry.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.VaccineInfoActivity;
import com.dallavan.hcn.pub.model.my.VaccineInfo;
import com.dallavan.hcn.pub.model.my.VaccineInfoList;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 疫苗接种 ExpandableListAdapter
 */
public class VaccineAdapter extends BaseExpandableListAdapter {

    /**
     * Starts as an empty list so that a null list passed to the constructor leaves zero groups
     * instead of a null field.
     */
    ArrayList<VaccineInfoList> dataList = new ArrayList<VaccineInfoList>();
    Context context;

    String birthdateStr;
    /**
     * Parsed from birthdateStr in the constructor and used as the base for every due-date
     * calculation in isComplete.
     */
    Date dateOfBirth;
    LayoutInflater mLayoutInflater;

    Calendar cal;

    public VaccineAdapter(Context context, ArrayList<VaccineInfoList> list, String birthdate) {
        cal = Calendar.getInstance();
        this.context = context;
        mLayoutInflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            dataList = list;
        }
        this.birthdateStr = birthdate;
        // The birth date is expected in yyyy-MM-dd form, such as "2020-03-15".
        dateOfBirth = DateUtil.getDateTime("yyyy-MM-dd", birthdate);
    }

    /**
     * Returns the index of the first group whose target isComplete reports as not yet passed, or 0
     * if there is none or the list is empty. With groups "2月龄", "6月龄" and a child four months old,
     * the result is 1.
     */
    public int getPostion() {
        if (dataList != null && dataList.size() > 0) {
            int i = 0;
            for (VaccineInfoList vo : dataList) {
                if (isComplete(vo.target) != null) {
                    return i;
                }
                i++;
            }
        }
        return 0;
    }

    @Override
    public VaccineInfo getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.myfamily_vaccine_listitem, parent, false);
            holder.name = convertView.findViewById(R.id.name);
            holder.must = convertView.findViewById(R.id.must);
            holder.meno = convertView.findViewById(R.id.meno);
            holder.free = convertView.findViewById(R.id.free);
            holder.count = convertView.findViewById(R.id.count);
            holder.time = convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The name is passed through StringUtil.getTextLimit with a limit of 10 before display.
        holder.name.setText(StringUtil.getTextLimit(getChild(groupPosition, childPosition).name, 10));
        holder.must.setText(getMust(getChild(groupPosition, childPosition).must));

        String targetTime = getChild(groupPosition, childPosition).target;
        // A null date means the target age has already passed; otherwise date is the upcoming due
        // date shown in the time field.
        Date date = isComplete(targetTime);
        if (date == null) {
            holder.must.setBackgroundResource(R.drawable.gray_corners_n);//已完成
            holder.time.setText("已完成");
            holder.time.setTextColor(context.getResources().getColor(R.color.gray_text));
        } else {
            holder.must.setBackgroundResource(R.drawable.orange_corners_n);//未完成
            holder.time.setText(DateUtil.getDateTime(DateUtil.format3, date.getTime()));
            holder.time.setTextColor(context.getResources().getColor(R.color.orange));
        }

        holder.free.setText(getFree(getChild(groupPosition, childPosition).free));
        holder.meno.setText(getChild(groupPosition, childPosition).prophylactic);
        holder.count.setText(getCount(getChild(groupPosition, childPosition).count, getChild(groupPosition, childPosition).current));
        // A new listener is set on every bind, so a recycled row always opens the entry for its
        // current group and child positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, VaccineInfoActivity.class);
                VaccineInfo vaccineInfo = getChild(groupPosition, childPosition);
                intent.putExtra("data", vaccineInfo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Returns the due date for a target-age label, or null when the current time is already after
     * it. An empty target returns the birth date itself.
     */
    public Date isComplete(String target) {
        Date date = null;
        if (StringUtil.isEmpty(target)) {
            date = dateOfBirth;
        } else {
            int month;
            Calendar birth = Calendar.getInstance();
            birth.setTime(dateOfBirth);

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());

            // This label means the first day: the due point is birth plus one day, and the birth
            // date itself is returned while that day has not passed.
            if ("出生24小时内".equals(target)) {
                birth.add(Calendar.DAY_OF_YEAR, 1);
                if (!now.after(birth)) {
                    date = dateOfBirth;
                }
            } else {
                // A label containing the month marker gives its number in months, so "6月龄" gives
                // 6. Otherwise the year marker is removed and the number is multiplied by 12, so
                // "2岁龄" gives 24. Any other text makes Integer.valueOf throw
                // NumberFormatException.
                if (target.indexOf("月龄") != -1) {
                    month = Integer.valueOf(target.replace("月龄", ""));
                } else {
                    month = Integer.valueOf(target.replace("岁龄", "")) * 12;
                }
                birth.add(Calendar.MONTH, month);

                // For a birth date of 2020-01-10 and "6月龄", the due date is 2020-07-10; it is
                // returned only while now is not after it.
                if (!now.after(birth)) {
                    date = birth.getTime();
                }
            }
        }
        return date;
    }

    /**
     * Builds the dose label with current first, so current 2 and count 3 give "第2剂/共3剂".
     */
    public String getCount(int count, int current) {
        StringBuffer sb = new StringBuffer();
        sb.append("第").append(current).append("剂/共").append(count).append("剂");
        return sb.toString();
    }

    /**
     * Codes 1 to 3 map to the three requirement labels; any other value yields an empty string.
     */
    public String getMust(int must) {
        String r = "";
        switch (must) {
            case 1:
                r = "必打";
                break;
            case 2:
                r = "推荐";
                break;
            case 3:
                r = "可选";
                break;
        }
        return r;
    }

    /**
     * Codes 1 to 3 map to free, paid, or free/paid; any other value yields an empty string.
     */
    public String getFree(int free) {
        String f = "";
        switch (free) {
            case 1:
                f = "免费";
                break;
            case 2:
                f = "收费";
                break;
            case 3:
                f = "免费/收费";
                break;
        }
        return f;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's inner list must be non-null, because the child count is read from it
        // directly.
        return dataList.get(groupPosition).list.size();
    }

    @Override
    public VaccineInfoList getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Group headers reuse the hos_doclist_groupitem layout, and its catalog TextView shows
            // the group's target label.
            convertView = mLayoutInflater.inflate(R.layout.hos_doclist_groupitem, parent, false);
            holder.text = convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getGroup(groupPosition).target);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

    public class ViewHolder {
        public TextView text;
    }

    public class ChildViewHolder {
        public TextView name;
        public TextView must;
        public TextView meno;
        public TextView free;
        public TextView count;
        public TextView time;
    }
}
