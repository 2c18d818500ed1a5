/*
 * Custom LinearLayout that inflates aaa_customview_mydoctor into itself and lets callers fill in
 * an avatar and a name through setInitData. Every constructor routes through init, so the child
 * views exist before setInitData can be called.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class MydoctorView extends LinearLayout {

    View mainview;
    Context context;
    TextView tvName;
    RoundImageView rivHead;
    LayoutInflater inflater;

    public MydoctorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MydoctorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MydoctorView(Context context) {
        super(context);
        init(context);
    }


    public void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root is added with default LinearLayout
        // parameters rather than its own.
        mainview = inflater.inflate(R.layout.aaa_customview_mydoctor, null);
        addView(mainview);//添加main
        tvName = (TextView) mainview.findViewById(R.id.tv_name);
        rivHead = (RoundImageView) mainview.findViewById(R.id.riv_head);
    }

    //设置头像与名字
    public void setInitData(String headUrl, String name) {
        // A null URL skips the image load and leaves the head view as the layout defines it; the
        // name is set either way.
        if (headUrl != null) {
            BitmapUtil.showNetWorkImage(context, rivHead,
                    headUrl, R.drawable.avatar_none);
        }
        tvName.setText(name);
    }
}
