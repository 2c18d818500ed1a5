/*
 * Lets the user score a hospital and write a review, then sends both to the server. The submit
 * button checks that the rating is above zero and the trimmed text is not empty, in that order,
 * and only then starts a SubmitTask. The task posts orgId, the score and the text, shows a dialog
 * while it runs and closes the screen on success.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价医院：评分与评价内容（"vo" 为医院详情）
 */
public class HospitalEvaluateActivity extends BaseActivity {
    /**
     * Read from the "vo" extra; findView reads its fullName at once, so the extra must be present.
     */
    private HospitalDetailVo vo;
    private RatingBar rb_level;
    private EditText et_content;
    private Button btn_submit;
    private SubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_evaluate);
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价医院");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        ((TextView) findViewById(R.id.tv_hospital_name)).setText(vo.fullName);
        rb_level = (RatingBar) findViewById(R.id.rb_level);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of zero means the user has not picked one; the text is checked only
                // after the rating passes.
                if (rb_level.getRating() <= 0) {
                    Toast.makeText(baseContext, "请为医院评分", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(et_content.getText().toString().trim())) {
                    Toast.makeText(baseContext, "请输入评价内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Any earlier submission is cancelled before a new one starts.
                    AsyncTaskUtil.cancelTask(submitTask);
                    submitTask = new SubmitTask();
                    submitTask.execute();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a submission that may still be running when the screen closes.
        AsyncTaskUtil.cancelTask(submitTask);
    }

    class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The parameters go in a fixed order: orgId, score, then text.
            list.add(vo.orgId);
            // The rating is cut to a whole number, so 3.5 stars are sent as 3.
            list.add((int) rb_level.getRating());
            list.add(et_content.getText().toString().trim());
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.evaluation", "evaluateOrg", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // Closed before the branch, so the dialog goes away on success and failure alike.
            closeLoadingDialog();
            if (result.statue == 1) {
                Toast.makeText(baseContext, "评价成功", Toast.LENGTH_SHORT).show();
                // Closes the screen only after a confirmed success; on failure the input stays so
                // the user can send again.
                finish();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
