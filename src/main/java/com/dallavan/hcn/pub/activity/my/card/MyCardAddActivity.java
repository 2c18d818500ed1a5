/*
 * Adds a card to the current user, or to the family member passed in the "familyVo" extra. The
 * card type is picked in DicActivity, which is started with TYPE_ACTION and answers by broadcast
 * to a receiver registered for the life of this screen. Saving checks that a type was chosen and a
 * number typed, then AddTask posts the owner's mpiId and the card fields to hcn.person addCard. On
 * success the card is broadcast to other screens and this one closes.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加卡：选卡类型、填卡号，保存后以 "com.dallavan.mhealthp.my.card.add" 广播新卡（键 "familyVo"）
 */
public class MyCardAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action DicActivity is given for its reply; the receiver below only reacts to this action.
     */
    private static final String TYPE_ACTION = "com.dallavan.mhealthp.my.card.add.type";
    // 卡来源：本地区
    private static final String SOURCE = "320500000000";

    private RelativeLayout rl_card_type;
    private TextView tv_card_type;
    private EditText et_card_no;
    /**
     * Null until a type is picked; the save action refuses to run while it is null, so AddTask can
     * read its index without a null check.
     */
    private ChoiceItem cardTypeResult;
    private FamilyVo familyVo;
    /**
     * Kept only so onDestroy can cancel it; stays null if save was never tapped.
     */
    private AddTask addTask;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TYPE_ACTION.equals(intent.getAction())) {
                // Replaces any earlier choice; a reply without a result keeps the old label on
                // screen but sets cardTypeResult back to null.
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (cardTypeResult != null) {
                    tv_card_type.setText(cardTypeResult.itemName);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard_add);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        findView();
        // Registered in onCreate and unregistered in onDestroy, so a reply that arrives while
        // DicActivity is in front is still received.
        registerReceiver(broadcastReceiver, new IntentFilter(TYPE_ACTION));
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("添加卡");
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
        actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // Type is checked before number, so with both missing only the type prompt
                // appears; the number is trimmed, so blanks alone count as empty.
                if (cardTypeResult == null) {
                    Toast.makeText(baseContext, "请选择卡类型", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(et_card_no.getText().toString().trim())) {
                    Toast.makeText(baseContext, "请填写卡号", Toast.LENGTH_SHORT).show();
                } else {
                    addTask = new AddTask();
                    addTask.execute();
                }
            }
        });
        rl_card_type = (RelativeLayout) findViewById(R.id.rl_card_type);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        rl_card_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_card_type) {
            Intent intent = new Intent(baseContext, DicActivity.class);
            intent.putExtra("title", "卡类型");
            intent.putExtra("data", ModelCache.getInstance().getCardTypeList());
            intent.putExtra("result", cardTypeResult);
            intent.putExtra("action", TYPE_ACTION);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the add task, possibly null, to AsyncTaskUtil.cancelTask; the receiver is removed
        // here to match its registration in onCreate.
        AsyncTaskUtil.cancelTask(addTask);
        unregisterReceiver(broadcastReceiver);
    }

    private class AddTask extends AsyncTask<Void, Void, ResultModel<CardVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // The first parameter is the owner: the family member's mpiId when one was passed in,
            // otherwise the logged-in user's; the second is a map of card number, source and type
            // code.
            list.add(familyVo != null ? familyVo.mpiId : AppApplication.userInfoVo.mpiId);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cardNo", et_card_no.getText().toString().trim());
            map.put("source", SOURCE);
            map.put("cardType", cardTypeResult.index);
            list.add(map);
            return HttpApi.parserData(CardVo.class, "*.jsonRequest", "hcn.person", "addCard", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CardVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                // A success without data, or with a card lacking a number, is filled from the form
                // so receivers always get a card with number, type and source; when the server's
                // card has a number it is sent as returned.
                CardVo card = result.data != null ? result.data : new CardVo();
                if (StringUtil.isEmpty(card.cardNo)) {
                    card.cardNo = et_card_no.getText().toString().trim();
                    card.cardType = cardTypeResult.index;
                    card.source = SOURCE;
                }
                // The card travels under the key "familyVo" even though it is a CardVo; receivers
                // must read it with that key.
                Intent intent = new Intent("com.dallavan.mhealthp.my.card.add");
                intent.putExtra("familyVo", card);
                sendBroadcast(intent);
                Toast.makeText(baseContext, "添加成功", Toast.LENGTH_SHORT).show();
                back();
            } else if (result != null) {
                result.showToast(baseContext);
            }
        }
    }
}
