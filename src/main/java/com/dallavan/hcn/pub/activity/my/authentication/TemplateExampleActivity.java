/*
 * Full-screen view of the sample ID picture that AuthenticationActivity opens from its template
 * area; it sets only the title, the back action and the image.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class TemplateExampleActivity extends BaseActivity {
    private ImageView iv_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templateexample);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                TemplateExampleActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        iv_id = (ImageView) findViewById(R.id.iv_id);
        // The image is decoded from R.drawable.id with the screen width in pixels for both
        // requested bounds, so it is sampled for the full display width rather than loaded at
        // resource size.
        iv_id.setImageBitmap(BitmapUtil.decodeSampledBitmapFromResource(getResources(),
                R.drawable.id, getResources().getDisplayMetrics().widthPixels, getResources()
                        .getDisplayMetrics().widthPixels));
    }

}
