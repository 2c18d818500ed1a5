/*
 * Binds each RecipeMedicineVo into a row, with ypmc followed by sl and dw in one spanned line, gg
 * in tv_dosage, and yf and pc joined by a comma in tv_usage.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.RecipeMedicineVo;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.List;

public class RecipeDetailAdapter extends CommonAdapter<RecipeMedicineVo> {
    Context mcontext;

    public RecipeDetailAdapter(Context context, int layoutId, List<RecipeMedicineVo> datas) {
        super(layoutId, datas);
        this.mcontext=context;
    }

    @Override
    protected void convert(ViewHolder holder, RecipeMedicineVo recipeMedicineVo, int position) {
        TextView tv_medicine_name = holder.getView(R.id.tv_medicine_name);
        TextView dept_name = holder.getView(R.id.dept_name);
        TextView tv_dosage = holder.getView(R.id.tv_dosage);
        TextView tv_usage = holder.getView(R.id.tv_usage);
        TextView tv_illustrate = holder.getView(R.id.tv_illustrate);
        // With sl 2, the appended segment reads "  x2 " followed by dw; the foreground colour call
        // comes right after that segment in the chain.
        tv_medicine_name.setText(new SpanUtils()
                .append(recipeMedicineVo.ypmc)
                .append("  x" + recipeMedicineVo.sl + " "+recipeMedicineVo.dw)
                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                .create());
        tv_dosage.setText(recipeMedicineVo.gg);
        // yf and pc are joined with a comma and a space, so yf "A" and pc "B" show as "A, B".
        tv_usage.setText(recipeMedicineVo.yf + ", " + recipeMedicineVo.pc);
    }
}
