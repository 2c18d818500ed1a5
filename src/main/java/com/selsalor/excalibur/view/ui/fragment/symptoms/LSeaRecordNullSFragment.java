/*
 * Shows the empty symptom-records screen, where the only gesture is pull-to-refresh: load-more is
 * switched off when the view is built. A refresh is handed to the host through
 * callbackActivityWhenFragmentItemClick, with the layout as the view. The host stops the spinner
 * with closeRefresh, which does nothing before the view exists.
 */
package com.selsalor.excalibur.view.ui.fragment.symptoms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;

/**
 * [症状日记]主界面之一，当记录为空时，显示空界面之一
 */
public class LSeaRecordNullSFragment extends BasisFragment {
	private SwipeToLoadLayout stll_1;

	@Override
	public View getAndInitView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsea_record_null_s, null);

		stll_1 = (SwipeToLoadLayout) view.findViewById(R.id.stll_1);
		stll_1.setLoadMoreEnabled(false);

		return view;
	}

	@Override
	public void loadData() {
		stll_1.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				callbackActivityWhenFragmentItemClick(stll_1, null);
			}
		});
	}

	@Override
	public void resetData() {
	}

	public void closeRefresh() {
		if (stll_1 != null) {
			stll_1.setRefreshing(false);
		}
	}
}
