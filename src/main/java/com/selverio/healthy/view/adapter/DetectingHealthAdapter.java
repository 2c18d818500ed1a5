/*
 * Binds one cell of a grid of health-check entries: a reused or newly inflated cell gets the
 * item's text and image resource, and then the cell, item and position are passed to the inherited
 * setOnClick.
 */
package com.selverio.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.bean.DetectingHealth;

import java.util.List;

/***
 * 检测数值
 */


public class DetectingHealthAdapter extends ALDBaseAdapter<DetectingHealth> {
	public DetectingHealthAdapter(Context context,
			List<DetectingHealth> mData, int bgtype) {
		super(context, mData);
 	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.jkjc_layout_detectinghealthgridview, parent, false);
		}
		TextView text=ViewHolder.get(convertView, R.id.detecthealthgridview_text);
		ImageView image=ViewHolder.get(convertView, R.id.detecthealth_gridview_image);
 		DetectingHealth item = getItem(position);
		// A null item leaves the cell's text, image and click handling as the recycled view had
		// them.
		if (item != null) { 
 			text.setText(item.getShuju());
			image.setImageResource(item.getImage());
 			setOnClick(convertView, item, position);
		}
		return convertView;
	}
 
}
