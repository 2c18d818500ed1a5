/*
 * Shows one service execution record and lets the user open the evaluation screen for it. onCreate
 * calls findView, which reads the record id and a type flag from the launching intent and hides
 * the evaluate button when the type is "2". It then starts GetTask, which queries the record in
 * the background and hands the result to setData on the main thread. setData fills the text
 * fields, wires the button to ServiceEvaluateActivity and lays out attachment thumbnails three to
 * a row; tapping a thumbnail opens a full-screen viewer through showBigImage. A receiver
 * registered in onCreate and removed in onDestroy closes this screen when the refresh broadcast
 * arrives, and ServiceEvaluateActivity sends that broadcast after a successful save.
 */
package com.dallavan.hcn.pub.activity.servicerecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordExeList;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务记录
 */
public class ServiceDetailActivity extends BaseActivity {

	/**
	 * Record id from the "Key1" extra; it is the only query parameter and is passed on to the
	 * evaluation screen as "Key2".
	 */
	String exeId;
	/**
	 * Flag from the "Key2" extra; only the value "2" hides the evaluate button.
	 */
	String type;
	GetTask task;

    /**
     * Attachments of the loaded record, stored by setData before thumbnails are built and read
     * again by showBigImage.
     */
    List<AttchmentVo> attas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		// findView must run before the task starts, because it sets exeId, which doInBackground
		// reads.
		findView();
		task = new GetTask();
		task.execute();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.activity.servicerecord.refresh");
        // The registration is paired with unregisterReceiver in onDestroy for the lifetime of the
        // activity.
        registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The evaluation screen broadcasts this action after a successful save, so the detail
			// screen behind it closes as well.
			if (intent.getAction().equals(
					"com.dallavan.hcn.pub.activity.servicerecord.refresh")) {
				finish();
			}
		}
	};
	/**
	 * bean is final so the evaluate button's click listener can capture it and pass it on whole.
	 */
	private void setData(final ServiceRecordExeList bean) {
		if (bean!=null) {
			setText(R.id.service_term, bean.serviceName);
			setText(R.id.service_package, bean.spPackName);
			setText(R.id.service_people, bean.personName);
			setText(R.id.service_provide, bean.exeUserName);
			setText(R.id.service_address, bean.exeAddr);
			// length() > 9 means at least ten characters, so substring(0, 10) cannot go out of
			// range. A 19-character value shows its first 10 characters, and an 8-character value
			// is shown unchanged.
			if (bean.exeDt!=null) {
				setText(R.id.service_time,
						bean.exeDt.length() > 9 ? bean.exeDt.substring(0, 10)
								: bean.exeDt);
			}
			// Only exeWay == 1 selects the first label; every other value gets the second.
			setText(R.id.service_way, bean.exeWay==1? "上门服务" : "电话服务");
			setText(R.id.service_detail, bean.exeDesc);
			// Only the button's text and click action are set here; its visibility was already
			// decided in findView.
			setText(R.id.submit, "评价").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Key1", bean);
					bundle.putString("Key2", exeId);
					IntentHelper.openClass(ServiceDetailActivity.this, ServiceEvaluateActivity.class, bundle);
				}
			});


            // With no attachments the method returns before the image layout is made visible.
            if (bean.attas==null || StringUtils.isEmpty(bean.attas))
                return;

            attas = bean.attas;

            LinearLineWrapLayout imageLayout = (LinearLineWrapLayout) $(R.id.imageLayout);
            VISIBLE(imageLayout);
            int padding = DensityUtil.dip2px(mContext, 5);
            int w = AppApplication.getWidthPixels();
            // Cell size is the screen width minus four 5dp gaps, split in three. For example, 1080
            // px and a 15 px padding give (1080 - 60) / 3 = 340 px square cells.
            w = (w - padding * 4) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);

            for (int i = 0; i < attas.size(); i++) {
                ImageView image = new ImageView(mContext);
                image.setPadding(padding, padding, padding, padding);
                image.setLayoutParams(params);
                // The tag holds the list index, so one listener shape can recover which thumbnail
                // was tapped.
                image.setTag(i);
                imageLayout.addView(image);
                // showBigImage builds the same prefix-plus-file-id URLs in the same order, so the
                // viewer index matches the thumbnail index.
                String url = "https://server.example/hcn-web/upload/"+attas.get(i).attaFileId;
                BitmapUtil.showNetWorkImage(mContext, image, url, R.drawable.pic);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = (int) v.getTag();
                        showBigImage(position);
                    }
                });
            }
        }
	}

    /**
     * Full image URLs, built on the first tap and reused on later taps.
     */
    String[] paths;
    private void showBigImage(int pos) {
        if (paths ==null){
            paths = new String[]{};
            List<String> list = new ArrayList<String>();
            if (!com.ralvomex.xlibs.utils.StringUtils.isEmpty(attas)) {
                for (AttchmentVo a : attas) {
                    String path = "https://server.example/hcn-web/upload/" + a.attaFileId;
                    list.add(path);
                }
                paths = list.toArray(paths);
            }
        }

        final Intent intent = new Intent(baseContext, ImageActivity.class);
        // More than one path is sent as an array under "key1", and a single path is sent as a
        // plain string. "key3" carries the tapped index.
        if (paths.length>1)
            intent.putExtra("key1", paths);
        else
            intent.putExtra("key1", ( paths[0]));
        intent.putExtra("key3", pos);
        startActivity(intent);
    }

    @Override
	public void findView() {
		setTitle("服务详情", false);
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		// Expects the launching intent to carry an extras bundle holding both keys.
		exeId = getIntent().getExtras().getString("Key1");
		type = getIntent().getExtras().getString("Key2");
		if ("2".equals(type)) {
			setText(R.id.submit, "评价").setVisibility(View.GONE);
		} else {
			setText(R.id.submit, "评价").setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class GetTask extends
			AsyncTask<Integer, Void, ResultModel<ServiceRecordExeList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ServiceRecordExeList> doInBackground(
				Integer... params) {
			ArrayList<Object> list = new ArrayList<>();
			list.add(exeId);
			return HttpApi2.parserData(ServiceRecordExeList.class,
					"*.jsonRequest", "pcn.pcnServiceExecService",
					"queryByExecId", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ServiceRecordExeList> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// Four outcomes: a null result shows a request-failed toast; a status other than 1
			// shows the result's own message; status 1 with null data shows a no-data toast;
			// otherwise the data is displayed.
			if (result != null) {
				if (result.statue == 1) {
					final ServiceRecordExeList serviceRecordBean = result.data;
					if (serviceRecordBean != null) {
						setData(serviceRecordBean);
					} else {
						Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
