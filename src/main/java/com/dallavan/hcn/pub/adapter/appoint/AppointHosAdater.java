/*
 * Feeds a searchable list of hospitals to a list view, drawing each row from
 * layout_appoint_hos_item. Two lists are kept: datas is what the rows show, and results is the
 * full set last handed to addData. doFilter swaps only the shown list, and filterReset copies
 * results back into it, so addData must run before a reset can restore anything. The type given at
 * construction picks how getView fills a row: 0 fills in the hospital level and wires the phone
 * icon, 1 shows distance in kilometres and swaps the icon for an arrow.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppointHosAdater extends SearchAdapter {
    /**
     * Rows currently shown; getCount and getItem read from it. The constructor keeps the caller's
     * list itself, while addData and doFilter store copies.
     */
    private List<HosVo> datas;
    /**
     * Full list saved by addData and returned by getAllDatas; filterReset rebuilds datas from it.
     * It starts empty, so a reset before any addData leaves no rows.
     */
    private List<HosVo> results;
    private Context context;
    int type;
    int dp1;
    int dp8;
    public List<String> levels;

    public AppointHosAdater(Context context, List<HosVo> datas, int type) {
        this.datas = new ArrayList<HosVo>();
        results = new ArrayList<HosVo>();
        this.levels = new ArrayList<String>();
        if (datas != null) {
            this.datas = datas;
        }
        this.context = context;
        this.type = type;
        dp1 = DensityUtil.dip2px(context, 1);
        dp8 = DensityUtil.dip2px(context, 8);
    }

    /**
     * Stores two separate copies of data, so filtering or clearing the shown list leaves the saved
     * full list intact; null gives two empty lists.
     */
    public void addData(List<HosVo> data) {
        if (data != null) {
            datas = new ArrayList<HosVo>(data);
            results = new ArrayList<HosVo>(data);
        } else {
            datas = new ArrayList<HosVo>();
            results = new ArrayList<HosVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the shown rows with a subset the caller has already matched, leaving results
     * alone so filterReset can return to the full list; null shows nothing.
     */
    public void doFilter(List<HosVo> data) {
        if (data != null) {
            datas = new ArrayList<HosVo>(data);
        } else {
            datas = new ArrayList<HosVo>();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the shown list. If the adapter still holds the list given to the constructor,
     * that caller's list is emptied too, since no copy was made.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List<HosVo> getAllDatas() {
        return results;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public HosVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_hos_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.iv_tel = (ImageView) convertView.findViewById(R.id.iv_tel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HosVo item = getItem(position);
        holder.title.setText(item.fullName);
        holder.address.setText(item.address);
        if (type == 0) {
            if (!StringUtil.isEmpty(item.level)) {
                holder.rank.setVisibility(View.VISIBLE);
                holder.rank.setText(ModelCache.getInstance().getHosLevelStr(item.level));
                holder.rank.setPadding(dp8, 0, dp8, 0);
            } else {
                holder.rank.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(item.regPhone)) {
                // regPhone may hold several numbers joined by '#': "111#222" gives two entries,
                // both passed to the activity's call. A string of only '#' characters splits to an
                // empty array, which sets the icon to GONE.
                String[] s = item.regPhone.split("#");
                int i = s.length > 0 ? View.VISIBLE : View.GONE;
                holder.iv_tel.setVisibility(i);
                if (s.length > 0) {
                    final List<String> phoneNO = Arrays.asList(s);
                    // The click casts context to AppointByHosActivity, so a type 0 adapter must be
                    // built from that activity or the click throws ClassCastException.
                    holder.iv_tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((AppointByHosActivity) context).call(phoneNO);
                        }
                    });
                }
            } else {
                holder.iv_tel.setVisibility(View.GONE);
            }
            holder.iv_tel.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.rank.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(item.distance)) {
                holder.distance.setVisibility(View.VISIBLE);
                // Divides the value by 1000 and prints two decimals: "1534" becomes 1.534, shown
                // as "1.53km". A non-numeric string makes Float.valueOf throw
                // NumberFormatException, and the decimal mark follows the default locale.
                holder.distance.setText(String.format("%.2f", Float.valueOf(item.distance) / 1000) + "km");
            } else {
                holder.distance.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = holder.iv_tel.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.iv_tel.setImageResource(R.drawable.arrow_right);
        }
        return convertView;
    }

    public class ViewHolder {
        /**
         * 标题
         **/
        public TextView title;
        /**
         * 地址
         **/
        public TextView address;
        /**
         * 等级
         **/
        public TextView rank;
        /**
         * 距离
         **/
        public TextView distance;
        /**
         * 打电话
         **/
        public ImageView iv_tel;
    }

    @Override
    public void filter(String keyword) {
    }

    /**
     * Copies results instead of sharing it, so a later clear on the shown list can't empty the
     * saved full list.
     */
    public void filterReset() {
        datas = new ArrayList<HosVo>(results);
        notifyDataSetChanged();
    }
}
