/*
 * Loads a signing agreement from the server and shows it as HTML in a WebView. onCreate reads the
 * extras Key1 to Key4 into fields, binds the views, then starts GetDataTask. The task builds one
 * parameter map, calls getSignProtocal through HttpApi2.parserData on a background thread, and on
 * success loads the returned protocalText into wv_content. The loading dialog opens in
 * onPreExecute and is closed in onPostExecute whatever the result, and findView runs before the
 * task so wv_content is bound when the result arrives.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignProtocalVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.SignPersonBean;
import com.dallavan.hcn.pub.util.FieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则协议
 */
public class AgreementDetailActivity extends BaseActivity {
    private WebView wv_content;

    /**
     * Holds the last protocol HTML; it is set only in onPostExecute after a successful response.
     */
    public String rule;
    public String from;
    public String teamId;

    private String mpiId;
    private String signId;
    private SignPersonBean signPersonBean;
    private String orgId;
    public GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_rule);
        findView();
        // getExtras() is dereferenced without a check, so the starting intent must carry an extras
        // bundle; Key1 to Key3 may still be absent and read as null.
        mpiId = getIntent().getExtras().getString("Key1");
        teamId = getIntent().getExtras().getString("Key2");
        signId = getIntent().getExtras().getString("Key3");
        // Key4 is optional; when present, the request sends the person's fields instead of mpiId.
        if (getIntent().getExtras().getSerializable("Key4") != null) {
            signPersonBean = (SignPersonBean) getIntent().getExtras().getSerializable("Key4");
        }

        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("签约协议");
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
        wv_content= (WebView) findViewById(R.id.wv_content);
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<SignProtocalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignProtocalVo> doInBackground(String... params) {
            List<Object> parms = new ArrayList<Object>();
            Map<String, Object> parmMap = new HashMap<String, Object>();
            // Picks one of two request shapes: with no signId the lookup is by teamId plus the
            // person map or mpiId, with signId sent as ""; with a signId, mpiId and teamId are
            // blanked, e.g. signId "S1" gives {mpiId:"", teamId:"", signId:"S1"}.
            if (StringUtil.isEmpty(signId)) {
                parmMap.put("teamId", teamId);
                if(signPersonBean!=null){
                    Map<String,String> person=new HashMap<>();
                    // The bean goes out as the map that FieldUtil.getHashmap builds from it.
                    parmMap.put("person", FieldUtil.getHashmap(signPersonBean));
                }else{
                    parmMap.put("mpiId", mpiId);
                }
                parmMap.put("signId", "");
            } else {
                parmMap.put("mpiId", "");
                parmMap.put("teamId", "");
                parmMap.put("signId", signId);
            }
            // The whole map is the single positional argument of getSignProtocal.
            parms.add(parmMap);
            return HttpApi2.parserData(SignProtocalVo.class,
                    "*.jsonRequest", " pcn.signProtocalService",
                    "getSignProtocal", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<SignProtocalVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On failure or null data nothing is loaded and no message is shown; the WebView stays
            // as it was.
            if (result.statue == 1 && result.data != null) {
                rule = result.data.protocalText;
                // A null base URL with mime type text/html and utf-8 makes the WebView render rule
                // as a UTF-8 HTML page.
                wv_content.loadDataWithBaseURL(null, rule, "text/html", "utf-8", null);
            }
        }
    }


}
