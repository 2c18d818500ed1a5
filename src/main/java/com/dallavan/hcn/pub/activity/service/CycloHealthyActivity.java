/*
 * Home screen of the health encyclopedia: a banner, a search box with barcode scanning, and a
 * four-row list that opens the drug, disease, exam and lab sections. At start the banner shows the
 * list cached under "0104", or one local image if there is none. A background task then fetches
 * banners from the server, and on success it caches the list and rebuilds the banner. Non-empty
 * search text goes to the search screen. The barcode icon requests the camera with code 12, whose
 * result returns through onRequestPermissionsResult to permissionGranted or permissionDenied.
 */
package com.dallavan.hcn.pub.activity.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.hcn.pub.adapter.FragmentGridAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.my.IndexListVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.LocalImageHolderView;
import com.dallavan.hcn.pub.view.NetworkImageHolderView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

public class CycloHealthyActivity extends BaseActivity {
    ConvenientBanner convenientBanner;
    EditText ed_search;
    ListView grid;
    LinearLineWrapLayout appLayout;
    private ImageView iv_search, iv_clear, iv_cyclopedia_banner, iv_barcode;

    InputMethodManager imm;

    private FragmentGridAdapter adapter;

    /**
     * imageRes, itemName and itemContent are parallel arrays read by index in initList. They must
     * keep the same length and order, because the click handler maps positions 0 to 3 to fixed
     * screens.
     */
    private int[] imageRes = {R.drawable.cyclopedia_drug, R.drawable.cyclopedia_disease, R.drawable.cyclopedia_check, R.drawable.cyclopedia_test};

    private String[] itemName = {"药品百科", "疾病百科", "检查百科", "检验百科"};
    private String[] itemContent = {"提供全面的药品信息", "完善的疾病信息库", "b超，放射等检查项目解读", "实验室检验项目解读"};

    /**
     * Filled only when no cached banner list exists.
     */
    ArrayList<Integer> localBannerImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_cyclopedia);
        findView();
        setOnclick();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("健康百科");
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
        appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        ViewGroup.LayoutParams lp = convenientBanner.getLayoutParams();
        lp.width = AppApplication.getWidthPixels();
        // The banner spans the full screen width at a 2:1 ratio with integer division: width 1080
        // gives height 540, and 1081 also gives 540.
        lp.height = lp.width * 1 / 2;
        convenientBanner.setLayoutParams(lp);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_barcode = (ImageView) findViewById(R.id.iv_barcode);
        ed_search = (EditText) findViewById(R.id.edt_search);
        // Makes the keyboard offer a search key, which the editor-action listener in setOnclick
        // handles.
        ed_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        grid = (ListView) findViewById(R.id.grid);
        // The list and the cached or local banner are built before the fetch, so the screen has
        // content offline or if the request fails.
        initGrid(grid);
        initBanner();
        // Without a network the fetch is skipped and getBannerListTask stays null, so the banner
        // keeps its cached or local pages.
        if (CommonUtil.isNetworkAvailableWithNoToast(baseContext)) {
            getBannerListTask = new GetBannerListTask();
            getBannerListTask.execute();
        }
    }

    private void initBanner() {
        // Reads the same "0104" key that GetBannerListTask writes, so the last successful server
        // list is shown at start.
        List<BannerVo> healthBanner = LocalDataUtil.getInstance().getBannerList("0104");
        if (healthBanner != null && healthBanner.size() > 0) {
            initNetworkBanner(healthBanner);
        } else {
            initLocalBanner();
        }
    }

    private void initLocalBanner() {
        localBannerImages = new ArrayList<>();
        localBannerImages.add(R.drawable.cyclopedia_banner1);
        // A single page gets no indicator, and several pages get centred dots. The list holds
        // exactly one image here, so the first branch is the one that runs.
        if (localBannerImages.size() == 1) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localBannerImages);
        } else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localBannerImages)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

    private void initNetworkBanner(final List<BannerVo> netBannerlist) {
        // The single-versus-many split is the same as for local images: indicator dots are added
        // only when the list has more than one banner.
        if (netBannerlist.size() == 1) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, netBannerlist);
        } else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, netBannerlist)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

    private void initGrid(ListView mGridView) {
        // The adapter gets the four entries built by initList; the last argument, 1, is passed as
        // is.
        adapter = new FragmentGridAdapter(baseContext, initList(), 1);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 2 and 3 open the same activity and differ only by the "type" extra (1
                // for exam, 0 for lab). A position outside 0 to 3 does nothing.
                Intent intent = null;
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(baseContext, "eohDrug");
                        intent = new Intent(baseContext, CycloDrugActivity.class);
                        baseContext.startActivity(intent);
                        break;
                    case 1:
                        MobclickAgent.onEvent(baseContext, "eohDiesase");
                        intent = new Intent(baseContext, CycloDiseaseActivity.class);
                        baseContext.startActivity(intent);
                        break;
                    case 2:
                        MobclickAgent.onEvent(baseContext, "eohExam");
                        intent = new Intent(baseContext, CycloTestOrCheckActivity.class);
                        intent.putExtra("type", 1);
                        baseContext.startActivity(intent);
                        break;
                    case 3:
                        MobclickAgent.onEvent(baseContext, "eohLab");
                        intent = new Intent(baseContext, CycloTestOrCheckActivity.class);
                        intent.putExtra("type", 0);
                        baseContext.startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Builds one IndexListVo per index of imageRes. If itemName or itemContent were shorter, this
     * would throw ArrayIndexOutOfBoundsException.
     */
    public List<IndexListVo> initList() {
        List<IndexListVo> list = new ArrayList<>();

        for (int i = 0; i < imageRes.length; i++) {
            IndexListVo item = new IndexListVo(imageRes[i], itemName[i], itemContent[i]);
            list.add(item);
        }
        return list;
    }

    private void setOnclick() {
        addClickEffect(iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ed_search.getText().toString();
                // Empty text is ignored, so the analytics event is logged only when a search
                // actually starts.
                if (!TextUtils.isEmpty(key)) {
                    MobclickAgent.onEvent(baseContext, "eohSearch");
                    goSearch(key);
                }
            }
        });
        addClickEffect(iv_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does not open the scanner directly. The result comes back via
                // onRequestPermissionsResult to the method annotated with 12.
                PermissionRequest.requestPermissions(CycloHealthyActivity.this, 12, Manifest.permission.CAMERA);
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text, and hideView runs on each change
                // that leaves text in the box.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides the clear icon
                // again.
                ed_search.setText("");
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for any editor action, even with empty text. Returning
                // true marks the action as consumed.
                hidekybroad();
                String key = ed_search.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    goSearch(key);
                }
                return true;
            }
        });
    }


    private void goSearch(String key) {
        Intent intent = new Intent(this, CycloSearchMainActivity.class);
        // The search screen receives the term under the extra "key".
        intent.putExtra("key", key);
        startActivity(intent);
    }

    @Override
    public void hidekybroad() {
        // Fetches the input method service once and reuses it. The keyboard is hidden only when
        // input is active and some view has focus, because that view's window token is needed.
        if (null == imm) {
            imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View v = this.getCurrentFocus();
        if (imm.isActive() && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CycloHealthyActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloHealthyActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the banner task to AsyncTaskUtil.cancelTask when the screen is destroyed. The
        // field is null if no fetch was started.
        AsyncTaskUtil.cancelTask(getBannerListTask);
    }

    @PermissionGranted(12)
    public void permissionGranted() {
        MobclickAgent.onEvent(baseContext, "eohScan");
        Intent intent = new Intent(baseContext, CaptureActivity.class);
        // The scanner receives "01" as a String extra under "type", unlike the int "type" extras
        // used by the list.
        intent.putExtra("type", "01");
        baseContext.startActivity(intent);
    }

    @PermissionDenied(12)
    public void permissionDenied() {
        // Tells the user that the camera permission is needed.
        showPermissionRequest("相机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission library dispatches first so the annotated handlers run, and then the
        // framework's default handling follows.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private GetBannerListTask getBannerListTask;

    /**
     * The fetch runs off the main thread, and onPostExecute applies the result on the UI thread.
     * The banner is replaced only when statue is 1 and the list is non-empty, so a failed or empty
     * reply leaves the current banner in place.
     */
    class GetBannerListTask extends AsyncTask<Void, Object, ResultModel<List<BannerVo>>> {
        @Override
        protected void onPostExecute(ResultModel<List<BannerVo>> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    LocalDataUtil.getInstance().setBannerList("0104", resultModel.list);
                    initNetworkBanner(resultModel.list);
                }
            }
        }

        @Override
        protected ResultModel<List<BannerVo>> doInBackground(Void... params) {
            // The request arguments are passed in order as a list. The second is the same banner
            // key used for the local cache.
            List<Object> list = new ArrayList<>();
            list.add("hcn.sample.patient_android");
            list.add("0104");
            return HttpApi.parserArray(BannerVo.class, "*.jsonRequest",
                    "hcn.productBannerService", "queryProductBannerList", list);
        }
    }
}
