/*
 * Shows a list of LSeaDictionaryVo choices in a dialog and reports the tapped one through
 * DataListener. The list is given at construction and bound to an adapter in onCreate, which runs
 * when the dialog is first shown. A tap calls the listener, if one was set, then closes the
 * dialog.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;
import com.selsalor.excalibur.view.ui.adapter.sharing.LSeaDictionaryAdapter;

import java.util.ArrayList;

/**
 * 字典选择对话框
 */
public class LSeaDictionaryDialog extends Dialog {

	private ArrayList<LSeaDictionaryVo> list;
	private DataListener dataListener;

	public interface DataListener {
		void onDataListener(LSeaDictionaryVo dictionaryVo);
	}

	public LSeaDictionaryDialog(Context context, ArrayList<LSeaDictionaryVo> list) {
		super(context, R.style.LSeaDialog);
		this.list = list;
	}

	public void setDataListener(DataListener dataListener) {
		this.dataListener = dataListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_dictionary);
		ListView lv_1 = (ListView) findViewById(R.id.lv_1);
		final LSeaDictionaryAdapter adapter = new LSeaDictionaryAdapter(null, getContext());
		adapter.addDataToAdapter(list);
		lv_1.setAdapter(adapter);
		lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener a tap still closes the dialog, just with no choice reported.
				if (dataListener != null) {
					dataListener.onDataListener(adapter.getItem(position));
				}
				dismiss();
			}
		});
	}
}
