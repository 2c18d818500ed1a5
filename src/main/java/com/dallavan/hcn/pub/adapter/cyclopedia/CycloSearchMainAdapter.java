/*
 * Shows global search results grouped by category. Each row has a header, a nested ListView filled
 * by a new CycloSearchAdapter built from that group's items and type, and a "more" area. The
 * search key given at construction or through refresh is sent with a more click to
 * CycloSearchItemActivity, together with the group's type.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchMainVo;
import com.dallavan.hcn.pub.util.ListViewUtil;

import java.util.List;

/**
 *	描述：百科结合全局搜索主适配器
 */
public class CycloSearchMainAdapter extends BaseAdapter {
	private List<CycloSearchMainVo> searchList;
	private Context context;
	/**
	 * The listener reads this field when a more click happens, not when the row is bound, so a
	 * refresh with a new key changes what existing listeners send.
	 */
	private String key;

	public CycloSearchMainAdapter(String key, Context context, List<CycloSearchMainVo> list) {
		this.key = key;
		this.context = context;
		this.searchList = list;
	}

	public void refresh(String key, List<CycloSearchMainVo> list) {
		this.key = key;
		this.searchList = list;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_search_main, null);
			holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
			holder.lv_search = (ListView) convertView.findViewById(R.id.lv_search);
			holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CycloSearchMainVo vo = searchList.get(position);
		holder.tv_header.setText(vo.header);
		// A new nested adapter is built on every bind. The height helper is called after
		// setAdapter so that it works on this group's rows.
		CycloSearchAdapter adapter = new CycloSearchAdapter(context, vo.list, vo.type);
		holder.lv_search.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(holder.lv_search);

		// Five or more items show the more area: 4 items hide it and 5 items show it. vo.list must
		// be non-null here.
		if (vo.list.size() < 5) {
			holder.rl_more.setVisibility(View.GONE);
		} else {
			holder.rl_more.setVisibility(View.VISIBLE);
			holder.rl_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CycloSearchItemActivity.class);
					// Types 1 to 5 are passed on unchanged; any other type, such as 6, sends no
					// type extra.
					switch (vo.type) {
					case 1:// 药品
						intent.putExtra("type", 1);
						break;
					case 2:// 疾病
						intent.putExtra("type", 2);
						break;
					case 3:// 实验室
						intent.putExtra("type", 3);
						break;
					case 4:
						intent.putExtra("type", 4);
						break;
					case 5:
						intent.putExtra("type", 5);
						break;
					default:
						break;
					}
					intent.putExtra("key", key);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_header;
		ListView lv_search;
		RelativeLayout rl_more;
	}
}
