/*
 * Shows one service evaluation. It reads the record id from the Key1 extra, then loads the detail
 * through HttpApi2 in a background AsyncTask. On success it fills in the user name, the date, the
 * text and one rating row per scored item. A loading dialog covers the request and is closed
 * whatever the outcome.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.evaluate.EvaluateDetailBean;
import com.dallavan.hcn.pub.model.evaluate.EvaluateStarBean;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluate);
        // initUI must run first, because GetTask reads id when it builds its request.
        initUI();
        new GetTask().execute();
    }

    @Override
    public void findView() {

    }

    private long id;

    private void initUI() {
        addActionBar("评价结果");
        // id defaults to 0 when the extra is missing.
        id = getIntent().getLongExtra("Key1", 0);
    }

    public void setData(EvaluateDetailBean bean) {
        if (bean != null) {
            setText(R.id.tv_name, bean.userName);
            // An addTime longer than 9 characters is cut to its first 10, so a 19-character
            // timestamp keeps only its leading 10. Shorter values show as they are.
            if (bean.addTime.length() > 9)
                setText(R.id.tv_time, bean.addTime.substring(0, 10));
            else
                setText(R.id.tv_time, bean.addTime);
            setText(R.id.service_detail, bean.content);
            addStar(bean.itemList, (LinearLayout) $(R.id.lin_rat));
        }
    }

    /**
     * Appends one view_evaluate_item row per entry, with the label from content and the stars from
     * level. A null list adds nothing.
     */
    private void addStar(List<EvaluateStarBean> list, ViewGroup viewRoot) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                View c = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView tv_item = (TextView) c.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) c.findViewById(R.id.ratingBar);
                tv_item.setText(list.get(i).content);
                ratingBar.setRating(list.get(i).level);
                viewRoot.addView(c);
            }
        }
    }

    private class GetTask extends AsyncTask<Integer, Void, ResultModel<EvaluateDetailBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateDetailBean> doInBackground(Integer... params) {
            List<Object> par = new ArrayList<Object>();
            par.add(id);
            return HttpApi2.parserData(EvaluateDetailBean.class, "*.jsonRequest",
                    "pcn.baseEvaluationRecordService", "queryEvaluationRecordDetail", par);
        }

        @Override
        protected void onPostExecute(
                ResultModel<EvaluateDetailBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // statue 1 with non-null data counts as success. Any other reply lets the
                // ResultModel show its own toast, and a null result shows a generic failure toast.
                if (result.statue == 1 && result.data != null) {
                    setData(result.data);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
