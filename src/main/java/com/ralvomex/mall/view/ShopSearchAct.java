/*
 * Runs a search screen with a text field and a row of recent search terms. The terms are kept in
 * SessionData under MALL_SEARCH_KEY as one string, with a semicolon after each term. initUI sets
 * up the search bar and then calls showHisTags, which splits that string and inflates one tappable
 * tag per term. A keyboard submit and a tag tap both go through done. done moves the term to the
 * front of the history, keeps at most ten terms, saves them, opens the result screen with the term
 * as "Key1", and finishes this activity. The clear button empties the stored history and hides the
 * history views.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.SearchBarLayout;
import com.ralvomex.xlibs.widget.TagsLineLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索
 */
public class ShopSearchAct extends MallBaseActivity implements View.OnClickListener {
    public static final String MALL_SEARCH_KEY = "MALL_SEARCH_KEY";//搜索关键key
    private SearchBarLayout mSearchBar;
    /**
     * In-memory copy of the stored history string. showHisTags loads it and the clear button
     * resets it to empty. done builds the new history from it, so it must match what is stored.
     */
    private String mSearchKeys;//搜索关键词

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search);
        initUI();
    }

    private void initUI() {
        addClickEffect(R.id.search_close, this);
        addClickEffect(R.id.mall_search_txt_clear, this);
        mSearchBar = (SearchBarLayout) $(R.id.search_bar);
        // The transition name lets onBackPressed close the screen with
        // ActivityCompat.finishAfterTransition on the branch where ApiUtils.isLolinpop() holds.
        ViewCompat.setTransitionName(mSearchBar, "mall_search");
        mSearchBar.setCancelVisible(View.GONE);
        mSearchBar.setBackgroundResource(R.drawable.btn_mall_search_bg);
        mSearchBar.getEditText().setBackgroundColor(Color.TRANSPARENT);
        mSearchBar.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = v.getText().toString();
                // Empty input starts no search. The listener still returns true, so the editor
                // action counts as handled either way.
                if (!TextUtils.isEmpty(key))
                    done(v.getText().toString());
                return true;
            }
        });
        // Posted to run after the current setup pass. It keeps the field's existing left padding,
        // sets 5dp top and bottom and 10dp right, and then gives the field focus.
        mSearchBar.getEditText().post(new Runnable() {
            @Override
            public void run() {
                int padding = ViewUtil.dip2px(mContext, 5);
                mSearchBar.getEditText().setPadding(mSearchBar.getEditText().getPaddingLeft(), padding, padding * 2, padding);
                mSearchBar.getEditText().setFocusable(true);
                mSearchBar.getEditText().setFocusableInTouchMode(true);
                mSearchBar.getEditText().requestFocus();
            }
        });
        showHisTags();
    }

    public void showHisTags() {
        mSearchKeys = SessionData.getObject(mContext, MALL_SEARCH_KEY, "").toString();
        TagsLineLayout search_tags = (TagsLineLayout) $(R.id.search_tags);
        search_tags.removeAllViews();
        // done writes a ";" after every term, and String.split drops trailing empty strings. So
        // "a;b;" gives ["a","b"], while an empty store gives the single element [""].
        String[] mHistoryKey = mSearchKeys.split(";");
        Logger.i(Arrays.toString(mHistoryKey));
        // A single empty element means there is no history, so the label, tag row and clear button
        // are hidden.
        if (mHistoryKey.length == 0 || (mHistoryKey.length == 1 && TextUtils.isEmpty(mHistoryKey[0]))) {
            GONE($(R.id.mall_search_txt));
            GONE(search_tags);
            GONE($(R.id.mall_search_txt_clear));
        }
        for (int i = 0; i < mHistoryKey.length; i++) {
            // Each tag TextView gets this activity as its click listener, so taps land in the
            // search_item_key branch of onClick.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_items, search_tags, false);
            TextView t = (TextView) view.findViewById(R.id.search_item_key);
            t.setText(mHistoryKey[i]);
            search_tags.addView(view);
            t.setOnClickListener(this);
        }

    }

    @Override
    public void onBackPressed() {
        // While the field is focused and isLolinpop holds, back clicks the search bar's cancel
        // view, and its OnCancel callback finishes with the shared transition. Otherwise back
        // behaves normally.
        if (mSearchBar.getEditText().isFocused() && ApiUtils.isLolinpop()) {
            mSearchBar.setCancelSearchLayout(new SearchBarLayout.OnCancelSearchLayout() {
                @Override
                public void OnCancel() {
                    ActivityCompat.finishAfterTransition(ShopSearchAct.this);
                }
            });
            mSearchBar.getCancelTextView().performClick();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_close) {
            onBackPressed();

        } else if (i == R.id.search_item_key) {
            if (isClick(v)) {
                String txt = ((TextView) v).getText().toString();
                done(txt);
            }

        } else if (i == R.id.mall_search_txt_clear) {
            // Clearing writes an empty string, so later calls to showHisTags and done see no
            // history.
            SessionData.setObject(mContext, MALL_SEARCH_KEY, "");
            mSearchKeys = "";
            GONE($(R.id.mall_search_txt));
            GONE($(R.id.mall_search_txt_clear));
            GONE($(R.id.search_tags));

        }
    }

    public void done(final String key) {

        StringBuilder newKeys = new StringBuilder();
        List<String> keyList = new ArrayList<>();
        // With no stored history, keyList stays the empty list created above.
        if (!TextUtils.isEmpty(mSearchKeys)) {
            String[] mHistoryKey = mSearchKeys.split(";");
            keyList = new ArrayList<>(Arrays.asList(mHistoryKey));
        }
        // List.remove(Object) drops the earlier equal term, so re-adding at index 0 moves it to
        // the front instead of storing it twice.
        if (keyList.contains(key)) {
            keyList.remove(key);
        }
        keyList.add(0, key);
        // Example: the stored terms are "a;b;…;j;" (ten terms) and the new key is "k". The list
        // grows to 11 terms and the cap writes "k;a;…;i;", dropping "j".
        int size = keyList.size();
        if (size > 10)
            size = 10;
        for (int i = 0; i < size; i++) {
            newKeys.append(keyList.get(i)).append(";");
        }
        Logger.e(newKeys.toString());
        SessionData.setObject(mContext, MALL_SEARCH_KEY, newKeys.toString());
        // The target comes from the string resource action_mall_search_result. The term travels as
        // the "Key1" extra, which ShopSearchResultAct reads.
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_search_result);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", key);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        // The search screen closes once the result screen has been opened.
        finish();
    }

}
