/*
 * Lists one card dictionary from CardDictionaryCache, chosen by the int extra "type". The values
 * are 1 nationality/region, 2 document type, 3 ethnicity, 4 occupation, 5 education level, 6
 * medical payment method and 7 sex. Tapping an item broadcasts it back under
 * CDApplyActivity.DICTIONARY_ACTION and then closes the screen. The broadcast carries the type as
 * "index" and the chosen ChoiceItem as "result", so a receiver can tell which field the selection
 * belongs to.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.DictionaryAdapter;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;

import java.util.ArrayList;

/**
 * Description：字典内容
 *
 */
public class CDDictionaryActivity extends BaseActivity {
    private DictionaryAdapter adapter;
    private ListView lv_1;
    /**
     * Kept as a field because the item click listener needs it later to label the result it sends.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        // findView configures actionBar, so findActionBar must run first.
        findActionBar();
        findView();
    }

    @Override
    public void findView() {
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        lv_1 = (ListView) findViewById(R.id.lv_1);
        setView();
    }

    void setView() {
        // A missing extra reads as 0. With 0, or any value outside 1 to 7, no case matches and no
        // dictionary list is loaded.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                actionBar.setTitle("国籍/地区");
                // Each case sets the title for its category and wraps that category's list from
                // the shared cache in a new adapter.
                ArrayList<ChoiceItem> list = CardDictionaryCache.getInstance()
                        .getNationalityList();

                adapter = new DictionaryAdapter(this, list);
                break;
            case 2:
                actionBar.setTitle("证件类型");
                adapter = new DictionaryAdapter(this, CardDictionaryCache
                        .getInstance().getDocumentTypeList());
                break;
            case 3:
                actionBar.setTitle("民族");
                adapter = new DictionaryAdapter(this, CardDictionaryCache
                        .getInstance().getNationalList());
                break;
            case 4:
                actionBar.setTitle("职业");
                adapter = new DictionaryAdapter(this, CardDictionaryCache
                        .getInstance().getProfessionalList());
                lv_1.setAdapter(adapter);
                break;
            case 5:
                actionBar.setTitle("文化程度");
                adapter = new DictionaryAdapter(this, CardDictionaryCache
                        .getInstance().getCultureList());
                break;
            case 6:
                actionBar.setTitle("医疗支付方式");
                adapter = new DictionaryAdapter(this, CardDictionaryCache
                        .getInstance().getPaymentTypeList());
                break;
            case 7:
                actionBar.setTitle("性别");
                adapter = new DictionaryAdapter(this, CardDictionaryCache
                        .getInstance().getSexList());
                break;
        }
        // This call applies whichever adapter the switch produced, for every type.
        lv_1.setAdapter(adapter);
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps straight to the adapter's item, so the same adapter that
                // filled the list resolves the tap.
                ChoiceItem item = (ChoiceItem) (adapter.getItem(position));
                Intent intent = new Intent(CDApplyActivity.DICTIONARY_ACTION);
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                // "index" always equals type; for example, type 3 sends index 3 with the chosen
                // ethnicity. For a type outside 1 to 7 the intent carries no extras.
                switch (type) {
                    case 1:
                        intent.putExtra("index", 1);
                        intent.putExtra("result", item);
                        break;
                    case 2:
                        intent.putExtra("index", 2);
                        intent.putExtra("result", item);
                        break;
                    case 3:
                        intent.putExtra("index", 3);
                        intent.putExtra("result", item);
                        break;
                    case 4:
                        intent.putExtra("index", 4);
                        intent.putExtra("result", item);
                        break;
                    case 5:
                        intent.putExtra("index", 5);
                        intent.putExtra("result", item);
                        break;
                    case 6:
                        intent.putExtra("index", 6);
                        intent.putExtra("result", item);
                        break;
                    case 7:
                        intent.putExtra("index", 7);
                        intent.putExtra("result", item);
                        break;
                }
                // The broadcast is sent before back(), so the selection is delivered even though
                // this screen then closes.
                sendBroadcast(intent);
                back();
            }
        });
    }
}
