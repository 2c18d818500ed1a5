/*
 * Backs a list of health-activity and push messages, each row a swipeable FlingRightView around an
 * inflated card, with one row cached per position in converMap. Binding parses each item's extras
 * as a JSON object and picks the card layout by the item's own businessType. A tap picks its
 * target by the shared MessageVo's businessType: an activity detail screen for "612", or a mall
 * detail screen for "615" whose id parseUrlParams reads from a URL's query string. In delete mode
 * a tap only toggles the row's checkbox, and findIndex collects the checked ids.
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

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.android.common.utils.LogCat;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.FlingRightView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageDetailJKHDAdapter extends BaseAdapter {
    /**
     * Replaced by reference in refresh; empty until then, so getCount returns 0.
     */
    private List<MessageDetailVo> dataList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private MessageVo messageVo;
    /**
     * Any Context works here: it inflates rows, loads images and starts activities.
     */
    private Context context;
    private List<FlingRightView> flingRightViewList;
    /**
     * Reused by findIndex, which clears and refills it on each call, so callers always get this
     * same instance.
     */
    private List<Object> deleIndex;
    /**
     * Whether rows show the delete checkbox; applied to each row as it is bound.
     */
    private boolean ifCheckBox = false;
    /**
     * Whether a tap toggles the checkbox (delete page) instead of navigating.
     */
    private boolean isIfCheckBox = false;
    private LongClick longClickListener;
    /**
     * Each position keeps its first-built row for the adapter's lifetime, so the convertView
     * passed in is not used.
     */
    private Map<Integer, View> converMap;
    private int paddingLR;

    public MessageDetailJKHDAdapter(MessageVo messageVo, Context baseActivity) {
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(baseActivity.LAYOUT_INFLATER_SERVICE);
        this.messageVo = messageVo;
        this.context = baseActivity;
        flingRightViewList = new ArrayList<FlingRightView>();
        deleIndex = new ArrayList<Object>();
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
        // A row and ViewHolder are built only the first time a position is seen; later calls reuse
        // them from the cache and the tag.
        if (converMap.get(position) == null) {
            holder = new ViewHolder();
            View viewItem = mLayoutInflater.inflate(R.layout.message_detail_jkhd_item, null);
            flingRightView = new FlingRightView(context);
            holder.time = (TextView) viewItem.findViewById(R.id.time);
            holder.header = (ImageView) viewItem.findViewById(R.id.header);
            // The checkbox belongs to the FlingRightView, not to the inflated card, so it is
            // looked up there.
            holder.cb_delete = (CheckBox) flingRightView.findViewById(R.id.cb_delete);
            holder.rl_holder = (RelativeLayout) viewItem.findViewById(R.id.rl_holder);
            holder.rel_all = (RelativeLayout) viewItem.findViewById(R.id.rel_all);
            holder.lin_jkhd = (LinearLayout) viewItem.findViewById(R.id.lin_jkhd);
            holder.tv_jkhd_title = (TextView) viewItem.findViewById(R.id.tv_jkhd_title);
            holder.img_jkhd = (ImageView) viewItem.findViewById(R.id.img_jkhd);
            holder.tv_jkhd_content = (TextView) viewItem.findViewById(R.id.tv_jkhd_content);
            holder.tv_sendname = (TextView) viewItem.findViewById(R.id.tv_sendname);
            holder.tv_remarks = (TextView) viewItem.findViewById(R.id.tv_remarks);
            holder.tv_look = (TextView) viewItem.findViewById(R.id.tv_look);
            flingRightView.setContentView(viewItem);
            flingRightView.setTag(holder);
            converMap.put(position, flingRightView);
        } else {
            flingRightView = (FlingRightView) converMap.get(position);
            holder = (ViewHolder) flingRightView.getTag();
        }

        final MessageDetailVo item = dataList.get(position);
        // extras must parse to a JSON object, because jsStr is read without a null check both here
        // and in the tap handler, which keeps this same parsed object.
        final JSONObject jsStr = JSONObject.parseObject(item.extras);
        // Chosen by the item's own type. A "615" push card shows sender and remarks and uses the
        // image URL as given; other cards show the title and prefix the image path with the
        // server's upload base.
        if(item.businessType.equals("615")){
            holder.tv_jkhd_title.setVisibility(View.GONE);
            holder.tv_sendname.setVisibility(View.VISIBLE);
            holder.tv_remarks.setVisibility(View.VISIBLE);
            holder.tv_sendname.setText("推送人："+jsStr.getString("sendMsgName"));
            holder.tv_remarks.setText("备注："+jsStr.getString("remarks"));
            holder.tv_look.setText("去看看");
            BitmapUtil.showNetWorkImage(context, holder.img_jkhd, jsStr.getString("img"), R.drawable.ic_default_img);
        }else{
            holder.tv_jkhd_title.setVisibility(View.VISIBLE);
            holder.tv_sendname.setVisibility(View.GONE);
            holder.tv_remarks.setVisibility(View.GONE);
            holder.tv_look.setText("查看全部");
            BitmapUtil.showNetWorkImage(context, holder.img_jkhd, "https://app.health-portal.example/hcn-web/upload/"+jsStr.getString("img"), R.drawable.ic_default_img);
        }

        // If a refresh put a different notification at this position, the check left from the old
        // one is cleared before the new id is stored.
        if (holder.cb_delete.getTag() != null && !holder.cb_delete.getTag().equals(item.notificationId)) {
            holder.cb_delete.setChecked(false);
        }
        holder.cb_delete.setTag(item.notificationId);
        holder.time.setText(item.sendTime);
        holder.lin_jkhd.setTag(dataList.get(position));
        holder.tv_jkhd_title.setText(item.title);
        holder.tv_jkhd_content.setText(item.content);
        flingRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIfCheckBox) {// 如果为true表示在消息删除页
                    holder.cb_delete.setChecked(holder.cb_delete.isChecked() ? false : true);
                } else {
                    // The tap uses messageVo's businessType, not the item's, so the card layout
                    // and the tap target are chosen separately.
                    if(messageVo.businessType.equals("612")) {//补体健康活动
                        //跳转到活动详情
                        HealthyActivitiesVo bean = new HealthyActivitiesVo();
                        bean.title = item.title;
                        // "id" must be numeric text; otherwise Long.parseLong throws
                        // NumberFormatException here, and this branch does not catch it.
                        bean.id = Long.parseLong(jsStr.getString("id"));
                        Intent intent = new Intent(context, HealthyNewsDetailActivity.class);
                        intent.putExtra("key1", HealthyNewsActivity.HEALTHY_ACTIVITIES);
                        intent.putExtra("key2",bean);
                        // The activity state flag is passed through as a string.
                        intent.putExtra("key3",jsStr.getString("flag"));//活动状态flag
                        context.startActivity(intent);
                    }else if(messageVo.businessType.equals("615")) {
                        //跳转到推送
                        String url = jsStr.getString("url");
                        // A null or empty url makes the tap do nothing.
                        if(!StringUtils.isEmpty(url)){
                            // The id comes from the URL's query string. If the URL has no "?",
                            // indexOf gives -1 and the whole URL is parsed. A missing or
                            // non-numeric id is logged and the tap opens nothing.
                            final long id;
                            try {
                                // Example: for a URL ending "detail?id=42&from=push", the text
                                // after "?" is "id=42&from=push", parsed to {id=42, from=push},
                                // giving 42.
                                id = Long.parseLong(parseUrlParams(url.substring(url.indexOf("?") + 1)).get("id"));
                            } catch (NumberFormatException e) {
                                LogCat.e("MessageDetailJKHDAdapter", "onClick", e);
                                return;
                            }
                            // createUri supplies the mall-detail action from a string resource and
                            // createIntent carries the final id under "Key1";
                            // IntentHelper.openClass receives both.
                            MallIntent mallIntent = new MallIntent() {
                                @Override
                                public String createUri(Context mCtx) {
                                    return mCtx.getResources().getString(R.string.action_mall_detail);
                                }

                                @Override
                                public Intent createIntent() {
                                    return new Intent().putExtra("Key1", id);
                                }
                            };
                            IntentHelper.openClass(context, mallIntent);
                        }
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

    public interface LongClick {
        public void longClick(View content, MessageDetailVo item, View holder);
    }

    /**
     * This adapter fills cb_delete, rl_holder, rel_all, lin_jkhd, the jkhd title, image and
     * content, tv_sendname, tv_remarks, tv_look, time and header; the other fields stay null.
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
        public TextView tv_remarks;
        public TextView tv_sendname;
        public TextView tv_look;
        public TextView tv_fwjl;
        public LinearLayout lin_public, lin_jkhd, lin_fwjl;
        public RelativeLayout rel_fwjl, rel_all;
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

    /**
     * 解析url查询串中的参数
     *
     * @param query url查询串
     * @return 参数名到解码后参数值的映射
     */
    public HashMap<String, String> parseUrlParams(String query) {
        // A null query gives an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        if (query != null) {
            // Pairs are split on "&", then each on "=". A pair without a value is skipped: "a="
            // splits to just ["a"], as does "flag". For "a=b=c" the value is "b". With a repeated
            // key the last pair wins.
            String[] param = query.split("&");
            for (String s : param) {
                String[] m = s.split("=");
                if (m.length < 2) {
                    continue;
                }
                // The key is trimmed but not decoded; the value is trimmed, then URL-decoded as
                // UTF-8, so "hello%20world" and "hello+world" both become "hello world".
                String k = m[0].trim();
                String v;
                try {
                    v = URLDecoder.decode(m[1].trim(), "UTF-8");
                    map.put(k, v);
                } catch (Exception e) {
                    LogCat.e("WebviewActivity", "parseUrlParams", e);
                }

            }
        }
        return map;
    }
}
