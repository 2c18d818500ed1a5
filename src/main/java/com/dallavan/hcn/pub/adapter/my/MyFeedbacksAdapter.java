package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.MyFeedbacksVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds feedback entries into rows showing the suggestion text and time, up to three attached
 * pictures and, for status 1, the reply. getView keeps one row per position in a map, ignores
 * convertView, and rebinds all data on every call. Picture names come from a comma-separated field
 * and load over the network under a fixed upload path. A tap on a picture goes to the PicClick
 * callback with the entry's picture names and the tapped index.
 */
public class MyFeedbacksAdapter extends BaseAdapter {

    private Context context;
    private ViewHold hold;
    private List<MyFeedbacksVo> list;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows by position; entries are never removed, so each position keeps its first inflated row
     * for the adapter's life.
     */
    private Map<Integer, View> map;
    /**
     * Must be set through setPicClick before a picture is tapped, since the listeners call it
     * without a null check.
     */
    private PicClick picClick;

    public MyFeedbacksAdapter(Activity baseActivity,
                              List<MyFeedbacksVo> myFeedbacksVos) {
        this.list = myFeedbacksVos;
        map = new HashMap<>();
        context = baseActivity;
        mLayoutInflater = (LayoutInflater) baseActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is replaced by the cached row, or by a fresh one that is then
        // cached.
        if (map.get(position) == null) {
            hold = new ViewHold();
            convertView = mLayoutInflater.inflate(
                    R.layout.my_feedbacks_item, null);
            hold.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
            hold.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
            hold.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
            hold.tv_answer_content = (TextView) convertView
                    .findViewById(R.id.tv_answer_content);
            hold.tv_answer_time = (TextView) convertView
                    .findViewById(R.id.tv_answer_time);
            hold.tv_suggest_content = (TextView) convertView
                    .findViewById(R.id.tv_suggest_content);
            hold.tv_suggest_time = (TextView) convertView
                    .findViewById(R.id.tv_suggest_time);
            hold.ll_pics = (LinearLayout) convertView.findViewById(R.id.ll_pics);
            hold.rl_responce_statue = (RelativeLayout) convertView.findViewById(R.id.rl_responce_statue);
            hold.v_divider = convertView.findViewById(R.id.v_divider);
            hold.v_bg = convertView.findViewById(R.id.v_bg);
            convertView.setTag(hold);
            map.put(position, convertView);
        } else {
            convertView = map.get(position);
            hold = (ViewHold) convertView.getTag();
        }

        String picPath = list.get(position).avatar;

        // Null or empty field: the whole picture strip is hidden.
        if(picPath == null || "".equals(picPath)){
            hold.ll_pics.setVisibility(View.GONE);
        }else {
            hold.ll_pics.setVisibility(View.VISIBLE);
            // "a.jpg,b.jpg" gives two names: iv_pic1 and iv_pic2 load them with add_picture as
            // placeholder and iv_pic3 is hidden. Only one to three names are handled by the
            // branches below.
            String[] picPaths = picPath.split(",");
            final List<String> stringList = Arrays.asList(picPaths);
            if (stringList.size() == 1) {
                BitmapUtil.showNetWorkImage(context, hold.iv_pic1, "https://app.images.example/web/upload/" + stringList.get(0), R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.GONE);
                hold.iv_pic3.setVisibility(View.GONE);
            } else if (stringList.size() == 2) {
                BitmapUtil.showNetWorkImage(context, hold.iv_pic1, "https://app.images.example/web/upload/" + stringList.get(0), R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic2, "https://app.images.example/web/upload/" + stringList.get(1), R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.VISIBLE);
                hold.iv_pic3.setVisibility(View.GONE);
            } else if (stringList.size() == 3) {
                BitmapUtil.showNetWorkImage(context, hold.iv_pic1, "https://app.images.example/web/upload/" + stringList.get(0), R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic2, "https://app.images.example/web/upload/" + stringList.get(1), R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context, hold.iv_pic3, "https://app.images.example/web/upload/" + stringList.get(2), R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.VISIBLE);
                hold.iv_pic3.setVisibility(View.VISIBLE);
            }

            // Listeners go on all three images even when some are hidden. They pass the bare names
            // without the URL prefix and the tapped index, so tapping iv_pic2 gives index 1.
            hold.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList,0);
                }
            });
            hold.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList,1);
                }
            });
            hold.iv_pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList,2);
                }
            });
        }
        hold.tv_suggest_time.setText(list.get(position).createDt);
        // Content is stored URL-encoded; decoding turns + into spaces and %xx escapes back into
        // characters.
        hold.tv_suggest_content.setText(URLDecoder.decode(list.get(position).content));
        // Status 1 shows the reply block and divider with the reply text and time and hides v_bg;
        // any other or null status hides the reply and shows v_bg.
        if(list.get(position).statusType!=null&&"1".equals(list.get(position).statusType)){
            hold.rl_responce_statue.setVisibility(View.VISIBLE);
            hold.v_divider.setVisibility(View.VISIBLE);
            hold.v_bg.setVisibility(View.GONE);
            hold.tv_answer_content.setText(list.get(position).replyContent);
            hold.tv_answer_time.setText(list.get(position).replyDt);
        }else{
            hold.rl_responce_statue.setVisibility(View.GONE);
            hold.v_divider.setVisibility(View.GONE);
            hold.v_bg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Row views, kept in the row's tag and read back when the cached row is rebound.
     */
    private class ViewHold {
        public ImageView iv_pic1, iv_pic2, iv_pic3;
        public TextView tv_answer_content, tv_answer_time, tv_suggest_content,
                tv_suggest_time;
        public LinearLayout ll_pics;
        public RelativeLayout rl_responce_statue;
        public View v_divider,v_bg;
    }

    public void setPicClick(PicClick picClick){
        this.picClick = picClick;
    }

    /**
     * Receives one entry's picture names and the index of the tapped image, 0 to 2.
     */
    public interface PicClick{
        void picClic(List<String> picList,Integer index);
    }
}
