/*
 * Shows the current user's list of relatives and friends, loaded from the server, and lets the
 * user add one (through a form screen or a camera capture screen), edit one by tapping it, or
 * delete one after a confirm dialog. loadData fills LSeaRecordFAdapter and stores the entry count
 * in lenth. Both add buttons check lenth against a cap of 10, and the delete callback decrements
 * it. Add and edit screens return with request code 3 and, like the refresh broadcast, trigger a
 * full reload. A per-user preference decides whether the member-count banner rl_2 appears; closing
 * the banner stores "0" so it stays hidden.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.LSeaPreferences;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaRecordFVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.friends.LSeaRecordFAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class LSeaRecordFActivity extends LSeaActionBarActivity {

    /**
     * Pending list request; kept so onDestroy can cancel it.
     */
    private LSeaLocalDataTask			task			= null;
    /**
     * Pending delete request, also cancelled in onDestroy.
     */
    private LSeaLocalDataTask			delTask			= null;
    private LSeaRecordFAdapter			adapter;
    private ListView					lv_1;
    private RelativeLayout				rl_1, rl_2;
    private LSeaPreferences				lSeaPreferences	= null;
    /**
     * Banner flag read from preferences under the user's idPern key; null or any value other than
     * "0" means the banner may be shown.
     */
    private String						isShow			= null;
    private TextView					tv_number;
    private ImageView					iv_close;
    /**
     * Number of entries from the last load, adjusted by deletes. It starts at -1, so the add
     * buttons pass the cap check before the first load finishes.
     */
    private int							lenth			= -1;
    /**
     * Any component sending "com.selsalor.saber.refresh" makes this screen reload the list from the
     * server.
     */
    BroadcastReceiver					broadcastReceiver=new BroadcastReceiver() {
                                                               @Override public void onReceive(Context context, Intent intent) {
                                                                   // 接收到行为后的操作
                                                                   if(intent.getAction().equals("com.selsalor.saber.refresh")) {
                                                                       loadData();                                                                   }

                                                               }
                                                           };

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for analytics is paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("AI_Record_friends");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Record_friends");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友列表");
        iv_title_right2.setImageResource(R.mipmap.lsea_right_add);
        iv_title_right.setImageResource(R.mipmap.lsea_scanning);
        setContentView(R.layout.activity_lsea_record_f);
    }

    @Override
    protected void findViews() {
        lv_1 = (ListView) findViewById(R.id.lv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_number = (TextView) findViewById(R.id.tv_number);
        // The banner stays hidden until a load result lets setIsShow decide.
        rl_2.setVisibility(View.GONE);
    }

    @Override
    protected void addListener() {
        iv_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cap check: with lenth 10 the toast explains the limit; with lenth 9 the scan
                // screen opens after the permission request.
                if (lenth >= 10) {
                    showToast("最多只能添加10位亲友");
                } else {
                    takePhoto();
                }

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_2.setVisibility(View.GONE);
                // Storing "0" under this user's idPern hides the banner on later visits, because
                // logicData reads the value back into isShow.
                lSeaPreferences.setStringData(LseaOftenData.getInstance().getUserVo().idPern, "0");

            }
        });
        iv_title_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lenth >= 10) {
                    showToast("最多只能添加10位亲友");
                } else {
                    // Request code 3 is shared with the edit screen, so onActivityResult handles
                    // both the same way.
                    openActivityForResult(LSeaAddFActivity.class, 3);

                }
            }
        });
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the selected entry's fields into the bundle so the edit screen gets the
                // relation id, person id, role code and name, and status flag.
                LSeaRecordFVo vo = (LSeaRecordFVo) adapter.getItem(position);
                Bundle b = new Bundle();
                b.putString("idPernrl", vo.getIdPernrl());
                b.putString("idPern", vo.getIdPern());
                b.putString("sdPernlkrole", vo.getSdPernlkrole());
                b.putString("nmPernlkrole", vo.getNmPernlkrole());
                b.putInt("fgIdtstatus", vo.getFgIdtstatus());
                openActivityForResult(LSeaModifyFActivity.class, 3, b);
            }
        });
    }

    @Override
    protected void logicData() {
        // Must exist before the close listener runs, because that listener writes through it.
        lSeaPreferences = new LSeaPreferences(baseContext);
        // Read once per creation, so a banner closed on this screen takes effect through the field
        // only after the screen is created again.
        isShow = lSeaPreferences.getStringData(LseaOftenData.getInstance().getUserVo().idPern);
        // The adapter's listener callback opens the delete confirmation for the given entry.
        adapter = new LSeaRecordFAdapter(this, new LSeaRecordFAdapter.FriendListener() {
            @Override
            public void listener(LSeaRecordFVo vo) {
                showDialog(vo);
            }
        });
        // Relies on findViews having already assigned lv_1.
        lv_1.setAdapter(adapter);
        loadData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selsalor.saber.refresh");
        // Registered here and unregistered in onDestroy, so refresh broadcasts reach this screen
        // for its whole lifetime.
        registerReceiver(broadcastReceiver, intentFilter);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from add or edit (code 3) that report RESULT_OK trigger a reload; a
        // cancelled screen leaves the list as it is.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels both network tasks so their callbacks do not touch views after the screen is
        // gone.
        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(delTask);
        if(broadcastReceiver != null){
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Shows the banner with the given count unless the stored flag is "0". For example, when
     * isShow is null and lenth is 4, the banner becomes visible with 4 members.
     */
    private void setIsShow(int lenth) {
        if (isShow == null) {
            rl_2.setVisibility(View.VISIBLE);
            tv_number.setText("您目前已添加" + (lenth) + "成员，最多可添加10位成员");
        } else if (!isShow.equals("0")) {
            rl_2.setVisibility(View.VISIBLE);
            tv_number.setText("您目前已添加" + (lenth) + "成员，最多可添加10位成员");
        }

    }

    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // Asks for camera and storage permission together; the capture screen opens only when the
        // combined result is true, otherwise a toast asks the user to enable them by hand.
        mRxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            openActivity(LSeaCaptureActivity.class);} else {
                            showToast("权限被拒绝，请手动开启权限");
                        }
                    }
                });
    }

    /**
     * 提示用户是是否删除
     */
    private void showDialog(final LSeaRecordFVo vo) {
        // Uses the screen's context and calls delListData only on the positive button; the
        // negative button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
        builder.setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                delListData(vo);
            }

        }).setNegativeButton("取消", null).setNeutralButton("", null);
        builder.show();
    }

    /**
     * @param vo
     *
     *            联系人删除
     */
    private void delListData(final LSeaRecordFVo vo) {
        // The delete URL carries the relation id from getIdPernrl and an empty JSON object as its
        // data parameter.
        String url = LSeaNetUrl.getInstance().getDelFriend(vo.getIdPernrl()) + "&data=" + "{}";
        delTask = new LSeaLocalDataTask("delete", new LSeaNetListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String code, String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject obj = object.getJSONObject("data");
                    // Success is read from data.isDelete in the response. A missing key or
                    // malformed JSON goes to the catch block and shows the failure toast.
                    if (obj.getBoolean("isDelete")) {
                        // Keeps the cap count and the banner text in step without a reload; for
                        // example, 5 entries become 4.
                        lenth = lenth - 1;
                        tv_number.setText("您目前已添加" + (lenth) + "成员，最多可添加10位成员");
                        showToast("删除成功");
                        adapter.removeDataFromAdapter(vo);
                        // When the last entry is removed, the empty view rl_1 is shown.
                        if (adapter.getCount() == 0) {
                            rl_1.setVisibility(View.VISIBLE);
                        }

                    } else {
                        showToast("删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除失败");
                }

            }

            @Override
            public void onFailure(String code, String errMsg) {
                showToast(errMsg);
            }
        });
        delTask.execute(new String[] { url, null });
    }

    /**
     * Requests the user's list, then rebuilds the adapter contents and the count from the
     * response.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        // The data parameter is the JSON form of the map, holding only the user's idPern.
        String url = LSeaNetUrl.getInstance().getFriendList() + "&data="
                + LSeaDataUtils.hashMapToJson((HashMap<String, String>) map);
        task = new LSeaLocalDataTask("get", new LSeaNetListener() {
            @Override
            public void onStart() {
                // Clears the old entries when the request starts, so a reload never adds
                // duplicates to a stale list.
                adapter.clearAdapter();
                showLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray array = object.getJSONArray("data");
                    // An empty array shows the empty view and a banner count of 0, then returns
                    // early. In that case lenth keeps its previous value.
                    if (array.length() == 0) {
                        setIsShow(0);
                        rl_1.setVisibility(View.VISIBLE);
                        dimessLoading();
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into text and parsed into
                        // LSeaRecordFVo with fastjson.
                        LSeaRecordFVo vo = JSON.parseObject(String.valueOf(array.getJSONObject(i)), LSeaRecordFVo.class);
                        adapter.addDataToAdapter(vo);
                    }
                    rl_1.setVisibility(View.GONE);
                    // With 3 entries, lenth becomes 3 and the banner reads 3, so adding stays
                    // allowed until 10.
                    lenth = array.length();
                    setIsShow(lenth);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the banner is hidden, and the loading indicator is still
                    // dismissed below.
                    rl_2.setVisibility(View.GONE);
                }
                dimessLoading();
            }

            @Override
            public void onFailure(String code, String errMsg) {
                // Network or server failure shows a fixed load-failed toast instead of the server
                // message and leaves the views unchanged.
                showToast("亲友列表加载失败");
                dimessLoading();
            }
        });
        task.execute(new String[] { url, null });
    }

}
