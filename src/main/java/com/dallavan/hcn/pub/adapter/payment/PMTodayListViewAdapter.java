/*
 * Binds a list of paid fee records to list rows, keeping one inflated row view per position and
 * rebinding it on every getView call. Each row shows the fee's text fields, a status image chosen
 * from executeFlag, a barcode drawn after layout, and buttons whose targets depend on feeTypeCode:
 * hospital navigation, a report list, or a medicine detail screen. Records come from the
 * constructor or setList and are read by position both while binding and later inside click
 * handlers. The hospital value given to the constructor is shared by every row. Barcode taps go to
 * the OnClickShowDialog listener, which must be set with setOnClickShowDialog before any barcode
 * is tapped.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalNavigationActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMMedicineDetailActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportListAcitivity;
import com.dallavan.hcn.pub.activity.my.card.CardCodePreViewDialog;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMTodayListViewAdapter extends BaseAdapter {
    /**
     * Row views keyed by list position. Each position gets its own inflated view, which later
     * getView calls for that position reuse, so the convertView offered by the ListView is not
     * used. Entries are only added, never removed, including by setList.
     */
    private Map<Integer, View> mapView;
    private Context mContext;
    private List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos;
    /**
     * Screen label checked in the medicine list click handler to choose an analytics event name.
     * Null or any other value sends no event.
     */
    private String sType;
    /**
     * Hospital shown for every row. Its fields are copied into the navigation target and passed as
     * a whole to the report list.
     */
    private HosVo hosVo;
    /**
     * Last non-zero barcode image size that was measured, shared by all rows. A row whose
     * ImageView still reports width 0 reuses the size from an earlier row; both values start at 0.
     */
    private int width, height;
    private ListView lv_listview;
    private CardCodePreViewDialog dialog;

    private int lastPosition = 0;

    public PMTodayListViewAdapter(Context context, List<PMGetAlreadyPayListVo> pmGetAlreadyPayListVos, String sType, HosVo hosVo,ListView listview) {
        mContext = context;
        this.mPmGetAlreadyPayListVos = pmGetAlreadyPayListVos;
        this.sType = sType;
        this.hosVo = hosVo;
        this.lv_listview = listview;
        mapView = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mPmGetAlreadyPayListVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPmGetAlreadyPayListVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;

        // Views are cached per position
        if (mapView.get(position) == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params declared on the root of
            // item_pm_today are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pm_today, null);

            holder.iv_barcodes = (ImageView) view.findViewById(R.id.iv_barcodes);
            holder.iv_take_medicine = (ImageView) view.findViewById(R.id.iv_take_medicine);
            holder.tv_medicinelist = (Button) view.findViewById(R.id.tv_medicinelist);
            holder.rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);

            holder.rl_navigation0 = (RelativeLayout) view.findViewById(R.id.rl_navigation0);
            holder.rl_navigation1 = (RelativeLayout) view.findViewById(R.id.rl_navigation1);
            holder.tv_navigation0 = (Button) view.findViewById(R.id.tv_navigation0);
            holder.tv_navigation1 = (Button) view.findViewById(R.id.tv_navigation1);

            holder.tv_receipt_num = (TextView) view.findViewById(R.id.tv_receipt_num);
            holder.tv_charge_project_type = (TextView) view.findViewById(R.id.tv_charge_project_type);
            holder.tv_money_num = (TextView) view.findViewById(R.id.tv_money_num);
            holder.tv_remark_explain = (TextView) view.findViewById(R.id.tv_remark_explain);
            holder.tv_payee = (TextView) view.findViewById(R.id.tv_payee);
            holder.tv_ymd = (TextView) view.findViewById(R.id.tv_ymd);
            holder.tv_doc_num = (TextView) view.findViewById(R.id.tv_doc_num);
            holder.rl_barcode = (RelativeLayout) view.findViewById(R.id.rl_barcode);
            holder.rl_takeme_dicine = (RelativeLayout) view.findViewById(R.id.rl_takeme_dicine);
            holder.ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);

            // The holder is stored as the tag so the cached branch can get the child views back
            // without searching again.
            view.setTag(holder);
            mapView.put(position, view);
        } else {
            view = mapView.get(position);
            holder = (ViewHolder) view.getTag();
        }


        // Text is set on every call because a cached view may still show older data for this
        // position, for example after setList.
        holder.tv_doc_num.setText(mPmGetAlreadyPayListVos.get(position).feeNo);
        holder.tv_receipt_num.setText(mPmGetAlreadyPayListVos.get(position).invoiceNo);
        holder.tv_charge_project_type.setText(mPmGetAlreadyPayListVos.get(position).feeType);
        holder.tv_money_num.setText(mPmGetAlreadyPayListVos.get(position).totalFee);
        holder.tv_remark_explain.setText(mPmGetAlreadyPayListVos.get(position).feeDesc);
        holder.tv_ymd.setText(mPmGetAlreadyPayListVos.get(position).feeDate);
        holder.tv_payee.setText(mPmGetAlreadyPayListVos.get(position).tollCollectorName);

        //执行状态：1 已执行 3 已退款 4 已取消
        if ("1".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {//已执行
            // Codes 21, 22 and 23 get the take-medicine image and all other executed codes get the
            // executed image. For flags 3 and 4 only the image changes, and the container keeps
            // whatever visibility it already has.
            if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("21") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("22") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("23")) {
                holder.iv_take_medicine.setImageResource(R.drawable.pm_take_medicine);
            } else {
                holder.iv_take_medicine.setImageResource(R.drawable.pm_execute);
            }
            holder.rl_takeme_dicine.setVisibility(View.VISIBLE);
        } else if ("3".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            holder.iv_take_medicine.setImageResource(R.drawable.refund);
        } else if ("4".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            holder.iv_take_medicine.setImageResource(R.drawable.cancel);
        } else {
            holder.rl_takeme_dicine.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind. It captures position, so a tap reports the
        // record at that position in the list that is current at tap time. It calls
        // onClickShowDialog directly, so that listener must already be set.
        holder.iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShowDialog.onClickShowDialog(mPmGetAlreadyPayListVos.get(position).barCode, mPmGetAlreadyPayListVos.get(position).patientName, mPmGetAlreadyPayListVos.get(position).sex, mPmGetAlreadyPayListVos.get(position).age);
            }
        });

        // Posting to the view's queue defers drawing until after layout, when the ImageView has a
        // measured size. The bounds check covers the list having shrunk between posting and
        // running.
        holder.iv_barcodes.post(new Runnable() {
            @Override
            public void run() {
                if (mPmGetAlreadyPayListVos != null && mPmGetAlreadyPayListVos.size() > position) {
                    // A width of 0 means the view is not laid out yet. In that case the shared
                    // size from an earlier row is used, which is still 0 by 0 if no row has been
                    // measured.
                    if (holder.iv_barcodes.getWidth() != 0) {
                        width = holder.iv_barcodes.getWidth();
                        height = holder.iv_barcodes.getHeight();
                    }
                    // A new barcode bitmap is generated on every bind, including rebinds of a
                    // cached view.
                    Bitmap bitmap = GenerateBarcodes.creatBarcode(mContext, mPmGetAlreadyPayListVos.get(position).barCode, width, height, true);
                    holder.iv_barcodes.setImageBitmap(bitmap);
                }
            }
        });

        // Codes 21, 22, 23, 41 and 31 show rl_navigation0, which holds a navigation button plus a
        // second button whose label and target depend on the code. Every other code shows only
        // rl_navigation1 with a single navigation button. For example, "31" gets 报告查询 opening test
        // reports, and "22" gets 药品清单.
        if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("21") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("23") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("22") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("41") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("31")) {
            holder.rl_navigation1.setVisibility(View.GONE);
            holder.rl_navigation0.setVisibility(View.VISIBLE);

            holder.tv_navigation0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the navigation target from hosVo's id, name, nature, level, address
                    // and coordinates and sends it under the key "vo". The else branch below
                    // repeats the same copy.
                    Intent intent = new Intent(mContext, HospitalNavigationActivity.class);
                    HospitalDetailVo vo = new HospitalDetailVo();
                    vo.orgId = hosVo.orgId;
                    vo.fullName = hosVo.fullName;
                    vo.nature = hosVo.nature;
                    vo.level = hosVo.level;
                    vo.address = hosVo.address;
                    vo.latitude = hosVo.latitude;
                    vo.longitude = hosVo.longitude;
                    intent.putExtra("vo", vo);
                    mContext.startActivity(intent);
                }
            });

            // Code 31 opens the report list for laboratory test reports (type 检验报告, reportIndex
            // "2"), passing this record's barCode as "num".
            if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("31")) {
                holder.tv_medicinelist.setText("报告查询");
                holder.tv_medicinelist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ReportListAcitivity.class);
                        intent.putExtra("hospitalVo", hosVo);
                        // Sends the selected family member's name when one is selected, otherwise
                        // the logged-in user's name.
                        if (AppApplication.selectFamilyVo != null) {
                            intent.putExtra("name", AppApplication.selectFamilyVo.personName);
                        } else {
                            intent.putExtra("name", AppApplication.userInfoVo.personName);
                        }
                        intent.putExtra("type", "检验报告");
                        intent.putExtra("reportIndex", "2");
                        intent.putExtra("hospital", hosVo.fullName);
                        intent.putExtra("num", mPmGetAlreadyPayListVos.get(position).barCode);
                        mContext.startActivity(intent);
                    }
                });
            } else if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("41")) {
                holder.tv_medicinelist.setText("报告查询");
                holder.tv_medicinelist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ReportListAcitivity.class);
                        intent.putExtra("hospitalVo", hosVo);
                        if (AppApplication.selectFamilyVo != null) {
                            intent.putExtra("name", AppApplication.selectFamilyVo.personName);
                        } else {
                            intent.putExtra("name", AppApplication.userInfoVo.personName);
                        }
                        intent.putExtra("type", "检查报告");
                        intent.putExtra("reportIndex", "1");
                        intent.putExtra("hospital", hosVo.fullName);
                        intent.putExtra("num", mPmGetAlreadyPayListVos.get(position).barCode);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Only codes 21, 22 and 23 reach this branch and open the medicine detail screen.
                holder.tv_medicinelist.setText("药品清单");
                holder.tv_medicinelist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each of the three known screen labels sends its own analytics event
                        // before navigating. An unknown or null label skips the event but still
                        // navigates.
                        if (sType != null) {
                            if (sType.equals("今日支付记录")) {
                                MobclickAgent.onEvent(mContext, "diagPayTodayDetail");
                            } else if (sType.equals("未执行记录")) {
                                MobclickAgent.onEvent(mContext, "diagPayUnExecuteDetail");
                            } else if (sType.equals("历史记录")) {
                                MobclickAgent.onEvent(mContext, "diagPayHistoryDetail");
                            }
                        }
                        Intent intent = new Intent(mContext, PMMedicineDetailActivity.class);
                        // The detail screen receives the hospital id plus the patient id, fee type
                        // code and fee number that identify this fee.
                        String pid = mPmGetAlreadyPayListVos.get(position).patientId;
                        String feeTypeCode = mPmGetAlreadyPayListVos.get(position).feeTypeCode;
                        String feeNo = mPmGetAlreadyPayListVos.get(position).feeNo;
                        intent.putExtra("hospitalId", hosVo.orgId);
                        intent.putExtra("patientId", pid);
                        intent.putExtra("feeTypeCode", feeTypeCode);
                        intent.putExtra("feeNo", feeNo);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            holder.rl_navigation1.setVisibility(View.VISIBLE);
            holder.rl_navigation0.setVisibility(View.GONE);

            holder.tv_navigation1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HospitalNavigationActivity.class);
                    HospitalDetailVo vo = new HospitalDetailVo();
                    vo.orgId = hosVo.orgId;
                    vo.fullName = hosVo.fullName;
                    vo.nature = hosVo.nature;
                    vo.level = hosVo.level;
                    vo.address = hosVo.address;
                    vo.latitude = hosVo.latitude;
                    vo.longitude = hosVo.longitude;
                    intent.putExtra("vo", vo);
                    mContext.startActivity(intent);
                }
            });
        }

        // Cleared first because a cached view keeps the guide rows added on its previous bind.
        // Without this, rows would pile up on every redraw.
        holder.ll_remark.removeAllViews();
        // A null or empty guides list leaves the remark area empty. Otherwise each guide adds one
        // row showing its item name and address.
        if (mPmGetAlreadyPayListVos.get(position).guides != null && mPmGetAlreadyPayListVos.get(position).guides.size() > 0) {
            for (int j = 0; j < mPmGetAlreadyPayListVos.get(position).guides.size(); j++) {
                View tempView = LayoutInflater.from(mContext).inflate(R.layout.view_remark, null);
                TextView tv_1 = (TextView) tempView.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) tempView.findViewById(R.id.tv_2);
                tv_1.setText(mPmGetAlreadyPayListVos.get(position).guides.get(j).itemName);
                tv_2.setText(mPmGetAlreadyPayListVos.get(position).guides.get(j).address);
                holder.ll_remark.addView(tempView);
            }
        }
        return view;
    }

    /**
     * Replaces only the list reference. Cached row views stay keyed by position and are rebound
     * from the new list when the ListView next asks for them, for example after
     * notifyDataSetChanged.
     */
    public void setList(List<PMGetAlreadyPayListVo> payListVo) {
        mPmGetAlreadyPayListVos = payListVo;
    }

    /**
     * Child views looked up once per inflated row and kept in the row's tag.
     */
    public class ViewHolder {
        public ImageView iv_take_medicine;
        public RelativeLayout rl_detail;

        public RelativeLayout rl_navigation0;
        public RelativeLayout rl_navigation1;
        public Button tv_navigation0;
        public Button tv_navigation1;

        public TextView tv_receipt_num;
        public TextView tv_charge_project_type;
        public TextView tv_money_num;
        public TextView tv_remark_explain;
        public TextView tv_payee;
        public TextView tv_ymd;
        public TextView tv_doc_num;
        public RelativeLayout rl_takeme_dicine;
        public RelativeLayout rl_barcode;
        public ImageView iv_barcodes;
        public Button tv_medicinelist;
        public LinearLayout ll_remark;
    }

    /**
     * Listener that receives every barcode tap from any row.
     */
    private OnClickShowDialog onClickShowDialog;

    public void setOnClickShowDialog(OnClickShowDialog onClickShowDialog) {
        this.onClickShowDialog = onClickShowDialog;
    }

    /**
     * Receives the tapped record's raw barCode string and the patient's name, sex and age.
     */
    public interface OnClickShowDialog {
        void onClickShowDialog(String content, String name, String sex, String age);
    }
}
