/*
 * Lets the user apply for a relative link. The launching intent supplies a status flag plus the
 * ids and phone number, and isShow puts one of four fragments into fl_add according to that
 * status. Tapping apply or retry in a fragment reaches onFragmentItemClick, which sends a POST. On
 * success the activity broadcasts the refresh action that LSeaModifyFActivity listens for, then
 * closes.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaApplyVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyFailureFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplySuccessfulFFragment;
import com.selsalor.excalibur.view.ui.fragment.friends.LSeaApplyingFFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 亲友申请
 * 
 */
public class LSeaPermissionsFActivity extends LSeaActionBarActivity implements BasisFragment.FragmentItemOnClickListener {


	private LSeaApplyFFragment applyFFragment;// 提交申请
	private LSeaApplyingFFragment applyingFFragment;// 申请中
	private LSeaApplySuccessfulFFragment applySuccessfulFFragment;// 申请成功
	private LSeaApplyFailureFFragment applyFailureFFragment;// 申请失败

	/**
	 * This is set in loadViewLayout, defaulting to -1 when the extra is missing, and logicData
	 * later uses it in isShow.
	 */
	private int fgIdtstatus;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_Add_friends"); // 标题
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Add_friends");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a pending application so its callback does not run after the activity is
		// destroyed.
		LSeaAsyncTaskUtils.cancelTask(task);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("亲友申请");
		setContentView(R.layout.activity_lsea_permissions_f);
               //0:去申请；1：申请中；2：已关联；3：已取消(已解除关联)；9:申请失败
		fgIdtstatus = getIntent().getIntExtra("fgIdtstatus", -1);
		LSeaLogUtils.e("fgIdtstatus"+fgIdtstatus);
	}

	@Override
	protected void findViews() {
		applyFFragment = new LSeaApplyFFragment();
		applyingFFragment = new LSeaApplyingFFragment();
		applySuccessfulFFragment = new LSeaApplySuccessfulFFragment();
		applyFailureFFragment = new LSeaApplyFailureFFragment();
	}

	@Override
	protected void addListener() {
	}

	private LSeaApplyVo vo;
	@Override
	protected void logicData() {
		// vo must exist before either fragment button can trigger apply, which adds the requester
		// id at that point.
		vo = new LSeaApplyVo();
		vo.idPernrl = getIntent().getStringExtra("idPernrl");
		vo.idPern = getIntent().getStringExtra("idPern");
		vo.comTele = getIntent().getStringExtra("comTele");
		isShow();
	}


	private void isShow() {
		// Statuses 0 and 3 both show the application form, so a cancelled link can be requested
		// again. For -1 or any unlisted value no fragment is placed, and fl_add keeps what the
		// layout defines.
		switch (fgIdtstatus) {
		case 0:
			smartFragmentReplace(R.id.fl_add, applyFFragment);
			break;
		case 1:
			smartFragmentReplace(R.id.fl_add, applyingFFragment);
			break;
		case 2:
			smartFragmentReplace(R.id.fl_add, applySuccessfulFFragment);
			break;
		case 3:
			smartFragmentReplace(R.id.fl_add, applyFFragment);
			break;
		case 9:
			smartFragmentReplace(R.id.fl_add, applyFailureFFragment);
			break;
		}
	}

	
	@Override
	public void onFragmentItemClick(String tag, View view, Object data) {
		// The first-time apply button and the retry button on the failure fragment send the same
		// request; clicks on any other view are ignored.
		if (view.getId() == R.id.tv_apply) {
			apply();
		}else if(view.getId() == R.id.tv_apply_failure){
			apply();
		}
	}
	
	private LSeaLocalDataTask task = null;

	// 提交申请
	private void apply() {
		// The requester is the signed-in user, read from the shared user data at the moment of the
		// click.
		vo.idPernReq = LseaOftenData.getInstance().getUserVo().idPern;
		task = new LSeaLocalDataTask("post", new LSeaNetListener() {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				showToast("您的申请已发送");
				// This action string matches the filter in LSeaModifyFActivity, whose receiver
				// then reloads the relative's details.
				Intent intent = new Intent("com.selsalor.saber.refresh");
				sendBroadcast(intent);
				finish();
				dimessLoading();
			}

			@Override
			public void onFailure(String code, String data) {
				showToast(data);
				dimessLoading();
			}
		});
		// The vo JSON is encrypted with the ACL secret and put under data in the body without
		// encoding, while appKey comes from the SDK settings and goes in the URL.
		String data = LSeaDataUtils.getEncrypt(JSON.toJSONString(vo), LseaOftenData.getInstance().getLSeaAclVo().secret);
		String appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		task.execute(LSeaNetUrl.getInstance().getApplyFriends() + "&appKey=" + appKey, LSeaDataUtils.hashMapToJson((HashMap<String, String>) map));
	}
}
