/*
 * Shows a report explanation picture in a ZoomImageView. findView reads the "vo" extra, sets the
 * title with a "预览" suffix and starts loading the picture into iv_explain. initData then copies
 * iv_explain's bitmap into the zoom view; while the image has not arrived, the handler checks
 * again every 500 ms. onDestroy removes all pending handler messages, which stops this polling.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.report.ReportExplainVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.view.ZoomImageView;

public class ReportExplainPreActivity extends BaseActivity {
    private ImageView iv_explain;
    private ZoomImageView ziv_imageview;
    private ReportExplainVo vo;
    /**
     * Bitmap last read from iv_explain; it stays null until the network image has arrived.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_explainpre);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });

        iv_explain = (ImageView) findViewById(R.id.iv_explain);
        ziv_imageview = (ZoomImageView) findViewById(R.id.ziv_imageview);

        vo = (ReportExplainVo) getIntent().getSerializableExtra("vo");

        actionBar.setTitle(vo.instructionTitle + "预览");
        BitmapUtil.showNetWorkImage(baseContext, iv_explain, "https://health-portal.example/hcn-web/upload/" + vo.instructionPicture, 0);
    }

    /**
     * Must run after findView, which starts the image load. The handler it may use is a field
     * created with the activity, so it already exists before onCreate.
     */
    public void initData() {
        // The picture loads in the background: until iv_explain holds it, bitmap stays null.
        bitmap = iv_explain.getDrawable() == null ? null : ((BitmapDrawable) iv_explain.getDrawable()).getBitmap();

        if (bitmap == null) {
            // An uptime of 0 is already in the past, so the first retry is handled as soon as the
            // main thread's queue reaches it.
            handler.sendEmptyMessageAtTime(0, 0);
        } else {
            ziv_imageview.setImageBitmap(bitmap);
        }
    }

    // 图片未就绪时每隔 500ms 重试
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Reads the picture from iv_explain again; while it is not there, tries again in 500 ms.
            bitmap = iv_explain.getDrawable() == null ? null : ((BitmapDrawable) iv_explain.getDrawable()).getBitmap();
            if (bitmap == null) {
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                ziv_imageview.setImageBitmap(bitmap);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clearing callbacks and messages before super.onDestroy ends the retry loop, which would
        // otherwise keep reposting and touching views of a finished activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
