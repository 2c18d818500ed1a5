/*
 * Gives every activity a fixed startup order: onCreate applies the system bar color and, only when
 * a subclass supplies a nonzero layout ID, sets that layout, binds views with ButterKnife, then
 * calls initData, initView, initViewListener and process in that order. All four are empty hooks
 * for subclasses to override. The toolbar helpers pass this activity to BelvatixBar, and onDestroy
 * calls BelvatixBar again for it.
 */
package com.basic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * 使用Toolbar的Activity的基类
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so mContext already points at this activity (not the
        // application context) while the framework restores state.
        mContext = this;
        super.onCreate(savedInstanceState);
        setSystemBarColor();
        // With the default 0 no layout is set and neither ButterKnife binding nor any of the four
        // hooks run.
        if (getPageLayoutID() != 0) {
            setContentView(getPageLayoutID());
            // Binding has to follow setContentView because ButterKnife looks up the annotated
            // views in the layout just inflated; the hooks below can then use those fields.
            ButterKnife.bind(this);
            initData();
            initView();
            initViewListener();
            // Runs last, after listeners are attached, so data loaded here lands in views that are
            // already wired.
            process();
        }
    }

    /**
     * 获取当前Activity的布局文件ID 没有就给0
     *
     * @return 当前Activity的布局文件ID
     */
    protected int getPageLayoutID() {
        // Subclasses return their layout resource ID; returning 0 makes onCreate skip layout and
        // hook setup.
        return 0;
    }

    /**
     * 初始化外部数据（非xml而来的基本数据，比如Intent或构造方法传过来的基本数据类型数值
     * 此处为各个Activity自用的内部数据，应定义在各Activity里，此处不应该有
     */
    protected void initData() {
    }

    /**
     * 初始化View（将父ViewGroup中的View初始化为成员变量，并init监听器进行初始化配置
     * 此处仅为基类中出现的View的初始化
     */
    protected void initView() {
    }

    /**
     * 为ViewGroup里的控件设置监听器
     */
    protected void initViewListener() {
    }

    /**
     * 加载数据(可选操作)
     */
    protected void process() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not addDefaultActionBar was called.
        BelvatixBar.removeActionBar(this);
    }

    /**
     * 设置系统bar的颜色
     */
    protected void setSystemBarColor() {
        SystemBarUtils.setSystemBarColor(this);
    }

    //----------------------------------------------------------------------------------------------
    //--------------------------------------- Toolbar统一设置 --------------------------------------
    //----------------------------------------------------------------------------------------------

    /**
     * 添加默认的toolbar
     */
    protected void addDefaultActionBar() {
        BelvatixBar.addDefault(this);
    }

    /**
     * 设置默认toolbar的标题
     */
    protected void setDefaultActionBarTitle(String title) {
        BelvatixBar.setDefaultActionBarTitle(this, title);
    }

    protected void setDefaultActionBarTitle(int title) {
        // Resolves the string resource to text, then makes the same call as the String overload.
        BelvatixBar.setDefaultActionBarTitle(this, getString(title));
    }

    /**
     * 显示默认的右边toolbar
     *
     * @param click 右边按钮点击事件
     */
    protected void showDefaultActionBarRight(View.OnClickListener click) {
        BelvatixBar.showDefaultActionBarRight(this, click);
    }

    /**
     * 设置actionBar隐藏
     */
    public void hideActionBar() {
        // getSupportActionBar returns null when the theme provides no action bar, so the check
        // avoids a NullPointerException.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Demo : 显示设备的DPI值（屏幕的密度）
     */
    public void showMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm for the default display; density is densityDpi divided by 160, so a 480 dpi
        // screen shows 480(3.0).
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        String msg = "屏幕DPI : " + dm.densityDpi
                + "(" + dm.density + ")"
                + " , 屏幕宽 : " + dm.widthPixels
                + " , 屏幕长 : " + dm.heightPixels;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
