/*
 * Hosts the five-tab main screen. Each tab's Fragment is created by class name the first time its
 * tab is chosen, and after that it is only shown or hidden. Tab clicks, an EXTRA_TAB value in the
 * starting or a later intent, and direct calls all go through selectTab, which keeps the fragments
 * array, currentTab and the buttons' selected state in step. On start the screen also fetches user
 * info for the tabs already opened and checks for a new version. It offers helpers the tabs call,
 * plus a double back-press exit.
 */
package com.dallavan.hcn.pub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoActivity;
import com.dallavan.hcn.pub.api.BaseAsync;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.update.UpdateVersionTask;
import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;

import java.io.File;

/**
 * 主界面：首页、服务、商城、消息、我的 五个页签
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    /** 打开时选中的页签（0-4） */
    public static final String EXTRA_TAB = "tab";
    /**
     * Broadcast after a new avatar has been saved as header.jpg, so listeners can reload it.
     */
    public static final String HEADER_UPDATE_ACTION = "com.dallavan.hcn.pub.header.update.action";
    /** 页签的 Fragment，首次选中时按类名创建 */
    private static final String[] TAB_FRAGMENTS = {
            "com.dallavan.hcn.pub.fragment.NewHomeFragment",
            "com.dallavan.hcn.pub.fragment.ServiceFragment1",
            "com.dallavan.hcn.pub.fragment.FragmentMallMain",
            "com.dallavan.hcn.pub.fragment.MessageFragment",
            "com.dallavan.hcn.pub.fragment.MyFragmentV3"};
    /**
     * Parallel to TAB_FRAGMENTS: the button at index i opens the fragment at index i, so both
     * arrays must keep the same order and length.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_service, R.id.tab_mall, R.id.tab_message, R.id.tab_my};
    private static final long EXIT_INTERVAL = 2000;

    /**
     * Cache of created or restored tab fragments. A null slot means that tab has not been opened.
     */
    private final Fragment[] fragments = new Fragment[TAB_FRAGMENTS.length];
    /**
     * Starts at -1 so the first selectTab call is never skipped as a repeat of the current tab.
     */
    private int currentTab = -1;
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        findView();
        // Selects the starting tab (default 0) first, so its fragment is already in the array when
        // the user-info callback loops over it. An out-of-range value such as 7 makes selectTab
        // return early and shows no tab.
        selectTab(getIntent().getIntExtra(EXTRA_TAB, 0));
        // 刷新当前用户的个人信息、账户属性和卡
        BaseAsync.GetAppInfoByDeviceTask(new BaseAsync.OnPostExecuteAdapter() {
            @Override
            public void onSuccess(Object... result) {
                // 个人信息到达后交给已打开的页签
                for (Fragment fragment : fragments) {
                    // Null slots fail the instanceof test, and isAdded filters out fragments that
                    // are not attached, so only opened tabs get handleUserData.
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        ((BaseFragment) fragment).handleUserData();
                    }
                }
            }
        });
        // 检查新版本，下载进度交给 BaseActivity 的 handler 显示
        new UpdateVersionTask(this, getExternalFilesDir(null).getPath(), handler).execute();
    }

    @Override
    public void findView() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches tabs only when the new intent names a tab. Bringing the screen forward without
        // the extra keeps the current tab.
        if (intent.hasExtra(EXTRA_TAB)) {
            selectTab(intent.getIntExtra(EXTRA_TAB, 0));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
                return;
            }
        }
    }

    public void selectTab(int index) {
        // Out-of-range indexes and the tab already shown are ignored, so repeated clicks on one
        // tab start no transaction.
        if (index < 0 || index >= TAB_FRAGMENTS.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                // Looks up by tag, with the class name as the tag given at add below. After the
                // activity is recreated, the fragments the manager restored are reused instead of
                // being added a second time.
                fragments[i] = getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENTS[i]);
            }
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = Fragment.instantiate(this, TAB_FRAGMENTS[index]);
            transaction.add(R.id.main_content, fragments[index], TAB_FRAGMENTS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Allows the commit after state has been saved, for example when onNewIntent arrives while
        // the screen is in the background. The cost is that this switch can be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 提示先完善个人信息
     */
    public void showPerfectInfoDialog() {
        showDialog("提示", "请先完善个人信息", "去完善", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(baseContext, MyInfoActivity.class), 100);
            }
        }, null);
    }

    /**
     * 提示先完善个人信息（touchView 为触发提示的控件）
     */
    public void showPerfectInfoDialog(View touchView) {
        // touchView is not used, so this overload behaves exactly like the one without arguments.
        showPerfectInfoDialog();
    }

    /**
     * 扫码登录健康小屋
     */
    public void scanLogin() {
        try {
            UserBean userBean = new UserBean();
            // Reads the logged-in user from AppApplication.userInfoVo. Any exception in building
            // the bean or opening the scanner, including a missing user record, is caught below
            // and shown as a toast.
            userBean.setIdcard(AppApplication.userInfoVo.certificate.certificateNo);
            userBean.setMobile(AppApplication.userInfoVo.phoneNo);
            userBean.setSex(AppApplication.userInfoVo.getSexValue());
            userBean.setName(AppApplication.userInfoVo.personName);
            AijkApi.registApi("YOUR_AIJK_APP_KEY", "YOUR_AIJK_APP_SECRET");
            AijkApi.openBarcodeCapture(this, userBean);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(baseContext, "打开扫一扫失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更换头像：拍照或从相册选择
     */
    public void showCamera() {
        PhotoPicker.chooseAlertDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoPicker.REQUEST_CAMERA
                || (requestCode == PhotoPicker.REQUEST_ALBUM && resultCode == RESULT_OK)) {
            // For the album, only RESULT_OK is accepted. The picked image is reduced by
            // ImageUtils.getThumbnails into BitmapUtil.pathRoot and then moved to header.jpg.
            String path = ImageUtils.getThumbnails(PhotoPicker.getPickerImagePath(this, requestCode, data), BitmapUtil.pathRoot, 1);
            if (path != null && new File(path).renameTo(new File(BitmapUtil.pathRoot, "header.jpg"))) {
                // Sent only when a thumbnail path exists and the rename succeeded, so a failed
                // step sends no broadcast.
                sendBroadcast(new Intent(HEADER_UPDATE_ACTION));
            }
        }
    }

    /**
     * 收到登出广播：清除本地的登录信息并关闭主界面（发出方负责打开登录页）
     */
    @Override
    public void loginDiglog(Intent intent) {
        LocalDataUtil.getInstance().clearPersonInfo();
        finish();
    }

    @Override
    public void onBackPressed() {
        // lastBackTime starts at 0, so the first press always shows the hint. Example: with
        // lastBackTime at 5000, a press at 6500 comes 1500 ms later, within EXIT_INTERVAL, so the
        // screen finishes. A press at 7500 instead shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(baseContext, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }
}
