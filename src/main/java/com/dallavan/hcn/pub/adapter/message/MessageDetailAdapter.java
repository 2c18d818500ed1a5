/*
 * Backs a message-detail list in which each row is a swipeable FlingRightView wrapping an inflated
 * item layout. One row is cached per list position in converMap and rebound from dataList on every
 * getView call. A tap either toggles the row's delete checkbox, once setIfCheckBox(true) has put
 * the adapter in delete mode, or opens a screen chosen by the shared MessageVo's businessType
 * using the row's extras. Checkbox visibility is a separate flag, switched by showCheckBox and the
 * two hide methods, while findIndex and hideCheckBox2 walk every cached row to read or clear the
 * checks. Long presses go to a LongClick callback registered with setLongClickListener.
 */
package com.dallavan.hcn.pub.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.activity.app.report.LisMicroReportActivity;
import com.dallavan.hcn.pub.activity.app.report.LisReptorActivity;
import com.dallavan.hcn.pub.activity.app.report.RisReptorActivity;
import com.dallavan.hcn.pub.activity.message.DoctorNoticeAct;
import com.dallavan.hcn.pub.activity.message.MessageDetailActivity;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.view.FlingRightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MessageDetailAdapter extends BaseAdapter {
    /**
     * Replaced by reference in refresh. It starts empty, so the list shows zero rows until the
     * first refresh.
     */
    private List<MessageDetailVo> dataList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private MessageVo messageVo;
    /**
     * Kept as MessageDetailActivity rather than a plain Context because the "520" tap calls its
     * getConsulationInfo.
     */
    private MessageDetailActivity context;
    private List<FlingRightView> flingRightViewList;
    /**
     * Reused by findIndex, which clears and refills it on each call, so callers get the same list
     * instance back every time.
     */
    private List<Object> deleIndex;
    /**
     * Whether rows show the delete checkbox; applied to each row as it is bound.
     */
    private boolean ifCheckBox = false;
    /**
     * Whether a tap toggles the checkbox (delete page) instead of navigating; set independently of
     * ifCheckBox.
     */
    private boolean isIfCheckBox = false;
    private LongClick longClickListener;
    /**
     * Maps a position to its row view. A position keeps its first-built row for the adapter's
     * lifetime, so the convertView passed in by the list is not used.
     */
    private Map<Integer, View> converMap;
    /**
     * 15dp converted to pixels once, e.g. 45 px at a density of 3.0. It is used as the left and
     * right padding of a highlighted message.
     */
    private int paddingLR;

    public MessageDetailAdapter(MessageVo messageVo, MessageDetailActivity baseActivity) {
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messageVo = messageVo;
        this.context = baseActivity;
        flingRightViewList = new ArrayList<>();
        deleIndex = new ArrayList<>();
        converMap = new HashMap<>();
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, context.getResources().getDisplayMetrics()));
    }

    public void refresh(List<MessageDetailVo> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageDetailVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlingRightView view = (FlingRightView) convertView;
        final ViewHolder holder;
        FlingRightView flingRightView;
        // A row is built only the first time a position is seen; later calls reuse the cached row
        // and take its ViewHolder from the tag.
        if (converMap.get(position) == null) {
            holder = new ViewHolder();
            View viewItem = mLayoutInflater.inflate(R.layout.message_detail_item, null);
            flingRightView = new FlingRightView(context);
            holder.text = (TextView) viewItem.findViewById(R.id.text);
            holder.time = (TextView) viewItem.findViewById(R.id.time);
            holder.header = (ImageView) viewItem.findViewById(R.id.header);
            // The checkbox belongs to the FlingRightView itself, not to the inflated item, so it
            // is looked up there.
            holder.cb_delete = (CheckBox) flingRightView.findViewById(R.id.cb_delete);
            holder.rl_holder = (RelativeLayout) viewItem.findViewById(R.id.rl_holder);
            holder.lin_public = (LinearLayout) viewItem.findViewById(R.id.lin_public);
            flingRightView.setContentView(viewItem);
            flingRightView.setTag(holder);
            converMap.put(position, flingRightView);
        } else {
            flingRightView = (FlingRightView) converMap.get(position);
            holder = (ViewHolder) flingRightView.getTag();
        }
        final MessageDetailVo item = dataList.get(position);
        // The checkbox tag remembers which notification it was checked for. If a refresh put a
        // different notification at this position, the stale check is cleared before the new id is
        // stored.
        if (holder.cb_delete.getTag() != null && !holder.cb_delete.getTag().equals(item.notificationId)) {
            holder.cb_delete.setChecked(false);
        }
        holder.cb_delete.setTag(item.notificationId);
        holder.time.setText(item.sendTime);
        holder.text.setText(item.content.replace("\n", ""));
        // The text view carries the current item, so the long-click handler reads the item bound
        // now.
        holder.text.setTag(dataList.get(position));
        holder.header.setImageResource(messageVo.iconId);
        flingRightView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View view = v.findViewById(R.id.text);
                View viewCheckBox = v.findViewById(R.id.rl_holder);
                // A LongClick must have been registered before a long press, since it is called
                // directly. The callback runs first; only if rl_holder is still hidden afterwards
                // is the message highlighted with the selection background and padding.
                longClickListener.longClick(view, (MessageDetailVo) holder.text.getTag(), viewCheckBox);
                if (viewCheckBox.getVisibility() == View.GONE) {
                    holder.text.setBackgroundResource(R.drawable.select_message);
                    holder.text.setPadding(paddingLR, 0, paddingLR, 0);
                }
                return true;
            }
        });
        flingRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIfCheckBox) {// 如果为true表示在消息删除页
                    // Delete mode: a tap flips the checkbox and opens nothing.
                    holder.cb_delete.setChecked(holder.cb_delete.isChecked() ? false : true);
                }else{
                    if("014".equals(messageVo.businessType)){//检验检查报告消息
                       // A null extras or the text "{}" shows a toast instead of opening a report.
                       if(item.extras != null && !"{}".equals(item.extras)){
                           // extras is split by hand, not parsed as JSON: quotes are stripped, the
                           // text is split on commas, and both parts must be one key:value pair.
                           // Example: {"id":"123","type":"2"} becomes {id:123,type:2}, giving id
                           // "123" and type "2}", cut at "}" to "2". Any other shape opens
                           // nothing.
                           String[] idType = item.extras.replaceAll("\"","").split(",");
                           if(idType != null && idType.length == 2 && idType[0].split(":") != null && idType[0].split(":").length == 2
                                   && idType[1].split(":") != null && idType[1].split(":").length == 2){
                               String id = idType[0].split(":")[1];//id
                               String type = idType[1].split(":")[1].split(Pattern.quote("}"))[0];//type
                               if(type.equals("1")){//检查
                                   ReportListVo listVo = new ReportListVo();
                                   listVo.odsId = id;
                                   listVo.reportType = type;
                                   listVo.readFlag = "0";
                                   // Each report branch clears all pending push notifications,
                                   // then opens its report screen with a ReportListVo marked
                                   // unread ("0").
                                   JPushInterface.clearAllNotifications(context);
                                   Intent intent = new Intent(context,RisReptorActivity.class);
                                   intent.putExtra("listVo",listVo);
                                   context.startActivity(intent);
                               }else if(type.equals("2")){// 检验
                                   ReportListVo listVo = new ReportListVo();
                                   listVo.odsId = id;
                                   listVo.reportType = type;
                                   listVo.readFlag = "0";
                                   JPushInterface.clearAllNotifications(context);
                                   Intent intent = new Intent(context,LisReptorActivity.class);
                                   intent.putExtra("listVo",listVo);
                                   context.startActivity(intent);
                               }else if(type.equals("3")){// 微生物
                                   ReportListVo listVo = new ReportListVo();
                                   listVo.odsId = id;
                                   // Type 3 opens the microbiology screen but sends reportType
                                   // "2", not the type read from extras. Types other than 1, 2 and
                                   // 3 open nothing.
                                   listVo.reportType = "2";
                                   listVo.readFlag = "0";
                                   JPushInterface.clearAllNotifications(context);
                                   Intent intent = new Intent(context,LisMicroReportActivity.class);
                                   intent.putExtra("listVo",listVo);
                                   context.startActivity(intent);
                               }
                           }

                       }else{
                           Toast.makeText(context,"暂无可查询的报告",Toast.LENGTH_SHORT).show();
                       }
                    }else if(messageVo.businessType.equals("088")){//签约
                        Intent intent = new Intent(context, SignHistoryListActivity.class);
                        context.startActivity(intent);
                    } else if (messageVo.businessType.equals("520")) {
                        // A missing extras is ignored; extras that is not JSON still throws.
                        JSONObject jsStr = JSONObject.parseObject(item.extras);
                        if (jsStr == null) {
                            return;
                        }
                        String serviceRecordId = jsStr.getString("serviceRecordId");
                        context.getConsulationInfo(serviceRecordId);
                    }else if (messageVo.businessType.equals("616")) {//通知
                        Intent intent = new Intent(context, DoctorNoticeAct.class);
                        // The notice screen gets the full content, including the line breaks
                        // removed from the list text.
                        intent.putExtra("content", item.content);
                        context.startActivity(intent);
                    }
                }
            }
        });
        flingRightViewList.add(flingRightView);
        // Reapplied on every bind so each row matches the current flag, whenever it was built.
        if (ifCheckBox) {
            flingRightView.checkBoxShow();
        } else {
            flingRightView.checkBoxGone();
        }
        return flingRightView;
    }

    public void setLongClickListener(LongClick longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Receives the text view, the item bound to the row, and the rl_holder view whose visibility
     * the adapter checks after the call.
     */
    public interface LongClick {
        public void longClick(View content, MessageDetailVo item, View holder);
    }

    /**
     * This adapter fills only cb_delete, rl_holder, header, text, time and lin_public; the other
     * fields stay null.
     */
    static public class ViewHolder {
        public CheckBox cb_delete;
        public RelativeLayout rl_holder;
        public ImageView header;
        public ImageView img_jkhd;
        public TextView name;
        public TextView text;
        public TextView time;
        public TextView tv_jkhd_title;
        public TextView tv_jkhd_content;
        public TextView tv_fwjl;
        public LinearLayout lin_public, lin_jkhd, lin_fwjl;
        public RelativeLayout rel_fwjl;
    }

    public void showCheckBox() {
        ifCheckBox = true;
        notifyDataSetChanged();
    }

    /**
     * Only clears the flag, without notifyDataSetChanged, so rows keep their checkbox until they
     * are next bound, and checks stay as they are.
     */
    public void hideCheckBox() {
        ifCheckBox = false;
    }

    /**
     * Unchecks every cached row, including rows not on screen, then rebinds so the checkboxes
     * hide.
     */
    public void hideCheckBox2() {
        ifCheckBox = false;
        Iterator<Map.Entry<Integer, View>> iterator = converMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, View> entry = iterator.next();
            View view = entry.getValue();
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb_delete);
            if (cb.isChecked())
                cb.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the notificationId tags of checked rows across all cached positions, in HashMap
     * iteration order rather than list order. An empty result means nothing is checked.
     */
    public List<Object> findIndex() {
        deleIndex.clear();
        Iterator<Map.Entry<Integer, View>> iterator = converMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, View> entry = iterator.next();
            View view = entry.getValue();
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb_delete);
            if (cb.isChecked())
                deleIndex.add(cb.getTag());
        }
        return deleIndex;
    }


    public void setIfCheckBox(boolean isIfCheckBox) {
        this.isIfCheckBox = isIfCheckBox;
    }
}
