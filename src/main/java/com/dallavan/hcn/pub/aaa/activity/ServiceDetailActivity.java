/*
 * Shows the details of one service package received in the "service" intent extra. onCreate binds
 * the views, fills the price and suitable-people text from that bean, and sets the action bar
 * title. It then starts GetServiceDetailTask in the background. The task calls the signed-package
 * endpoint with signPackId or the catalogue endpoint with spPackId, depending on the "isSigned"
 * extra. On the UI thread, the task's result fills in the description, the price, the discount
 * rows and the numbered program list.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.PriceBean;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.ServiceProgramBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {
    /**
     * Package passed in by the caller. findView and setClick read it directly, setData prefers its
     * price, and the task takes the request id from it.
     */
    ServicePackageBean servicePakage;
    /**
     * Defaults to false when the extra is absent, which sends the detail request to the catalogue
     * endpoint.
     */
    private boolean isSigned;
    TextView tvContent, tvPrice, tvSignPeople;
    GetServiceDetailTask getServiceDetailTask;
    LinearLayout llProgram;
    LinearLayout llDiscount;
    TextView tvNoDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_servicedetail);
        servicePakage = (ServicePackageBean) getIntent().getSerializableExtra("service");
        isSigned = getIntent().getBooleanExtra("isSigned", false);
        // findView must run before setClick, because findActionBar inside findView sets the
        // actionBar that setClick titles.
        findView();
        setClick();
        // The task starts only after the views are bound, because its onPostExecute writes into
        // them.
        getServiceDetailTask = new GetServiceDetailTask();
        getServiceDetailTask.execute();
    }

    private void setClick() {
        actionBar.setTitle(servicePakage.getSpPackName());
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
    }

    private void addDiscountView(List<PriceBean> discountInfo) {
        // A null or empty list swaps the discount container for the "no discount" label, so only
        // one of the two is ever visible.
        if (discountInfo == null || discountInfo.size() < 1) {
            tvNoDiscount.setVisibility(View.VISIBLE);
            llDiscount.setVisibility(View.GONE);
            return;
        }
        llDiscount.setVisibility(View.VISIBLE);
        tvNoDiscount.setVisibility(View.GONE);
        // Each entry inflates one row, showing the type name followed by ": " and the amount
        // prefixed with ¥, appended to the container in list order.
        for (PriceBean pb : discountInfo) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_discount, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView price = (TextView) view.findViewById(R.id.price);
            name.setText(pb.discountTypeName + ": ");
            price.setText("¥" + pb.discountAmount);
            llDiscount.addView(view);
        }

    }

    @Override
    public void findView() {
        findActionBar();
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llProgram = (LinearLayout) findViewById(R.id.ll_program);
        tvSignPeople = (TextView) findViewById(R.id.tv_signPeople);
        llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        tvNoDiscount = (TextView) findViewById(R.id.tv_no_discount);
        String price = servicePakage.price;
        // An empty price is displayed as ¥0 rather than a bare currency sign.
        if (StringUtil.isEmpty(price)) {
            price = "0";
        }
        try {
            tvPrice.setText("¥" + price);
        } catch (Exception e) {
            tvPrice.setText("¥0.00");
        }
        if (servicePakage.getSuitableObject() != null) {
            // The suitable-object field is a comma-separated list of codes. Each code is mapped to
            // display text and the results are rejoined with commas, so "1,2" becomes text(1) +
            // "," + text(2) with no trailing comma.
            String[] ss = servicePakage.getSuitableObject().split(",");
            String s = "";
            for (int i = 0; i < ss.length; i++) {
                if (i == ss.length - 1) {
                    s = s + DictionariesUtil.getServicePackagePerson2Text(ss[i]);
                } else {
                    s = s + DictionariesUtil.getServicePackagePerson2Text(ss[i]) + ",";
                }
            }
            tvSignPeople.setText(s);
        }
    }

    private void setData(ServicePackageBean pb) {
        tvContent.setText(pb.getPackDesc());
        String price = "";
        // The passed-in price wins unless it is empty or "0". For example, a passed "0" and a
        // fetched "120" display ¥120.
        if (!StringUtil.isEmpty(servicePakage.price) && !servicePakage.price.equals("0")) {
            price = servicePakage.price;
        } else {
            price = pb.price;
        }
        if (StringUtil.isEmpty(price)) {
            price = "0";
        }
        try {
            tvPrice.setText("¥" + price);
        } catch (Exception e) {
            tvPrice.setText("¥0.00");
        }
        // The fetched bean supplies the discount list; null or empty shows the no-discount label.
        addDiscountView(pb.getDiscountList());
    }

    private void setProgram(List<ServiceProgramBean> pakages) {
        // A null or empty list returns before removeAllViews, so any views already in the
        // container stay as they are.
        if (pakages == null || pakages.size() == 0) {
            return;
        }
        llProgram.removeAllViews();
        int i = 0;
        for (ServiceProgramBean item : pakages) {
            i++;
            TextView nameview = new TextView(baseContext);
            nameview.setTextSize(14);
            // Items are numbered from 1 in list order, and a null name is replaced by a fixed
            // placeholder text.
            nameview.setText(i + "." + ((item.serviceName == null) ? "服务项目名为空" : item.serviceName));
            TextView descview = new TextView(baseContext);
            descview.setTextSize(14);
            descview.setText(item.serviceDesc == null ? "" : item.serviceDesc);
            TextView numberview = new TextView(baseContext);
            numberview.setTextSize(14);
            numberview.setText("年服务次数: " + item.times);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each item adds three text views: the name, the description and the yearly count. The
            // bottom margin of 10 on the count view is the only gap separating one item from the
            // next.
            params.setMargins(0, 0, 0, 10);
            numberview.setLayoutParams(params);
            llProgram.addView(nameview);
            llProgram.addView(descview);
            llProgram.addView(numberview);
        }
    }

    /**
     * Loads the full package detail off the UI thread and applies it in onPostExecute. It reads
     * the outer servicePakage and isSigned fields.
     */
    private class GetServiceDetailTask extends AsyncTask<Void, Void, ResultModel<ServicePackageBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServicePackageBean> doInBackground(Void... params) {
            ResultModel<ServicePackageBean> result;
            // Both endpoints take a single Long id in the parameter list and parse the response
            // into a ServicePackageBean.
            if (isSigned) {
                List<Object> pidparams = new ArrayList<>();
                pidparams.add(Long.valueOf(servicePakage.signPackId));
                result = HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignResidentPackService", "signResidentPackDetail", pidparams);
            } else {
                List<Object> pidparams = new ArrayList<>();
                pidparams.add(Long.valueOf(servicePakage.getSpPackId()));
                result = HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackDetail", pidparams);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePackageBean> result) {
            super.onPostExecute(result);
            List<ServiceProgramBean> pakages = new ArrayList<>();
            // Only status 1 with non-null data is applied. Any other result shows the result's own
            // toast.
            if (result.statue == 1 && result.data != null) {
                if (result.data.getItemList() != null && result.data.getItemList().size() > 0) {
                    pakages = result.data.getItemList();
                }
                setData(result.data);
            } else {
                result.showToast(baseContext);
            }
            // On failure, or when the item list is null or empty, an empty list is passed, and
            // setProgram then returns without touching the container.
            setProgram(pakages);
        }
    }
}
