/*
 * Binds each EvaluateBean to an adapter_evaluate_service row showing the object name, the label
 * name, the add time and a business-type label. It then passes the row, the bean and the position
 * to the base class's setOnClick.
 */
package com.dallavan.hcn.pub.adapter.evaluate;

import android.content.Context;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.EvaluateBean;

public class ServiceEvaluateAdapter extends BaseAdapter<EvaluateBean> {

    public ServiceEvaluateAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_evaluate_service;
    }

    @Override
    public void bindView(View view, int i, EvaluateBean bean) {
        setText(view,R.id.name,bean.objectName);
        setText(view,R.id.typename,bean.labelName);
        // addTime values of ten or more characters keep only characters 0 to 9. For example, a
        // 19-character value is cut to its first ten characters, and shorter values are shown
        // whole.
        if(bean.addTime.length()>9){
            setText(view,R.id.tv_timeperiod,bean.addTime.substring(0,10));
        }else{
            setText(view,R.id.tv_timeperiod,bean.addTime);
        }

        setText(view,R.id.business_type,getBusType(bean.businessType));

        setOnClick(view,bean,i);
    }

    /**
     * Maps "001" to "预约挂号" and "004" to "服务记录". Any other code, and any empty or null value, gives
     * an empty label.
     */
    private String getBusType(String businessType){
        String str="";
        if(!StringUtils.isEmpty(businessType)){
            if("001".equals(businessType)){
                str="预约挂号";
            }else if("004".equals(businessType)){
                str="服务记录";
            }
        }
        return str;
    }
}
