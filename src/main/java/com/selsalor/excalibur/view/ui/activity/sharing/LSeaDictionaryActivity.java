/*
 * Shows one of seven fixed dictionary lists and returns the tapped entry to the caller. The "type"
 * extra picks both the list from the LseaLocalDictionary singleton and the title text. The "key"
 * extra is passed unchanged to the adapter. A tap puts the entry's key under "cd" and its value
 * under "nm", sets RESULT_OK and closes the page.
 */
package com.selsalor.excalibur.view.ui.activity.sharing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;
import com.selsalor.excalibur.model.dictionary.LseaLocalDictionary;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.sharing.LSeaDictionaryAdapter;

public class LSeaDictionaryActivity extends LSeaActionBarActivity{
	
	private ListView lv_1;
	
	/**数据 适配器*/
	private LSeaDictionaryAdapter adapter;
	
	/**
	 * Which list to show, read from the "type" extra; when the caller sends none it is -1, which
	 * matches no case in logicData, so the list stays empty.
	 */
	private int type;
	
	/**
	 * Read from the "key" extra and null if the caller omits it; it is only handed to the adapter
	 * constructor.
	 */
	private String key;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_lsea_dictionary);
		type = getIntent().getIntExtra("type", -1);
		key = getIntent().getStringExtra("key");
	}

	@Override
	protected void findViews() {
		
		lv_1 = (ListView) findViewById(R.id.lv_1);
	}

	@Override
	protected void addListener() {
		
		lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The adapter is built in logicData, so clicks rely on that hook having run;
				// position indexes the adapter data directly because the list has no header views.
				LSeaDictionaryVo vo = (LSeaDictionaryVo) adapter.getItem(position);
				Intent intent = new Intent();
				// Callers read "cd" and "nm"; for example the symptom page keeps "cd" as its next
				// key and shows "nm" as the duration.
				intent.putExtra("cd", vo.getKey());
				intent.putExtra("nm", vo.getValue());
				
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
	}

	@Override
	protected void logicData() {
		
		adapter = new LSeaDictionaryAdapter(key,baseContext);
		lv_1.setAdapter(adapter);
		// Types 1 to 7 map to nationality, document type, sex, family ties, case history, duration
		// and visit type; any other value sets no title and no data.
		switch (type) {
		case 1:
			tv_title_center.setText("国籍");
			adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getNationalityList());
			adapter.notifyDataSetChanged();
			break;
		case 2:
			tv_title_center.setText("证件类型");
			adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getDocumentTypeList());
			adapter.notifyDataSetChanged();
			break;
		case 3:
			tv_title_center.setText("性别");
			adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getSexList());
			adapter.notifyDataSetChanged();
			break;
		case 4:
			tv_title_center.setText("亲友关系");
			adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getFamilyTiesList());
			adapter.notifyDataSetChanged();
			break;
		case 5:
			tv_title_center.setText("病历类型");
			adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getCaseHistoryList());
			adapter.notifyDataSetChanged();
			break;
		case 6:
			tv_title_center.setText("持续时间");
			adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getDurationTimeList());
			adapter.notifyDataSetChanged();
			break;
		case 7:
			tv_title_center.setText("就诊类型");
			adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getSeeDoctorTypeList());
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}
}
