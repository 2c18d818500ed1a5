/*
 * Lets the user view, pick and add impression tags for one doctor, then submit the chosen set. The
 * doctor, local doctor, organisation and business ids come from the launching Intent. GetDataTask
 * loads impressions page by page, using `pageNo` and a page size of 15, into a FlowLayout. When
 * the server reports the visit as not yet evaluated, it turns on editing and reveals the add row
 * and the submit button. As long as more pages are expected (`hasNext`), the layout ends with a
 * "..." tag that fetches the next page; each load-more removes that tag and appends it again only
 * if another page may follow. `myImpressions` holds the texts that are checked or typed in,
 * `impressions` holds every text shown, and SaveDataTask posts `myImpressions` and closes the
 * screen on success.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.evaluate.ImpressionVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvaluateImpressionActivity extends BaseActivity {

    FlowLayout mFlowLayout;
    ProgressDialog progressDialog;
    GetDataTask getDataTask;
    SaveDataTask saveDataTask;
    /**
     * Set from the last page's size; it decides whether a trailing "..." tag is appended and where
     * typed-in tags are inserted.
     */
    boolean hasNext;
    String doctId,localDoctorId,orgId,businessId;
    /**
     * Records every tag text placed in the layout; addImpression and addFlowViews use its
     * emptiness to reveal the layout on the first tag.
     */
    private List<String> impressions = new ArrayList<>();
    /**
     * Holds the selection that is submitted; being a set, each text appears once, and it is kept
     * in step by the tag check listener and by addImpression.
     */
    private Set<String> myImpressions = new HashSet<>();

    RelativeLayout rl_add_impression;
    TextView tv_empty, tv_add_imp, tv_submit;
    EditText et_content;

    /**
     * pageNo is the next page to request and advances only when a full page arrives; pageSize also
     * serves as the threshold for hasNext.
     */
    int pageNo = 1, pageSize = 15;
    /**
     * Becomes true once the server reports no evaluation yet and is never reset here; getItem uses
     * it to enable tags.
     */
    boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evlauate_impression);
        doctId = getIntent().getStringExtra("doctId");
        localDoctorId=getIntent().getStringExtra("localDoctorId");
        orgId = getIntent().getStringExtra("orgId");
        businessId = getIntent().getStringExtra("businessId");
        findView();
        setClick();
        getDataTask = new GetDataTask(false);
        getDataTask.execute();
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
                hideKeyborad();
                back();
            }
        });
        rl_add_impression = (RelativeLayout) findViewById(R.id.rl_add_impression);
        tv_add_imp = (TextView) findViewById(R.id.tv_add_imp);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_content = (EditText) findViewById(R.id.et_content);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        actionBar.setTitle("医生印象");
    }

    private void hideKeyborad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * The duplicate test looks only at selected texts, so a shown but unchecked text passes it and
     * is added as a new checked tag.
     */
    private void addImpression(String string) {
        if (myImpressions.contains(string)) {
            Toast.makeText(baseContext, "您已添加过该印象啦", Toast.LENGTH_SHORT).show();
        } else {
            if (impressions.size() == 0) {
                tv_empty.setVisibility(View.INVISIBLE);
                mFlowLayout.setVisibility(View.VISIBLE);
                mFlowLayout.addView(getItem(string, true));
            } else {
                // insert before the trailing "..." item when more pages exist
                int count = mFlowLayout.getChildCount();
                // Example: 15 loaded tags plus the trailing "..." give 16 children; with hasNext
                // the index drops to 15, so the new tag lands just before "...".
                if (hasNext)
                    count--;
                mFlowLayout.addView(getItem(string, true), count);
            }
            myImpressions.add(string);
            impressions.add(string);
        }
    }

    /**
     * Appends one page of tags and, when loading more, first drops the old "..." tag, which is
     * always the last child.
     */
    private void addFlowViews(List<String> strings, boolean isLoadMore) {
        if (strings == null || strings.size() == 0) {
            // An empty page during load-more still removes the "..." tag so that it does not
            // remain without a further page to fetch.
            if (isLoadMore){
                mFlowLayout.removeViewAt(mFlowLayout.getChildCount() - 1);
            }
            return;
        }
        if (impressions.size() == 0) {
            tv_empty.setVisibility(View.INVISIBLE);
            mFlowLayout.setVisibility(View.VISIBLE);
        }
        if (isLoadMore) {
            mFlowLayout.removeViewAt(mFlowLayout.getChildCount() - 1);
        }
        int length = strings.size();
        // The loop runs one step past the list: for a page of 15 with hasNext, indexes 0–14 add
        // tags and index 15 adds the "..." tag.
        for (int i = 0; i <= length; i++) {
            if (i < length) {
                mFlowLayout.addView(getItem(strings.get(i), false));
            } else if (hasNext) {
                mFlowLayout.addView(getLastItem());
            }
        }
        impressions.addAll(strings);
    }

    /**
     * The "..." tag reuses the impression layout but only runs GetDataTask in load-more mode;
     * hasNext is checked again at the moment of the click.
     */
    public View getLastItem() {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_impression_text, mFlowLayout, false);
        TextView textView = (TextView) tagView.getTagView();
        textView.setText("...");
        textView.setBackgroundResource(R.drawable.gray_stroke_corners_selector);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNext) {
                    Toast.makeText(baseContext, "没有更多印象啦", Toast.LENGTH_SHORT).show();
                } else {
                    getDataTask = new GetDataTask(true);
                    getDataTask.execute();
                }
            }
        });
        return tagView;
    }

    /**
     * Each tag's check listener recolours its text and adds it to or removes it from
     * myImpressions, keyed by the displayed text.
     */
    public View getItem(String string, boolean checked) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_impression_text, mFlowLayout, false);
        TextView textView = (TextView) tagView.getTagView();
        textView.setText(string);
        tagView.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView view, boolean isChecked) {
                int textColor;
                if (isChecked) {
                    textColor = R.color.orange;
                } else {
                    textColor = R.color.gray_text;
                }
                TextView tv = (TextView) view.getTagView();
                tv.setTextColor(getResources().getColor(textColor));
                String impression = ((TextView) view.getTagView()).getText().toString();
                if (isChecked) {
                    if (!myImpressions.contains(impression)) {
                        myImpressions.add(impression);
                    }
                } else {
                    if (myImpressions.contains(impression)) {
                        myImpressions.remove(impression);
                    }
                }
            }
        });
        tagView.setChecked(checked);
        // Tags created before editing is turned on stay disabled, because this flag is read only
        // once, at creation.
        tagView.setEnabled(isEdit);
        return tagView;
    }

    void setClick() {
        tv_add_imp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                if (!StringUtil.isEmpty(content)) {
                    addImpression(content);
                    et_content.setText("");
                } else {
                    Toast.makeText(baseContext, "印象词不能为空哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs at least one selected or added impression.
                if (myImpressions.size() == 0) {
                    Toast.makeText(baseContext, "请选择印象词，或者添加新的印象词", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataTask = new SaveDataTask();
                    saveDataTask.execute();
                }
            }
        });
    }

    /**
     * The Integer parameters are ignored; the page to fetch comes from the pageNo field, which
     * onPostExecute advances.
     */
    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ImpressionVo>> {

        boolean isLoadMore;

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideKeyborad();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ImpressionVo> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // doctId and localDoctorId are sent only when non-blank, while businessId and the
            // paging values are always put into the map.
            if (!StringUtil.isEmpty(doctId)) {
                map.put("doctId", doctId);
            }
            if (!StringUtil.isEmpty(localDoctorId)){
                map.put("localDoctorId",localDoctorId);
            }
            LoginUserVo luv = AppApplication.loginUserVo;
            if (luv != null) {
                map.put("userId", luv.userId);
            }
            map.put("businessId", businessId);
            map.put("pageStart", pageNo);
            map.put("pageLimit", pageSize);
            list.add(map);
            return HttpApi.parserData(ImpressionVo.class, "*.jsonRequest", "hcn.evaluation", "queryImpressesByDoctId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ImpressionVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    ImpressionVo impressionVo = result.data;
                    if (impressionVo != null) {
                        // Editing is enabled before addFlowViews runs below, so tags created from
                        // this same response are already enabled.
                        if (!impressionVo.isEvaluated) {
                            isEdit = true;
                            if (!rl_add_impression.isShown()) {
                                rl_add_impression.setVisibility(View.VISIBLE);
                            }
                            if (!tv_submit.isShown()) {
                                tv_submit.setVisibility(View.VISIBLE);
                            }
                        }
                        if (impressionVo.count > 0) {
                            // Example: 15 items with pageSize 15 set hasNext and move pageNo to 2,
                            // while 9 items clear hasNext and show the "all loaded" toast.
                            hasNext = impressionVo.impressList != null && impressionVo.impressList.size() == pageSize;
                            if (hasNext)
                                pageNo++;
                            else
                                Toast.makeText(baseContext, "已加载全部印象", Toast.LENGTH_SHORT).show();
                            // hasNext is already updated here, so on the last page addFlowViews
                            // removes the old "..." tag and does not add it back.
                            addFlowViews(impressionVo.impressList, isLoadMore);
                        } else {
                            // When count is zero, only the empty message is shown and no tags are
                            // added.
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class SaveDataTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The doctor id goes out under the key "doctorId" here, whereas the query task uses
            // "doctId".
            if (!StringUtil.isEmpty(doctId)) {
                map.put("doctorId", doctId);
            }
            if (!StringUtil.isEmpty(localDoctorId))
                map.put("localDoctorId",localDoctorId);
            map.put("orgId", orgId);
            LoginUserVo luv = AppApplication.loginUserVo;
            if (luv != null) {
                map.put("userId", luv.userId);
            }
            map.put("businessId", businessId);
            // The set is copied into a list for the request; HashSet iteration order is
            // unspecified, so the order of the submitted texts is not fixed.
            map.put("impressList", new ArrayList<>(myImpressions));
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.evaluation", "saveImpresses", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "提交成功", Toast.LENGTH_SHORT).show();
                    // A successful save closes the screen, and any other outcome keeps the user's
                    // selection on screen.
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so that their callbacks do not touch views after the activity
        // is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(saveDataTask);
    }
}
