/*
 * Collects a star rating and a text review for an ordered item and submits them through
 * HttpMall.HttpMallOrderComment. Submission is blocked until the rating is non-zero and the text
 * is non-empty. A server data code of 0 makes the screen return RESULT_OK with its starting intent
 * and finish; any other code shows the server message. A counter under the text field tracks its
 * length against MAX_LENGTH.
 */
package com.ralvomex.mall.view.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.TextWatcherCompat;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

public class MallOrderAppraise extends MallBaseActivity {

    RatingBar ratingBar;
    EditText editText;
    TextView tip;
    /**
     * Used here only in the counter text.
     */
    public static final int MAX_LENGTH = 200;
    public static final int REQUEST_APPRAISE = 848;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order_appraise);
        initUI();

    }

    private void initUI() {
        addActionBar("商品评价");
        // The listener reads ratingBar and editText, which are assigned later in initUI; this
        // works because they are only read when a click happens.
        $(R.id.appraise_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick(v)) {
                    if (ratingBar.getRating() == 0) {
                        showToast("亲，您还没有评分哦");
                    } else if (TextUtils.isEmpty(editText.getText().toString())) {
                        showToast("亲，请输入评价内容");
                    } else {
                        hiddenKeybord();
                        showProgressDialog("");
                        // Sends extras Key2 and Key1 as the two ids, then the review text and the
                        // rating truncated to int, so 3.5 stars is sent as 3.
                        new HttpMall(mContext, new OnRequestCallback() {

                            @Override
                            public void onFailure(Call mCall, int mCode, String mErrorMsg) {
                                dismissProgressDialog();
                                showToast(mErrorMsg);
                            }

                            @Override
                            public void onSucsess(Call mCall, int mCode, int mDataCode, String mDataMsg, NetResult mResult) {
                                dismissProgressDialog();
                                if (mDataCode == 0) {
                                    showToast("评价成功~");
                                    // The caller gets this screen's own starting intent back as
                                    // the result data.
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                } else {
                                    showToast(mDataMsg);
                                }
                            }
                        }).HttpMallOrderComment(getIntent().getLongExtra("Key2", 0),
                                getIntent().getLongExtra("Key1", 0), editText.getText().toString(), (int) ratingBar.getRating());
                    }
                }
            }
        });

        editText = (EditText) $(R.id.edit);
        tip = (TextView) $(R.id.tip);
        tip.setText("0/" + MAX_LENGTH);
        ratingBar = (RatingBar) $(R.id.ratingBar1);

        editText.addTextChangedListener(new TextWatcherCompat() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Recounted after every edit, so 12 characters shows 12/200.
                tip.setText(editText.getText().toString().length() + "/" + MAX_LENGTH);
            }
        });
    }
}
