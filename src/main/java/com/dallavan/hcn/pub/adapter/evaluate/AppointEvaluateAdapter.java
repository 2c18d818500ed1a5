/*
 * Binds each evaluation record to a layout_evaluate_item row showing the doctor name, the visit
 * time cut to its yyyy-MM-dd part, the hospital and the source. Only rows whose evaluationType is
 * "1" and whose source is "预约挂号" show the follow-up ("追评") button, and that button starts
 * EvaluateInfoActivity for a result when the host is EvaluateActivity. A tap anywhere else on the
 * row opens EvaluateInfoDetailActivity. Both screens get the record under the "vo" extra.
 */
package com.dallavan.hcn.pub.adapter.evaluate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.activity.my.evaluate.EvaluateActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

public class AppointEvaluateAdapter extends BaseAdapter<EvaluateListVo> {

    public AppointEvaluateAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_evaluate_item;
    }

    @Override
    public void bindView(View view, int i, final EvaluateListVo item) {

        if(!StringUtil.isEmpty(item.doctName)){
            setText(view,R.id.tv_docname,item.doctName);
        }else{
            setText(view,R.id.tv_docname,"");
        }

        // regDt is parsed as a full date-time and redrawn with only its date part after the
        // "就诊时间：" label. The time of day is dropped.
        setText(view,R.id.tv_timeperiod,"就诊时间："+
                DateUtil.formatDateStr(item.regDt,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        // Empty hospital and source fields are written as empty text, so recycled rows get reset.
        if(!StringUtil.isEmpty(item.orgName)){
            setText(view,R.id.tv_hospname,item.orgName);
        }else{
            setText(view,R.id.tv_hospname,"");
        }
        if(!StringUtil.isEmpty(item.source)){
            setText(view,R.id.tv_source,item.source);
        }else{
            setText(view,R.id.tv_source,"");
        }

        // The button and the icon are made visible first and then hidden again by the row's type,
        // so recycled rows get reset.
        ViewHolder.get(view,R.id.tv_add_evl).setVisibility(View.VISIBLE);
        ViewHolder.get(view,R.id.iv_evaluate).setVisibility(View.VISIBLE);

        // Both checks are needed. A type "1" record from any other source hides the button and
        // keeps the icon.
        if("1".equals(item.evaluationType)&&"预约挂号".equals(item.source)) {
            setText(view,R.id.tv_add_evl, "追评");
            ViewHolder.get(view,R.id.iv_evaluate).setVisibility(View.GONE);
        }else{
            ViewHolder.get(view,R.id.tv_add_evl).setVisibility(View.GONE);
        }
        // The listener is attached on every bind, even while the button is hidden. It replaces the
        // listener from the row's earlier use, so it always captures this row's item.
        ViewHolder.get(view,R.id.tv_add_evl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,EvaluateInfoActivity.class);
                intent.putExtra("vo",item);
                // Only an EvaluateActivity host starts the screen, using request code 256, which
                // is the code that activity's result handling receives. With any other context the
                // tap does nothing.
                if(mContext instanceof EvaluateActivity){
                    ((EvaluateActivity)mContext).startActivityForResult(intent,256);
                }
            }
        });

        // The whole row opens the read-only detail screen with a plain startActivity, so no result
        // comes back.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EvaluateInfoDetailActivity.class);
                intent.putExtra("vo", item);
                mContext.startActivity(intent);
            }
        });

    }
}
