/*
 * Binds a message's notification rows into list rows and turns taps into navigation or selection.
 * Each row is a FlingRightView wrapping an inflated item. getView builds one row per position and
 * keeps it in converMap instead of using convertView, so checkbox state survives scrolling.
 * refresh prunes rows whose position no longer matches, and findIndex and hideCheckBox2 walk the
 * same map to read or clear checks. ifCheckBox decides whether rows show their checkbox, while
 * isIfCheckBox decides whether a tap toggles it or opens the message's target screen.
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
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.view.FlingRightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NewMessageDetailAdapter extends BaseAdapter {
    private List<MessageDetailVo> dataList = new ArrayList<MessageDetailVo>();
    private NewMessageDetailActivity context;
    private LongClick longClickListener;
    private LayoutInflater mLayoutInflater;
    private MessageVo messageVo;
    /**
     * Read in getView to show or hide each row's checkbox; set by showCheckBox and the two hide
     * methods.
     */
    private boolean ifCheckBox = false;
    /**
     * Every getView call appends the row it returns, so a row bound several times appears several
     * times.
     */
    private List<FlingRightView> flingRightViewList;
    /**
     * Reused by findIndex: it is cleared and refilled on each call, so callers always get the same
     * list object back.
     */
    private List<Object> deleIndex;
    /**
     * Maps a position to the row built for it. On refresh, a row whose position now holds another
     * message or none is dropped, so its checkbox does not carry over to another message.
     */
    private Map<Integer, View> converMap;
    /**
     * Set through setIfCheckBox; when true, a tap on a row toggles its checkbox instead of
     * navigating.
     */
    private boolean isIfCheckBox = false;

    /**
     * 15dp converted to pixels once; at density 2.0 this is 30. Used as left and right padding
     * when a long-pressed row is highlighted.
     */
    private int paddingLR;

    public NewMessageDetailAdapter(MessageVo messageVo, NewMessageDetailActivity baseActivity) {
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messageVo = messageVo;
        this.context = baseActivity;
        flingRightViewList = new ArrayList<FlingRightView>();
        deleIndex = new ArrayList<Object>();
        converMap = new HashMap<>();
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources()
                        .getDisplayMetrics()));
    }

    public void refresh(List<MessageDetailVo> list) {
        this.dataList = list;
        // Iterates over a copy of the keys, because removing from the HashMap while walking its
        // own key set would throw ConcurrentModificationException.
        for (Integer position : new ArrayList<>(converMap.keySet())) {
            Object id = converMap.get(position).findViewById(R.id.cb_delete).getTag();
            // The checkbox tag is the notificationId written in getView. With rows cached at 0 to
            // 4 and a new list of three, rows 3 and 4 are dropped, and row 1 is dropped if its tag
            // differs from the new element 1. A row with a null tag is kept unless it is out of
            // range.
            if (position >= list.size() || id != null && !id.equals(list.get(position).notificationId)) {
                converMap.remove(position);
            }
        }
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
        // The position itself is the id, so ids do not follow a message across refresh.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        FlingRightView flingRightView;

        // convertView is not used: a position is inflated once and afterwards always served from
        // converMap.
        if (converMap.get(position) == null) {
            holder = new ViewHolder();
            View viewItem;
            viewItem = mLayoutInflater.inflate(R.layout.new_message_detail_item, null);
            flingRightView = new FlingRightView(context);
            holder.text = (TextView) viewItem.findViewById(R.id.text);
            holder.tv_textType = (TextView) viewItem.findViewById(R.id.tv_textType);
            holder.time = (TextView) viewItem.findViewById(R.id.time);
            // The checkbox is looked up on the wrapper rather than on viewItem, and before
            // setContentView is called.
            holder.cb_delete = (CheckBox) flingRightView.findViewById(R.id.cb_delete);
            holder.rl_holder = (RelativeLayout) viewItem.findViewById(R.id.rl_holder);
            holder.rel_fwjl = (RelativeLayout) viewItem.findViewById(R.id.rel_fwjl);
            flingRightView.setContentView(viewItem);
            flingRightView.setTag(holder);
            converMap.put(position, flingRightView);
        } else {
            flingRightView = (FlingRightView) converMap.get(position);
            holder = (ViewHolder) flingRightView.getTag();
        }

        final MessageDetailVo msg = dataList.get(position);
        // These tags are how refresh and findIndex tie a checkbox back to its message.
        holder.cb_delete.setTag(msg.notificationId);
        holder.time.setText(msg.sendTime);
        // Same label on every row, taken from the parent MessageVo rather than the row's own
        // message.
        holder.tv_textType.setText(messageVo.getStateText());
        // Line breaks are stripped so the content shows as one run; content must not be null here.
        holder.text.setText(msg.content.replace("\n", ""));
        // The long-click handler reads the message back from this tag.
        holder.text.setTag(dataList.get(position));
        // These business types hide the service record row
        if (messageVo.businessType.equals("002") ||
                messageVo.businessType.equals("618") ||
                messageVo.businessType.equals("016")) {
            holder.rel_fwjl.setVisibility(View.GONE);
        }

        //用于长按删除等复杂操作的处理
        flingRightView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Listeners are set again on every bind, replacing earlier ones, and capture this
                // bind's holder and msg.
                View view = arg0.findViewById(R.id.text);
                View view_checkBox = arg0.findViewById(R.id.rl_holder);
                // setLongClickListener must have been called before any long press, since the
                // listener is invoked without a null check. It receives the text view, the message
                // and the rl_holder view.
                longClickListener.longClick(view, (MessageDetailVo) holder.text.getTag(),
                        view_checkBox);
                // Checked after the callback, so the highlight applies only if the listener left
                // rl_holder hidden.
                if (view_checkBox.getVisibility() == View.GONE) {
                    holder.text.setBackgroundResource(R.drawable.select_message);
                    holder.text.setPadding(paddingLR, 0, paddingLR, 0);
                }
                return true;
            }
        });
        flingRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIfCheckBox) {
                    // Flips the current checked state.
                    holder.cb_delete.setChecked(!holder.cb_delete.isChecked() ? true : false);
                } else {
                    if ("014".equals(messageVo.businessType)) {
                        // Null extras or an empty JSON object leaves nothing to open, so a short
                        // toast is shown instead.
                        if (msg.extras == null || "{}".equals(msg.extras)) {
                            Toast.makeText(context, "暂无可查询的报告", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Extras are parsed by hand: quotes are stripped, then the text must split
                        // into exactly two comma parts, each with exactly one colon. For example
                        // {"id":"A1","type":"2"} becomes {id:A1,type:2}, giving id A1 and type 2}.
                        String[] s = msg.extras.replaceAll("\"", "").split(",");
                        // Any other shape, such as a third field or a value containing a colon,
                        // ends the tap silently.
                        if (s == null || s.length != 2 || s[0].split(":") == null ||
                                s[0].split(":").length != 2 || s[1].split(":") == null || s[1].split
                                (":").length != 2) {
                            return;
                        }
                        String id = s[0].split(":")[1];
                        // Cuts the second value at the first closing brace, so 2} becomes 2.
                        String equals = s[1].split(":")[1].split(Pattern.quote("}"))[0];
                        // Type 1 opens RisReptorActivity and type 2 opens LisReptorActivity, each
                        // with that reportType; a type other than 1, 2 or 3 does nothing.
                        if (equals.equals("1")) {
                            ReportListVo vo = new ReportListVo();
                            vo.odsId = id;
                            vo.reportType = equals;
                            vo.readFlag = "0";
                            // All JPush notifications are cleared before the report screen starts.
                            JPushInterface.clearAllNotifications(context);
                            Intent intent = new Intent(context, RisReptorActivity
                                    .class);
                            intent.putExtra("listVo", vo);
                            context.startActivity(intent);
                        } else if (equals.equals("2")) {
                            ReportListVo vo = new ReportListVo();
                            vo.odsId = id;
                            vo.reportType = equals;
                            vo.readFlag = "0";
                            JPushInterface.clearAllNotifications(context);
                            Intent intent = new Intent(context, LisReptorActivity
                                    .class);
                            intent.putExtra("listVo", vo);
                            context.startActivity(intent);
                        } else if (equals.equals("3")) {
                            ReportListVo vo = new ReportListVo();
                            vo.odsId = id;
                            // Type 3 goes to LisMicroReportActivity but is sent with reportType 2,
                            // the same value as type 2.
                            vo.reportType = "2";
                            vo.readFlag = "0";
                            JPushInterface.clearAllNotifications(context);
                            //LisReptorActivity 普通关于LIS报告的UI
                            //LisMicroReportActivity 关于LIS拓展的微量元素UI
                            Intent intent = new Intent(context, LisMicroReportActivity
                                    .class);
                            intent.putExtra("listVo", vo);
                            context.startActivity(intent);
                        }
                    }
                    // 签约消息点击跳转
                    else if (messageVo.businessType.equals("088")) {
                        // No extras are read; the sign history list opens as is.
                        Intent intent = new Intent(context, SignHistoryListActivity.class);
                        context.startActivity(intent);
                    }
                    // 在线咨询跳转到指定的咨询
                    else if (messageVo.businessType.equals("520")) {
                        // Extras must be JSON with a serviceRecordId. If extras is null, or
                        // parsing does not return an object, the tap is ignored.
                        JSONObject tempObj = JSONObject.parseObject(msg.extras);
                        if (tempObj == null) {
                            return;
                        }
                        String serviceRecordId = tempObj.getString("serviceRecordId");
                        // serviceRecordId is null when the key is absent and is passed on
                        // unchanged to the activity's lookup.
                        context.getConsulationInfo(serviceRecordId);
                    }
                    //通知公告跳转到通知公告详情
                    else if (messageVo.businessType.equals("616")){
                        Intent intent = new Intent(context, DoctorNoticeAct.class);
                        // The full content is passed, not the newline-stripped text shown in the
                        // row.
                        intent.putExtra("content",msg.content);
                        context.startActivity(intent);
                    }
                }
            }
        });
        flingRightViewList.add(flingRightView);
        // Checkbox visibility is reapplied on every bind so a cached row follows the current flag.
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
     * Long-press callback, given the row's text view, its message and the view whose visibility
     * decides the highlight.
     */
    public interface LongClick {
        void longClick(View messageView, MessageDetailVo msg, View rl_viewCheckBox);
    }

    /**
     * Holds a row's views; getView fills text, tv_textType, time, cb_delete, rl_holder and
     * rel_fwjl.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView text;
        public TextView time;

        public TextView tv_textType;

        public TextView tv_jkhd_title;
        public TextView tv_jkhd_content;
        public LinearLayout lin_jkhd;
        public LinearLayout lin_fwjl;
        public LinearLayout lin_public;
        public TextView tv_fwjl;
        public CheckBox cb_delete;
        public RelativeLayout rel_fwjl, rl_holder;
    }

    public void showCheckBox() {
        // Redraws at once so every visible row gets its checkbox.
        ifCheckBox = true;
        notifyDataSetChanged();
    }

    public void hideCheckBox() {
        // Only clears the flag: rows keep their checkboxes until the next redraw, and checks are
        // kept.
        ifCheckBox = false;
    }

    public void hideCheckBox2() {
        ifCheckBox = false;
        // Unchecks every cached row, including rows scrolled out of view, before redrawing.
        for (Map.Entry<Integer, View> entry : converMap.entrySet()) {
            CheckBox cb = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
            if (cb.isChecked()) {
                cb.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public List<Object> findIndex() {
        deleIndex.clear();
        // Scans every cached row, visible or not, and returns the notificationId tags of checked
        // boxes in HashMap order rather than list order; an empty result means nothing is checked.
        for (Map.Entry<Integer, View> entry : converMap.entrySet()) {
            CheckBox cb = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
            if (cb.isChecked()) {
                deleIndex.add(cb.getTag());
            }
        }
        return deleIndex;
    }

    public void setIfCheckBox(boolean ifCheckBox) {
        this.isIfCheckBox = ifCheckBox;
    }
}
