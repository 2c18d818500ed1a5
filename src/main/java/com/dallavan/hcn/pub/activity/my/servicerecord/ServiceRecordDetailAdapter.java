/*
 * Feeds a list view with service execution records, one row per ServiceRecordExeList, and reuses
 * each row's inflated views through a ViewHolder kept as the view tag. The caller supplies the
 * list with setData and switches the evaluate button on or off with setShowEvaluate. getView then
 * fills the time, person, address, way and description text and loads one thumbnail per attachment
 * with Picasso from the upload URL. Each thumbnail is wired to showBigImage with its own index.
 * After the row is laid out, its vertical line view is stretched to the row's measured height.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.servicerecord.ServiceEvaluateActivity;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordExeList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordDetailAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before setData is called; setData stores the
     * caller's list reference, so rows read whatever that list holds when they are bound.
     */
    private List<ServiceRecordExeList> listData = new ArrayList<ServiceRecordExeList>();
    private Context mContext;
    /**
     * False by default; it is read on every bind, so rows drawn after setShowEvaluate changes use
     * the new value.
     */
    private boolean showEvaluate;
    public void setData(List<ServiceRecordExeList> listData) {
        this.listData = listData;
    }
    public void setShowEvaluate(boolean showEvaluate) {
        this.showEvaluate = showEvaluate;
    }

    public ServiceRecordDetailAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final View finalConvertView;
        final ViewHolder finalHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing null as the root means the inflater does not apply the layout_ attributes of
            // the XML root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_service_record_detail, null);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tvWay = (TextView) convertView.findViewById(R.id.tv_way);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            viewHolder.tvEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rel);
            viewHolder.lineV = convertView.findViewById(R.id.line_v);
            viewHolder.imageLinear1 = (LinearLayout) convertView.findViewById(R.id.linear_image1);
            viewHolder.imageLinear2 = (LinearLayout) convertView.findViewById(R.id.linear_image2);
            viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            viewHolder.image3 = (ImageView) convertView.findViewById(R.id.image3);
            viewHolder.image4 = (ImageView) convertView.findViewById(R.id.image4);
            viewHolder.image5 = (ImageView) convertView.findViewById(R.id.image5);
            viewHolder.image6 = (ImageView) convertView.findViewById(R.id.image6);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final copies let the anonymous layout listener at the end reach this row's view and
        // holder.
        finalConvertView = convertView;
        finalHolder = viewHolder;
        // Attachment i is always shown in images[i], so the index used here matches the index each
        // click listener passes on.
        final ImageView[] images = {viewHolder.image1, viewHolder.image2, viewHolder.image3, viewHolder.image4, viewHolder.image5, viewHolder.image6};
        final ServiceRecordExeList bean = listData.get(position);
        if (bean.exeDt != null) {
            // Only the first 10 characters are kept when the string is longer than 9; for example,
            // a 19-character value shows its first 10, while a value of 9 or fewer characters
            // shows in full.
            viewHolder.tvTime.setText(bean.exeDt.length()>9?bean.exeDt.substring(0,10):bean.exeDt);
        }
        viewHolder.tvPeople.setText(bean.exeUserName);
        viewHolder.tvAddress.setText(bean.exeAddr);
        // A way value of 1 gives the first label; any other value gives the second.
        viewHolder.tvWay.setText(bean.exeWay == 1 ? "上门服务" : "电话服务");
        viewHolder.tvMsg.setText(bean.exeDesc);
        // The button shows only when evaluation is enabled and evaluateFalg is "0"; the else
        // branch hides it so a recycled row never keeps another record's button.
        if(showEvaluate&&bean.evaluateFalg.equals("0")) {
            viewHolder.tvEvaluate.setVisibility(View.VISIBLE);
            viewHolder.tvEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Key1", bean);
                    bundle.putString("Key2", "" + bean.exeId);
                    // Opens ServiceEvaluateActivity for a result with request code 111, passing
                    // the whole record under Key1 and its exeId as a string under Key2.
                    IntentHelper.openClassResult(mContext, ServiceEvaluateActivity.class, 111, bundle);
                }
            });
        }else{
            viewHolder.tvEvaluate.setVisibility(View.GONE);
        }
        // Sized to this record's attachment count, so a record with no attachments gets an empty
        // array.
        paths = new String[listData.get(position).attas.size()];
        // Hiding both containers and all six thumbnails first means only the ones the loop turns
        // back on are visible for this record.
        viewHolder.imageLinear1.setVisibility(View.GONE);
        viewHolder.imageLinear2.setVisibility(View.GONE);
        for (ImageView image : images) {
            image.setVisibility(View.GONE);
        }
        // The first container turns visible at the first attachment and the second at the fourth;
        // for example, two attachments show only the first container, and four show both.
        for(int i=0;i<listData.get(position).attas.size();i++){
            if(i==0){
                viewHolder.imageLinear1.setVisibility(View.VISIBLE);
            }
            if(i==3){
                viewHolder.imageLinear2.setVisibility(View.VISIBLE);
            }
            images[i].setVisibility(View.VISIBLE);
            AttchmentVo attachment = listData.get(position).attas.get(i);
            // The same URL is stored in paths, so the full-size viewer opens exactly the image
            // shown in the thumbnail.
            Picasso.with(mContext).load("https://app.healthcity.example/hcn-web/upload/"+attachment.attaFileId).into(images[i]);
            paths[i] = "https://app.healthcity.example/hcn-web/upload/"+attachment.attaFileId;
        }
        // each row keeps its own image paths for the click handlers
        final String[] rowPaths = paths;
        // Each thumbnail passes its fixed index, and the listeners are replaced on every bind so
        // they point at this row's paths.
        viewHolder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(rowPaths, 0);
            }
        });
        viewHolder.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(rowPaths, 1);
            }
        });
        viewHolder.image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(rowPaths, 2);
            }
        });
        viewHolder.image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(rowPaths, 3);
            }
        });
        viewHolder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(rowPaths, 0);
            }
        });
        viewHolder.image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(rowPaths, 4);
            }
        });
        viewHolder.image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(rowPaths, 5);
            }
        });
        // The listener removes itself before doing any work, so it runs once per bind; it then
        // sets lineV to the row's measured height so the line spans the row however tall the text
        // makes it.
        ViewTreeObserver vto = convertView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finalConvertView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height= finalConvertView.getMeasuredHeight();
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) finalHolder.lineV.getLayoutParams();
                layoutParams.height=height;
                finalHolder.lineV.setLayoutParams(layoutParams);
            }
        });
        return convertView;
    }

    /**
     * Reassigned on every getView call; the click handlers use the rowPaths copy taken for their
     * own row.
     */
    String[] paths;

    /**
     * When there is more than one path, the full array goes under key1 and the tapped index under
     * key3; with exactly one path, the single string and index 0 are sent. For example, tapping
     * the third of three thumbnails sends the three-element array and 2.
     */
    public void showBigImage(String[] paths, int potision) {

            Intent intent = new Intent(mContext, ImageActivity.class);
            if (paths.length > 1) {
                intent.putExtra("key1", paths);
                intent.putExtra("key3", potision);
            } else {
                intent.putExtra("key1", paths[0]);
                intent.putExtra("key3", 0);
            }

        mContext.startActivity(intent);
    }
    /**
     * Holds the view lookups for one inflated row, so findViewById runs only when a row is first
     * created.
     */
    class ViewHolder {
        TextView tvTime;//时间
        TextView tvPeople;//人物
        TextView tvAddress;//地点
        TextView tvWay;//方式
        TextView tvMsg;//詳情
        TextView tvEvaluate;//評價
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
        ImageView image5;
        ImageView image6;
        LinearLayout imageLinear1;
        LinearLayout imageLinear2;
        RelativeLayout rl;
        View lineV;
    }
}
