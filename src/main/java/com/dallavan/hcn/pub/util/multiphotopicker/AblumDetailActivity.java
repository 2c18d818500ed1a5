/*
 * Shows a grid of device photos to pick from, up to a limit passed in the intent, and returns the
 * picks to the caller. onCreate reads the album, title, origin and limit from the extras and
 * builds the views; a background task then loads the newest 100 images through AblumHelper and
 * replaces the intent's album when that load returns one. Selection changes reported by
 * PhotoAdapter are mirrored into selectedList, which enables the preview and confirm buttons;
 * confirm returns the list under SELECTED_PHOTO with RESULT_OK, and cancel finishes with result
 * code 1.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.photo.AblumBean;
import com.dallavan.hcn.pub.model.photo.PhotoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AblumDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String SELECTED_PHOTO = "selectedPhoto";

    public static final String ABLUM = "ablumBean";

    /**
     * Extra key for the selection limit; Bundle.getInt yields 0 when the extra is absent, and that
     * 0 goes to the adapter unchanged.
     */
    public static final String SELECTED_PHOTO_MAX_COUNT = "selectedPhotoCount";
    public static final String TITLE = "title";
    public static final String VIEWFROMKEY = "view_from";

    /**
     * Request code checked in onActivityResult, where an OK result's selection is passed through
     * to this screen's caller.
     */
    public static final int SYNC_PHOTO = 0x123;
    private GridView gridView;
    private LinearLayout emptyView;
    private TextView preview, confirm;
    private String whichFrom;
    private PhotoAdapter adapter;
    private AblumBean ablum;
    private List<PhotoBean> photoList;
    private String title;
    private int mSeletctedMaxCount;
    private List<PhotoBean> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ablum = (AblumBean) extras.get(ABLUM);
            title = extras.getString(TITLE);
            if (ablum != null) {
                photoList = ablum.photoList;
            }
            whichFrom = extras.getString(VIEWFROMKEY);
            mSeletctedMaxCount = extras.getInt(SELECTED_PHOTO_MAX_COUNT);
        }
        selectedList = new ArrayList<PhotoBean>();
        findView();
        initTasks();

    }

    @Override
    public void findView() {
        findActionBar();
        // findView runs before the background load, so the album here is the one from the intent;
        // an explicit title wins, and with neither a title nor an album the title is set to null.
        if (title == null && ablum != null) {
            actionBar.setTitle(ablum.ablumName);
        } else {
            actionBar.setTitle(title);
        }
        // Cancel finishes with result code 1, which is neither RESULT_OK nor RESULT_CANCELED.
        actionBar.setRefreshTextView("取消", new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                setResult(1);
                finish();

            }
        });

        emptyView = (LinearLayout) findViewById(R.id.empty);
        gridView = (GridView) findViewById(R.id.gridview);

        preview = (TextView) findViewById(R.id.preview);
        confirm = (TextView) findViewById(R.id.confirm);

        preview.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Both buttons stay disabled until the adapter reports at least one selected photo.
        preview.setEnabled(false);
        confirm.setEnabled(false);

        // Created with no data; the list is supplied in onPostExecute once photos are loaded.
        adapter = new PhotoAdapter(baseContext, null);
        adapter.setMaxCount(mSeletctedMaxCount);
        adapter.addOnSelect(new PhotoAdapter.OnSelect() {

            @Override
            public void onSelected(PhotoBean photo, int selectedCount) {
                // The adapter reports only the new total, so the direction is inferred from the
                // list size: with 2 photos held, a count of 3 adds the photo, 1 removes it and 2
                // leaves the list unchanged.
                if (selectedCount > selectedList.size()) {
                    selectedList.add(photo);
                } else if (selectedCount < selectedList.size()) {
                    selectedList.remove(photo);
                }
                if (selectedCount == 0) {
                    confirm.setText(getString(R.string.confirmSelected1));
                    preview.setEnabled(false);
                    confirm.setEnabled(false);
                } else {
                    confirm.setText(getString(R.string.confirmSelected, selectedCount));
                    preview.setEnabled(true);
                    confirm.setEnabled(true);
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    public void initTasks() {
        AsyncTask<Object, Integer, Object> syncImageTask = new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                // Runs off the main thread and assigns the ablum field here as well as returning
                // the result to onPostExecute.
                ablum = AblumHelper.getHelper(baseContext).getLatestImage(100);
                return ablum;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getString(R.string.loadingTips));
            }

            @Override
            protected void onPostExecute(Object result) {

                AblumBean data = (AblumBean) result;
                // Only a non-null result replaces the list; otherwise photoList from the intent,
                // if any, stays in use.
                if (data != null) {
                    ablum = data;
                    photoList = data.photoList;
                    sortPhotoList(photoList);
                }

                // The empty view is shown when StringUtils.isEmpty reports the list empty; the
                // progress dialog from onPreExecute is dismissed on both paths.
                if (StringUtils.isEmpty(photoList)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.setListData(photoList);
                }

                dismissProgressDialog();
            }
        };

        ApiUtils.execute(syncImageTask, (Object) null);
    }

    public void sortPhotoList(List<PhotoBean> photoList) {
        // Null and empty lists are left untouched; otherwise the list is sorted in place in
        // PhotoBean's natural order, so ablum.photoList, the same list, sees the new order too.
        if (photoList == null || photoList.size() < 1) {
            return;
        }
        Collections.sort(photoList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview) {
            // selectedList holds photos in the order they were picked, so the paths go to
            // ImageActivity under key1 in that order.
            String[] imagePaths = new String[selectedList.size()];
            for (int i = 0; i < selectedList.size(); i++) {
                imagePaths[i] = selectedList.get(i).imagePath;
            }
            Bundle bundle = new Bundle();
            bundle.putStringArray("key1", imagePaths);

            IntentHelper.openClass(baseContext, ImageActivity.class, bundle);
        } else if (id == R.id.confirm) {
            Intent data = new Intent();
            // selectedList is an ArrayList, which is Serializable, so the cast holds for the
            // Intent extra.
            data.putExtra(SELECTED_PHOTO, (Serializable) selectedList);
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.title_back) {
            backAction();
        } else if (id == 7) {
            setResult(1);
            finish();
        }

    }

    public void backAction() {
        boolean flag = true;
        // Coming from anywhere but the album list opens that list and waits on request
        // SELECT_PHOTO; coming from the list just closes this screen.
        if (whichFrom != null && !whichFrom.equals(AblumListActivity.class.getName())) {
            // The current album is attached under ABLUM only when one is set.
            Intent data = new Intent(this, AblumListActivity.class);
            if (ablum != null) {
                data.putExtra(ABLUM, ablum);
            }
            // SELECT_PHOTO must match the request code handled in onActivityResult, which passes
            // that result straight back to this screen's caller.
            this.startActivityForResult(data, MultiPhotoPicker.SELECT_PHOTO);
            flag = false;
        } else {
            finish();
        }
        if (!flag) {
            // The custom transition is applied only when the list screen is opened, not when this
            // screen simply finishes.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result for SYNC_PHOTO leaves this screen open; any result for SELECT_PHOTO, a
        // cancel included, is passed back unchanged and closes this screen.
        if (requestCode == SYNC_PHOTO) {
            if (resultCode == RESULT_OK) {
                Intent d = new Intent();
                d.putExtra(SELECTED_PHOTO, data.getSerializableExtra(SELECTED_PHOTO));
                setResult(RESULT_OK, d);
                finish();
            }
        } else if (requestCode == MultiPhotoPicker.SELECT_PHOTO) {
            setResult(resultCode, data);
            finish();
        }
    }
}
