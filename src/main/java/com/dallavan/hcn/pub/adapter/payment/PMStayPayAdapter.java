/*
 * Builds a fixed three-row list. Each row has a parent checkbox above three child lines, and each
 * child line has its own checkbox. getView inflates each row once, caches it and wires
 * MyOnClickListener instances to its views. setStatus arms, and setSelectOrCancle applies, a
 * check-all or clear-all across every row built so far. Tapping a child's text or middle area
 * opens PMPayDetailActivity, and unchecking a child reports through OnClickChildItemListener,
 * which must be set before any child box or money label is tapped.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.hcn.pub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PMStayPayAdapter extends BaseAdapter {

    private Context mContext;
    private boolean mStatus;

    private OnClickChildItemListener mOnClickChildItemListener;

    /**
     * Both call sites pass isChecked() only after it has turned false, so the argument always
     * arrives as false.
     */
    public interface OnClickChildItemListener {
        void showOrHide(boolean b);
    }

    public void setOnClickChildItemListener(OnClickChildItemListener onClickChildItemListener) {
        mOnClickChildItemListener = onClickChildItemListener;
    }

    public PMStayPayAdapter(Context context, int i) {
        mContext = context;
        listViewHolder = new ArrayList<>();
    }

    private List<View> listViewHolder;
    private SparseArray<View> mRows = new SparseArray<>();
    /**
     * The row count is fixed at 3 and getItem returns null, so each row is built from the layout
     * alone, not from a data list.
     */
    private int count = 3;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each position's row is inflated once and kept; convertView is ignored, so each row gets
        // three child lines and its own listeners.
        View view = mRows.get(position);
        if (view != null) {
            // While the flag is armed, every rebind of a cached row re-checks all boxes in all
            // stored rows.
            if (mStatus) {
                setSelectOrCancle(mStatus);
            }
            return view;
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.item_pm_staypay, null);

        LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        CheckBox cb_box  = (CheckBox) view.findViewById(R.id.cb_checkbox);
        final TextView tv_take_or_not = (TextView) view.findViewById(R.id.tv_take_or_not);


        for (int i = 0;i < 3 ;i++){
          final  LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_pm_childstaypay,null);
            ll_item.addView(linearLayout);
            CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.cb_checkbox_child);
            TextView tvDes = (TextView) linearLayout.findViewById(R.id.tv_text);
            // The text and middle-area listeners need no checkbox, because their case only opens
            // the detail screen; the money label and the child box get the child checkbox they
            // toggle or read.
            tvDes.setOnClickListener(new MyOnClickListener());

            linearLayout.findViewById(R.id.v_middle).setOnClickListener(new MyOnClickListener());
            TextView tv_money = (TextView) linearLayout.findViewById(R.id.tv_money);
            tv_money.setOnClickListener(new MyOnClickListener(checkBox));

            checkBox.setOnClickListener(new MyOnClickListener(checkBox));

            // The tag is the child index, then "a", then the row position, so child 1 of row 2
            // gets "1a2", which the click handler logs.
            linearLayout.findViewById(R.id.v_middle).setTag(i + "a" + position);
            if (i==2){
                linearLayout.findViewById(R.id.v_bottom).setVisibility(View.INVISIBLE);
            }
        }
        // Both parent views get the parent box and the child container, so the handler can copy
        // the parent's state onto every child.
        tv_take_or_not.setOnClickListener(new MyOnClickListener(cb_box,ll_item));
        cb_box.setOnClickListener(new MyOnClickListener(cb_box,ll_item));

        // Each built row is kept so setSelectOrCancle can reach it later; rows are never removed,
        // and each position is built only once.
        listViewHolder.add(view);
        mRows.put(position, view);
        if(mStatus){
            setSelectOrCancle(mStatus);
        }
        return view;
    }

    /**
     * Only arms the flag; nothing is checked until setSelectOrCancle runs or getView binds a row.
     */
    public void setStatus(boolean ststus) {
        mStatus = ststus;
    }

    /**
     * Sets the parent box and every child box under ll_item to flag, for each stored row; rows not
     * yet built are missed until getView builds them with the flag armed.
     */
    public void setSelectOrCancle(boolean flag){
        for (int i = 0;i < listViewHolder.size();i++){
            ((CheckBox)listViewHolder.get(i).findViewById(R.id.cb_checkbox)).setChecked(flag);
            for (int  j = 0;j < ((LinearLayout) listViewHolder.get(i).findViewById(R.id.ll_item)).getChildCount();j++){
                ((CheckBox)((LinearLayout) listViewHolder.get(i).findViewById(R.id.ll_item)).getChildAt(j).findViewById(R.id.cb_checkbox_child)).setChecked(flag);
            }
        }
    }

    /**
     * These are single adapter fields, so the listeners of every row share them.
     */
    private boolean cbFlagP = true,cbFlagC =true;

    /**
     * Which fields are set depends on the constructor used, and each case reads only the fields
     * its views were given.
     */
    public class MyOnClickListener implements View.OnClickListener{

        private CheckBox mCB;
        private LinearLayout mLL;

        public MyOnClickListener(CheckBox cb, LinearLayout onClickListener) {
            mCB = cb;
            mLL = onClickListener;
        }

        public MyOnClickListener(CheckBox checkBox) {
            mCB =checkBox;
        }

        public MyOnClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_text:
                case R.id.v_middle:
                    Intent intent = new Intent(mContext, PMPayDetailActivity.class);
                    mContext.startActivity(intent);
                    LogUtil.d("ASDF",(String)v.getTag());
                    break;
                case R.id.tv_money:
                    mCB.setChecked(!mCB.isChecked());
                    // Each money tap toggles its own checkbox; cbFlagC is still flipped but no
                    // longer decides the checkbox state.
                    cbFlagC = cbFlagC ? false : true;

                    if (!mCB.isChecked()) {
                        mOnClickChildItemListener.showOrHide(mCB.isChecked());//是否没有选上一级的child
                    }
                    break;
                case R.id.tv_take_or_not:
                    // cbFlagP starts true, so the first label tap checks the parent and the next
                    // unchecks it, alternating; with no break, control falls into the cb_checkbox
                    // case and the children follow the parent.
                    mCB.setChecked(cbFlagP);
                    cbFlagP = cbFlagP ? false : true;
                case R.id.cb_checkbox:
                    for (int i = 0;i < mLL.getChildCount();i++){
                        ((CheckBox)mLL.getChildAt(i).findViewById(R.id.cb_checkbox_child)).setChecked(mCB.isChecked());
                    }
                    break;
                case R.id.cb_checkbox_child:
                    if (!mCB.isChecked()) {
                        mOnClickChildItemListener.showOrHide(mCB.isChecked());//是否没有选上一级的child
                    }
                    break;
            }
        }
    }
}
