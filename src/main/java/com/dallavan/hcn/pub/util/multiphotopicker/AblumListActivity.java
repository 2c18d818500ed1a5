/*
 * Lists the device's photo albums so the user can pick one, opens AblumDetailActivity for it and
 * passes that screen's result back to whoever started this one. onCreate reads the optional title
 * and leading album from the intent, builds the action bar and list, shows a progress dialog and
 * starts a background load that fills the adapter and closes the dialog. Cancelling here never
 * returns data; only an OK or first-user result from the detail screen finishes this screen with a
 * result.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.photo.AblumBean;

import java.util.ArrayList;
import java.util.List;

public class AblumListActivity extends BaseActivity {
    private ListView listView;
    private ALDBaseAdapter<AblumBean> adapter;
    private List<AblumBean> ablumList;
    /**
     * Album passed in by the caller; when present it is placed first, ahead of the albums
     * AblumHelper finds.
     */
    private AblumBean ablum;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum);
        handleIntent();
        findView();
        // Shown before the load starts because onPostExecute in initTasks is what dismisses it.
        showProgressDialog(getString(R.string.loadingTips));
        initTasks();
        System.out.println("--count:"+adapter.getAllList().size());
        for (AblumBean ablumBean : adapter.getAllList()) {
            System.out.println("--adapter:"+ablumBean.ablumName+","+ablumBean.count+","+ablumBean);
        }


    }

    @Override
    public void findView() {
        // 设置ActionbBar
        findActionBar();
        actionBar.setRefreshTextView("取消", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                AblumListActivity.this.backAction();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        actionBar.setTitle(getString(R.string.choose_photo_ablum));
        // 获取ListView
        listView = (ListView) findViewById(R.id.listview);
        // 设置适配器
        adapter = new AblumAdapter(baseContext, ablumList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AblumBean bean = (AblumBean) parent.getAdapter().getItem(position);
                Bundle data = new Bundle();
                data.putSerializable("ablumBean", bean);
                data.putString("title", title);
                data.putString("view_from", AblumListActivity.this.getClass().getName());
                // Started with request code SELECT_PHOTO so onActivityResult can recognise the
                // answer; view_from carries this class's name.
                IntentHelper.openClassForResult(baseContext, AblumDetailActivity.class, MultiPhotoPicker.SELECT_PHOTO, data);
            }
        });
    }

    //从intent获取数据
    private void handleIntent() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            title = data.getString("title");
            ablum = (AblumBean) data.get("ablumBean");
        }
    }

    /**
     * 异步加载数据
     */
    public void initTasks() {
        // The list is rebuilt off the main thread and given to the adapter only in onPostExecute,
        // on the main thread. Example: a passed-in album plus three found albums gives four rows,
        // with the passed-in one at index 0.
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // 获取数据
                ablumList = new ArrayList<>();
                if (ablum != null) {
                    ablumList.add(ablum);
                }
                ablumList.addAll(AblumHelper.getHelper(baseContext).getAblum(true));
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                adapter.setListData(ablumList);
                dismissProgressDialog();
            }
        }, (Object) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, such as a cancel from the detail screen, leaves this list open for
        // another choice.
        if (requestCode == MultiPhotoPicker.SELECT_PHOTO
                && ((resultCode == RESULT_OK) || (resultCode == RESULT_FIRST_USER))) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Both the cancel action and the back key end here, reporting RESULT_CANCELED without data.
     */
    public void backAction() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Returning true consumes the key so the default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                backAction();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
