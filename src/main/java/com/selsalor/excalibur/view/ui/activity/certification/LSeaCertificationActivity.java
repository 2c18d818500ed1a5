/*
 * Runs the certification steps in one container. It keeps begProveVo as a public field because it
 * is the one object every step fragment fills in. All five fragments are created once in
 * logicData, and onFragmentItemClick moves forward by the tag the caller sends, which must equal a
 * fragment class's simple name. When the page is reopened after a failure, the earlier picture
 * fields are copied in first, so the picture step starts with them.
 */
package com.selsalor.excalibur.view.ui.activity.certification;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.model.user.LSeaBegProveVo;
import com.selsalor.excalibur.model.user.LSeaFailnfoVo;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaDataInfoFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaEndFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaFirstFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaPhoneFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaPictureFragment;

/**
 * 实名认证：说明 → 资料 → 图片 → 手机验证并提交 → 完成，每一步完成时由其Fragment回调切换到下一步
 */
public class LSeaCertificationActivity extends LSeaActionBarActivity implements BasisFragment.FragmentItemOnClickListener {

	/**
	 * One instance per page, so leaving the page discards what was entered.
	 */
	public LSeaBegProveVo begProveVo = new LSeaBegProveVo();

	private LSeaFirstFragment firstFragment;
	private LSeaDataInfoFragment dataInfoFragment;
	private LSeaPictureFragment pictureFragment;
	private LSeaPhoneFragment phoneFragment;
	private LSeaEndFragment endFragment;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("实名认证");
		setContentView(R.layout.activity_lsea_certification);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void addListener() {
	}

	/**
	 * 认证失败后重新认证时带有上次已上传的图片
	 */
	@Override
	protected void logicData() {
		String failInfo = getIntent().getStringExtra("failInfo");
		if (failInfo != null) {
			// Only the three picture URLs are carried over into the request; the uuids are not
			// copied.
			LSeaFailnfoVo failnfoVo = JSON.parseObject(failInfo, LSeaFailnfoVo.class);
			begProveVo.figurepic = failnfoVo.figurePic;
			begProveVo.nationalpic = failnfoVo.nationalPic;
			begProveVo.facepic = failnfoVo.facePic;
		}
		firstFragment = new LSeaFirstFragment();
		dataInfoFragment = new LSeaDataInfoFragment();
		pictureFragment = new LSeaPictureFragment();
		phoneFragment = new LSeaPhoneFragment();
		endFragment = new LSeaEndFragment();
		// Each fragment is kept in a field, so every step puts that same instance into the
		// container.
		smartFragmentReplace(R.id.fl_1, firstFragment);
	}

	@Override
	public void onFragmentItemClick(String tag, View view, Object object) {
		// A tag from the end step, or any unknown tag, matches nothing and leaves the current step
		// in place.
		if (LSeaFirstFragment.class.getSimpleName().equals(tag)) {
			smartFragmentReplace(R.id.fl_1, dataInfoFragment);
		} else if (LSeaDataInfoFragment.class.getSimpleName().equals(tag)) {
			smartFragmentReplace(R.id.fl_1, pictureFragment);
		} else if (LSeaPictureFragment.class.getSimpleName().equals(tag)) {
			smartFragmentReplace(R.id.fl_1, phoneFragment);
		} else if (LSeaPhoneFragment.class.getSimpleName().equals(tag)) {
			smartFragmentReplace(R.id.fl_1, endFragment);
		}
	}
}
