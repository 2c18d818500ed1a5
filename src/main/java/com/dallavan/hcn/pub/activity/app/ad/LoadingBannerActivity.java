/*
 * Full-screen splash that shows the first cached banner image for five seconds, then moves on to
 * the main tab screen or to login. Without a cached entry or its image file, it moves on at once.
 * The skip area moves on immediately. Tapping the image stops the countdown and opens
 * BannerActivity for result, and only a RESULT_OK return then calls redirectTo. redirectTo
 * finishes this activity after starting the next screen.
 */
package com.dallavan.hcn.pub.activity.app.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.io.File;
import java.util.List;

public class LoadingBannerActivity extends Activity implements View.OnClickListener{
    private ImageView iv_network_load;
    private TextView tv_time;
    private LinearLayout ll_skip;
    private CountDownTimer timer;
    /**
     * Cached banner behind the image; it stays null when no cache entry exists, so image taps then
     * do nothing.
     */
    private BannerVo bannerVo;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading_banner);
        findView();
    }

    /**
     * 初始化控件
     */
    public void findView(){
        iv_network_load = (ImageView) findViewById(R.id.iv_network_load);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        tv_time = (TextView) findViewById(R.id.tv_time);

        // Only the first banner cached under key "0101" is used, and its image file is found by
        // its fileId.
        List<BannerVo> list = LocalDataUtil.getInstance().getBannerList("0101");
        if (list != null && list.size() > 0){
            //本地有缓存图片
            bannerVo = list.get(0);
            String filePath = BitmapUtil.getBannerImagePath(String.valueOf(bannerVo.fileId));
            File imageFile = new File(filePath);
            if (imageFile != null && imageFile.exists()){
                iv_network_load.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(filePath,720, 1280));
                // Five-second countdown ticking every millisecond. The label shows (15 + remaining
                // ms) / 1000 as whole seconds: 4990 ms left gives 5005 / 1000 = 5, and 985 ms left
                // gives 1000 / 1000 = 1.
                timer = new CountDownTimer(5000, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_time.setText(""+(15L+millisUntilFinished)/1000L);
                    }
                    @Override
                    public void onFinish() {
                        redirectTo();
                    }
                };
                timer.start();
            }else{
                redirectTo();
            }
        }else{
            //本地没有换缓存图片
            redirectTo();
        }

        ll_skip.setOnClickListener(this);
        iv_network_load.setOnClickListener(this);
    }

    /**
     * 跳转至登录页或首页
     */
    public void redirectTo() {
        //如果已经登录，跳转到首页，否则跳转登录页
        if (AppApplication.loginUserVo != null){
            Intent intent = new Intent(LoadingBannerActivity.this, MainTabActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(LoadingBannerActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        // Finishing keeps the splash off the back stack behind the next screen.
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_skip:
                //跳转至首页或登录页
                redirectTo();
                break;
            case R.id.iv_network_load:
                //跳转至banner链接地址
                if (bannerVo != null && (bannerVo.linkType.equals("01") || bannerVo.linkType.equals("03") || bannerVo.linkType.equals("04"))){
                    if (timer != null){
                        // The countdown is stopped first so its onFinish cannot redirect while the
                        // banner is open.
                        timer.cancel();
                    }
                    Intent intent = new Intent(this, BannerActivity.class);
                    intent.putExtra("vo", bannerVo);
                    // onActivityResult does not check request code 1; any RESULT_OK return moves
                    // on.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null){
            // Cancelling keeps a running countdown from calling redirectTo after the activity is
            // gone.
            timer.cancel();
        }
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BannerActivity sets RESULT_OK before it goes back, so leaving it continues to the next
        // screen. Other result codes leave the splash showing with its timer already cancelled.
        if (resultCode == Activity.RESULT_OK){
            redirectTo();
        }
    }
}
