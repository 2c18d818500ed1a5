/*
 * Binds each health news record into one row of the home news layout, showing the title, the
 * source, a day-precision date and a list picture loaded from the upload path. The base adapter
 * handles inflation, text setting and click dispatch, so this subclass only picks the layout and
 * fills the views for each item.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.View;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;

public class HealthyNewsAdapterV2 extends BaseAdapter<HealthyNewsVo> {

    public HealthyNewsAdapterV2(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_healthy_news_home;
    }

    @Override
    public void bindView(View convertView, int position, HealthyNewsVo item) {
        setText(convertView, R.id.title, item.title);
        // The view-count slot is always filled with blank spaces, so no count is ever shown.
        setText(convertView, R.id.views, "   ");
        // The issuance time must be in the full date-time pattern, and only its year-month-day
        // part is shown.
        setText(convertView, R.id.date, DateFormatUtils.formatDateStr(
                item.issuanceTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        setText(convertView, R.id.author, item.source);

        loadImage(convertView, R.id.img,
                HttpApi.getUrl("https://app.health-portal.example/hcn-web/upload/"
                        + item.listpic),
                R.drawable.pic_default);

        NetImageView img = ViewHolder.get(convertView,R.id.img);
        // The same picture is requested again through the NetImageView at a 240 by 240 size, with
        // the same placeholder.
        img.resize(240, 240).
                load(HttpApi.getUrl("https://app.health-portal.example/hcn-web/upload/"
                        + item.listpic), R.drawable.pic_default);
        // The divider is hidden on every row.
        ViewHolder.get(convertView,R.id.divider).setVisibility(View.GONE);
        setOnClick(convertView, item, position);

    }

}
