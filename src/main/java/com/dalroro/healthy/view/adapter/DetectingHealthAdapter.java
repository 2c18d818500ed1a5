/*
 * Shows DetectingHealth items as grid cells, each with a text label from getShuju and an image
 * resource id from getImage. A recycled cell is reused when one is passed, and a new one is
 * inflated otherwise.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.healthy.bean.DetectingHealth;

import java.util.List;

public class DetectingHealthAdapter extends ALDBaseAdapter<DetectingHealth> {
	public DetectingHealthAdapter(Context context, List<DetectingHealth> datas, int selectPosition) {
		super(context, datas);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = mInflater.inflate(
					R.layout.ajk_layout_detectinghealthgridview,
					parent, false);
		}
		TextView textView = ViewHolder.get(view, R.id.detecthealthgridview_text);
		ImageView imageView = ViewHolder.get(view, R.id.detecthealth_gridview_image);

		DetectingHealth data = getItem(position);
		
		if(data != null) {
			textView.setText(data.getShuju());
			imageView.setImageResource(data.getImage());
			// The click handler is attached on every bind, so a reused cell always points to its
			// current item and position.
			setOnClick(view, data, position);
		}
		
		return view;
	}
}
