/*
 * Binds consultation entries into rows of the recycler base adapter's layout. Each row loads an
 * avatar from the upload path plus avatarId, with a default image. It shows the name cut by
 * getTextLimit to 7, the URL-decoded text and the display time. Status codes map to a label and
 * background. The last row shows a bottom line instead of the inner divider, and the click
 * handling goes to the inherited setOnClick.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.net.URLDecoder;

public class ConsultationAdapter extends BaseAdapter<ConsultationBean> {
    /**
     * Defaults to true; only the two-argument constructor changes it.
     */
    private boolean showTips = true;

    public ConsultationAdapter(Context mContext) {
        super(mContext);
    }

    public ConsultationAdapter(Context mContext, boolean showTips) {
        super(mContext);
        this.showTips = showTips;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_consultation;
    }

    @Override
    public void bindView(View view, int position, ConsultationBean bean) {
        ImageView iv = ViewHolder.get(view, R.id.head);
        // The avatar URL is the fixed upload prefix followed by avatarId, and consultation_head is
        // the fallback drawable.
        BitmapUtil.showNetWorkImage(mContext, iv, "https://app.healthportal.example/hcn-web/upload/" + bean.avatarId, R.drawable.consultation_head);
        setText(view, R.id.name, StringUtil.getTextLimit(bean.displayName, 7));
        // The single-argument decode turns %XX escapes and '+' into characters, using the platform
        // default encoding.
        setText(view, R.id.content, URLDecoder.decode(bean.displayText));

        TextView tvStatus = ViewHolder.get(view, R.id.status);
        // "01" is awaiting reply, "02" is replied and "08" is finished; any other code leaves the
        // label and background as they were on this view.
        if (bean.status.equals("01")) {
            tvStatus.setText("待回复");
            tvStatus.setBackgroundResource(R.drawable.consultation_wait);
        } else if (bean.status.equals("02")) {
            tvStatus.setText("已回复");
            tvStatus.setBackgroundResource(R.drawable.consultation_replay);
        } else if (bean.status.equals("08")) {
            tvStatus.setText("已结束");
            tvStatus.setBackgroundResource(R.drawable.consultation_finished);
        }

        // With 5 items, only position 4 shows line_bottom and hides line; every other row does the
        // reverse.
        if (position == getList().size() - 1) {
            ViewHolder.get(view, R.id.line_bottom).setVisibility(View.VISIBLE);
            ViewHolder.get(view, R.id.line).setVisibility(View.GONE);
        } else {
            ViewHolder.get(view, R.id.line_bottom).setVisibility(View.GONE);
            ViewHolder.get(view, R.id.line).setVisibility(View.VISIBLE);
        }

        setText(view,R.id.time,bean.dispayTime);

        setOnClick(view, bean, position);
    }
}
