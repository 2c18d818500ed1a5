/*
 * Searches the user's family medication records and a drug library by keyword, starting from a
 * grid of saved search keys. A search starts from the keyboard's search action or from a tap on a
 * saved key, and runs GetDataTask. A successful result from that task is handed to GetDrugTask,
 * which adds drug-library matches; only then does showView fill the three result sections. Each
 * task shows the loading dialog before its request and closes it after. Emptying the text field
 * brings back the key grid and empties every section. Tapping a row opens a detail or reminder
 * screen, and the "more" buttons pass the keyword to a fuller list and close this screen.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.medicineservice.SearchMedicineServiceVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchMedicineAcitivty extends BaseActivity {
    private ImageView iv_clear;
    private EditText edt_appoint_search;
    private TextView delete;
    /**
     * Wrap layout that holds one tappable chip per saved search key, filled by setView.
     */
    private LinearLineWrapLayout medicine;
    /**
     * Panel around the saved-key grid; it is hidden when there are no keys, after the keys are
     * cleared and after a successful search.
     */
    private LinearLayout lay_his;
    private TextView tv_cancel;
    /**
     * lay1, lay2 and lay3 are the in-use, reminder and drug-library sections shown by showView and
     * showCKBView; lay_jtyx, lay_yytx and lay_ypk hold their rows, and the btn_*_more views open
     * the full lists.
     */
    private LinearLayout lay1, lay2, lay3, lay_jtyx, lay_yytx, lay_ypk,
            btn_jtyx_more, btn_yytx_more, btn_ypk_more;
    /**
     * GetDrugTask always sends these paging values; nothing in this class changes pageNo, so every
     * drug query asks for page 1 with 10 items, the same cap showCKBView uses for its rows.
     */
    protected static final int FIRST_PAGE = 1;
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 10;
    /**
     * Set to a fresh empty object each time the in-use section is drawn, and to the tapped row's
     * item on click.
     */
    private MedicineRemindListVo medicineRemindListVo;
    LayoutInflater mLayoutInflater;
    /**
     * Handle to the first search step, kept so onDestroy can cancel it.
     */
    private GetDataTask task;
    private ImageView iv_back;
    private InputMethodManager imm;
    private SearchMedicineServiceVo searchMedicineServiceVo;
    private GetDrugTask getDrugTask;
    /**
     * Handle to the reminder lookup started from an in-use row; onDestroy cancels it too.
     */
    private GetDrugMedicineDataTask getDrugMedicineDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // findView must run before setClick and showKeyHistory, because both use the view fields
        // it assigns.
        findView();
        setClick();
        showKeyHistory();
    }

    @Override
    public void findView() {
        iv_back = findViewById(R.id.iv_back);
        iv_clear = findViewById(R.id.iv_clear);
        edt_appoint_search = findViewById(R.id.edt_appoint_search);
        // Gives the keyboard a search action key, which reaches the editor-action listener below.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        medicine = findViewById(R.id.medicine);
        lay_his = findViewById(R.id.lay_his);
        delete = findViewById(R.id.delete);
        tv_cancel = findViewById(R.id.tv_cancel);
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay_jtyx = findViewById(R.id.lay_jtyx);
        lay_yytx = findViewById(R.id.lay_yytx);
        lay_ypk = findViewById(R.id.lay_ypk);
        btn_jtyx_more = findViewById(R.id.btn_jtyx_more);
        btn_yytx_more = findViewById(R.id.btn_yytx_more);
        btn_ypk_more = findViewById(R.id.btn_ypk_more);

    }

    private void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text shows the clear button and calls hideView; clearing the text
                // restores the history and resets the result sections.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    // Removing the rows as well as hiding the sections means a later search never
                    // shows rows left over from an earlier one.
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
                    lay1.setVisibility(View.GONE);
                    lay2.setVisibility(View.GONE);
                    lay3.setVisibility(View.GONE);
                    lay_jtyx.removeAllViews();
                    lay_yytx.removeAllViews();
                    lay_ypk.removeAllViews();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, so the clear button also
                // resets the screen to the history view.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Runs for every editor action: the keyboard is hidden and true consumes the
                // event, but a search only starts when the field holds text.
                hidekybroad();
                String keyWords = edt_appoint_search.getText().toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    // Stores the keyword in the same history slot, 8, that showKeyHistory reads
                    // and the delete button clears; the grid itself is only redrawn the next time
                    // showKeyHistory runs.
                    LocalDataUtil.getInstance().addToKeyHistory(keyWords, baseContext, 8);
                    search(keyWords);
                }
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the stored keys and hides the panel; the old chips stay in the hidden
                // grid until showKeyHistory draws it again.
                LocalDataUtil.getInstance().removeAllKeys(8);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the saved keys from slot 8; when the list is null or empty the panel is hidden and the
     * grid is not rebuilt.
     */
    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 8);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
        } else {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        }
    }

    private void setView(List<String> keys) {
        // Emptying the grid first stops repeated calls from adding duplicate chips.
        medicine.removeAllViews();
        // Each chip is a quarter of the screen width after an 18 dp margin; for example, on a 1080
        // px screen where 18 dp is 54 px, the width is (1080 - 54) / 4 = 256 px after integer
        // division.
        int laywidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 4;
        for (final String key : keys) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
            AutoScaleTextView text = (AutoScaleTextView) view.findViewById(R.id.text);
            text.setText(key);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filling the field first matters because GetDrugTask later reads the keyword
                    // from the field, so both requests use the tapped key; a chip tap does not add
                    // the key to history again.
                    edt_appoint_search.setText(key);
                    search(key);
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(laywidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            medicine.addView(view);
        }
    }

    /**
     * Draws each family list that is non-empty and then the drug-library list. Sections whose list
     * is empty are left as they are, so they stay hidden after the reset done by the text watcher.
     */
    private void showView(SearchMedicineServiceVo data) {
        if (data != null) {
            if (data.medDrugUsingList != null && data.medDrugUsingList.size() > 0) {
                medicineRemindListVo = new MedicineRemindListVo();
                lay1.setVisibility(View.VISIBLE);
                lay_jtyx.removeAllViews();
                int count = 0;
                for (final MedicineRemindListVo item : data.medDrugUsingList) {
                    // Shows at most five in-use rows; the rest are reached through the "more"
                    // button.
                    if (count >= 5) {
                        break;
                    }
                    LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_family_medicine, null);
                    TextView tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
                    TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
                    TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                    tv_hospital_name.setText(item.drugName);
                    // Both text views show the drug name.
                    tv_department.setText(item.drugName);
                    // Reduces the creation timestamp to its date part, e.g. "2020-01-02 08:30:00"
                    // becomes "2020-01-02".
                    tv_date.setText(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            medicineRemindListVo = item;
                            // A row with a prescription id opens the prescription detail;
                            // otherwise its reminder record is fetched by useId before the
                            // reminder screen opens.
                            if (!StringUtil.isEmpty(item.prescriptionId)) {
                                Intent intent = new Intent(baseContext, RecipeDetailActivity.class);
                                intent.putExtra("item", item);
                                startActivity(intent);
                            } else {
                                getDrugMedicineDataTask = new GetDrugMedicineDataTask(item);
                                getDrugMedicineDataTask.execute(Integer.valueOf(item.useId));
                            }
                        }
                    });
                    lay_jtyx.addView(view);
                    count++;
                }
                // The button appears once the list has five or more items, so a list of exactly
                // five also shows it.
                if (data.medDrugUsingList.size() >= 5) {
                    btn_jtyx_more.setVisibility(View.VISIBLE);
                    btn_jtyx_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, JtyxSearchMoreMedicineAcitivty.class);
                            // The full list gets the flag "mark" and the current keyword as
                            // "mark1"; this screen then closes.
                            intent.putExtra("mark", true);
                            intent.putExtra("mark1", edt_appoint_search.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    });
                }

            }
            if (data.medDrugRemindList != null && data.medDrugRemindList.size() > 0) {
                lay2.setVisibility(View.VISIBLE);
                lay_yytx.removeAllViews();
                int count = 0;
                for (final MedicineRemindListVo item : data.medDrugRemindList) {
                    if (count >= 5) {
                        break;
                    }
                    LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_remaind_medicine, null);
                    TextView tv_yytx_medicine_name = (TextView) view.findViewById(R.id.tv_yytx_medicine_name);
                    TextView tv_patient = (TextView) view.findViewById(R.id.tv_patient);
                    TextView tv_yytx_date = (TextView) view.findViewById(R.id.tv_yytx_date);
                    TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
                    tv_yytx_medicine_name.setText(item.drugName);
                    tv_patient.setText(item.personName);
                    // Day gaps between now and the reminder's end and start dates, both parsed as
                    // yyyy-MM-dd; the branches below read a positive start gap as not started yet.
                    int dValueEnd = MedicineRemindListVo.getGapCount(new Date(System.currentTimeMillis()),
                            DateUtil.getDateTime("yyyy-MM-dd", item.endDate));
                    int dValueStart = MedicineRemindListVo.getGapCount(new Date(System.currentTimeMillis()),
                            DateUtil.getDateTime("yyyy-MM-dd", item.startDate));
                    // Reminder status text derived from today's position relative to the start and end dates
                    String result = "";
                    // The gaps are only checked when remind equals "1"; any other value, or an
                    // empty one, gives the ended text. For example, a start gap of 0 and an end
                    // gap of 3 give "剩余3天".
                    if (!StringUtil.isEmpty(item.remind) && item.remind.equals("1")) {
                        if (dValueStart > 0) {
                            result = "未开始";
                        } else if (dValueStart == 0) {
                            if (dValueEnd > 0) {
                                result = "剩余" + dValueEnd + "天";
                            } else if (dValueEnd == 0) {
                                // When both gaps are 0, the end date's full timestamp is compared
                                // with the current time: if it is not yet past, the text is the
                                // ends-today text, otherwise the ended text.
                                long cValue = DateUtil.getDateTime(item.endDate, DateUtil.format) - System.currentTimeMillis();
                                if (cValue >= 0) {
                                    result = "今日结束";
                                } else {
                                    result = "已结束";
                                }
                            } else {
                                result = "已结束";
                            }
                        } else {
                            // Once the start date has passed, the end gap alone picks the text,
                            // with no timestamp check.
                            if (dValueEnd > 0) {
                                result = "剩余" + dValueEnd + "天";
                            } else if (dValueEnd == 0) {
                                result = "今日结束";
                            } else {
                                result = "已结束";
                            }
                        }
                    } else {
                        result = "已结束";
                    }
                    tv_result.setText(result);
                    tv_yytx_date.setText(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reminder rows pass their item straight to the reminder screen, with
                            // no fetch first.
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", item);
                            startActivity(intent);
                        }
                    });
                    lay_yytx.addView(view);
                    count++;
                }
                if (data.medDrugRemindList.size() >= 5) {
                    btn_yytx_more.setVisibility(View.VISIBLE);
                    btn_yytx_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, YytxSearchMoreMedicineAcitivty.class);
                            intent.putExtra("mark", edt_appoint_search.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }


            // The drug-library section is only drawn when drugList has items.
            if (data.drugList != null && data.drugList.size() > 0) {
                showCKBView(data.drugList);
            }


        }
        // The empty-result toast needs both family lists to be null or empty and drugList to be
        // null.
        if (data == null
                || ((data.medDrugRemindList == null || data.medDrugRemindList.size() == 0)
                && (data.medDrugUsingList == null || data.medDrugUsingList.size() == 0)
                && data.drugList == null)) {
            Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the two-step search. Only GetDataTask's handle is stored here; the second step is
     * started from its onPostExecute.
     */
    private void search(String key) {
        task = new GetDataTask();
        task.execute(key);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<SearchMedicineServiceVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SearchMedicineServiceVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // Sends the logged-in user's id, then the keyword.
            list.add(application.loginUserVo.userId);
            list.add(params[0]);
            return HttpApi2.parserData(SearchMedicineServiceVo.class, "*.jsonRequest", "pcn.medDrugAppService",
                    "searchFamilyMedicationInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SearchMedicineServiceVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 is treated as success; any other value lets the result show its
                // own message.
                if (result.statue == 1) {
                    // Hides the history panel so the result sections take its place.
                    lay_his.setVisibility(View.GONE);
                    // The family result is held until the drug query ends, so showView runs once
                    // per search, after both requests.
                    getDrugTask = new GetDrugTask(result.data);
                    getDrugTask.execute(edt_appoint_search.getText()
                            .toString());
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second search step: queries the drug library through HttpApi and merges its medications into
     * the family result it was given.
     */
    private class GetDrugTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {
        SearchMedicineServiceVo searchMedicineServiceVo;

        public GetDrugTask(SearchMedicineServiceVo data) {
            this.searchMedicineServiceVo = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // Sends the keyword, page number and page size.
            list.add(params[0]);
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", "ckb.medicationRpcServer",
                    "queryMedicationsByKey", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // With a family result, its drugList is replaced only when medications is
                    // non-null. Without one, an empty result is created, so drug-library rows can
                    // still be drawn alone.
                    if (searchMedicineServiceVo != null) {
                        if (result.data != null) {
                            if (result.data.medications != null) {
                                searchMedicineServiceVo.drugList = result.data.medications;
                            }
                        }
                    } else {
                        searchMedicineServiceVo = new SearchMedicineServiceVo();
                        if (result.data != null) {
                            if (result.data.medications != null) {
                                searchMedicineServiceVo.drugList = result.data.medications;
                            }
                        }
                    }
                    showView(searchMedicineServiceVo);
                } else {
                    // When the drug query fails, showView is not called, so the family results
                    // from the first step are not shown either.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Draws up to ten drug-library rows; tapping a row opens the drug detail with its DrugVo.
     */
    private void showCKBView(List<DrugVo> list) {
        if (list != null && list.size() > 0) {
            lay3.setVisibility(View.VISIBLE);
            lay_ypk.removeAllViews();
            int count = 0;
            for (final DrugVo item : list) {
                if (count >= 10) {
                    break;
                }
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_storage_medicine, null);
                TextView tv_ypk_medicine_name = (TextView) view.findViewById(R.id.tv_ypk_medicine_name);
                TextView tv_patient = (TextView) view.findViewById(R.id.tv_patient);
                tv_ypk_medicine_name.setText(item.medicationName);
                // The second line shows the drug's originName.
                tv_patient.setText(item.originName);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, NewDrugDetailActivity.class);
                        intent.putExtra("vo", item);
                        startActivity(intent);
                    }
                });
                lay_ypk.addView(view);
                count++;
            }
            // The "more" button appears at ten or more items, the same number as the row cap.
            if (list.size() >= 10) {
                btn_ypk_more.setVisibility(View.VISIBLE);
                btn_ypk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                        intent.putExtra("mark", edt_appoint_search.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                });
            }

        }
    }

    /**
     * Fetches the reminder record for an in-use item without a prescription, then opens the
     * reminder screen. The fetched record is used when present, otherwise the tapped item.
     */
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<MedicineRemindListVo>> {
        MedicineRemindListVo medicineVo;

        public GetDrugMedicineDataTask(MedicineRemindListVo medicineVo) {
            this.medicineVo = medicineVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Integer... params) {
            List<Object> list = new ArrayList<>();
            // Sends only the useId passed to execute.
            list.add(params[0]);
            return HttpApi2.parserData(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService",
                    "queryMedDrugRemind", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // If the request succeeds with no data, the screen still opens with the item from
                // the tapped row.
                if (result.statue == 1) {
                    if (result.data != null) {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", result.data);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", medicineVo);
                        startActivity(intent);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the stored search and reminder tasks through AsyncTaskUtil when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
    }
}
