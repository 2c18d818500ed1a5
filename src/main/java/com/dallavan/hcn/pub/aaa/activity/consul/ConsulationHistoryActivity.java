/*
 * Presents consultation history with two list views and a container layout, and attaches an
 * adapter to lvOpen. onCreate gets a LayoutInflater from the system service before findView and
 * setClick, because the adapter's getView inflates rows with it. findView binds both lists and the
 * container. setClick titles the action bar, sets a back action that calls back(), and installs an
 * anonymous BaseAdapter on lvOpen.
 */
package com.dallavan.hcn.pub.aaa.activity.consul;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class ConsulationHistoryActivity extends BaseActivity {
	ListView lvOpen,lvClose;
	LinearLayout llHistory;
	
	LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_consulationhistory);
		inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		findView();
		setClick();
	}

	private void setClick(){
		actionBar.setTitle("历史咨询");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				back();
			}
			
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		lvOpen.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHold holder;
				// This is the view-holder pattern. A new row is inflated once and its child views
				// are cached in a ViewHold stored as the row's tag. A recycled row reuses that
				// tag, which avoids repeating the findViewById lookups.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.aaa_item_consulationhistory, null);
					holder = new ViewHold();
					holder.rivHead = (RoundImageView) convertView.findViewById(R.id.riv_head);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
					convertView.setTag(holder);
				} else {
					holder = (ViewHold) convertView.getTag();
				}
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 0;
			}
			
			// Holds the head image and the name, state, time and description labels of one
			// inflated history row.
			class ViewHold {
				RoundImageView rivHead;
				TextView tvName, tvState, tvTime, tvDesc;
			}
		});
	}
	@Override
	public void findView() {
		findActionBar();
		lvOpen=(ListView)findViewById(R.id.lv_open);
		lvClose=(ListView)findViewById(R.id.lv_close);
		llHistory=(LinearLayout)findViewById(R.id.ll_history);
	}

}
