/*
 * Drives an expandable list of paid items with a fixed shape: three groups of three children each,
 * with no backing data. Group rows show an up or down arrow depending on whether they are
 * expanded. Child rows draw a barcode sized to their image view once it is laid out, and open
 * PMPayDetailActivity when their detail area is tapped. The barcode drawing and the click wiring
 * happen only when a child row is first inflated.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.LogUtil;

/**
 * 交付缴费可展开适配器
 */
public class PMExpandAlreadyPayAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Used as the group count and also as the child count of every group.
	 */
	private int count=3;
	/**
	 * The last non-zero barcode size seen by any child row, shared across rows; both values start
	 * at 0.
	 */
	private int width,height;
	public PMExpandAlreadyPayAdapter(Context context) {
		mContext=context;
	}


	@Override
	public int getGroupCount() {
		return count;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A group's item is just its position, and getChild likewise returns the child position.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the raw positions, which are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderP viewHolderP = null;
		if (convertView == null) {
			viewHolderP = new ViewHolderP();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_parent, null);
			viewHolderP.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
			
			
			convertView.setTag(viewHolderP);
		}else{
			viewHolderP = (ViewHolderP) convertView.getTag();
		}
		// The arrow is set on every bind because a recycled group view may show the other state.
		if(isExpanded) {
			viewHolderP.iv_imageview.setImageResource(R.drawable.arrow_gray_up);
		}else {
			viewHolderP.iv_imageview.setImageResource(R.drawable.arrow_gray_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null){
			final ViewHolderC viewHolderC = new ViewHolderC();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_child, null);
			viewHolderC.iv_navigation = (ImageView) convertView.findViewById(R.id.iv_navigation);
			viewHolderC.iv_barcodes = (ImageView) convertView.findViewById(R.id.iv_barcodes);
			viewHolderC.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
			convertView.setTag(viewHolderC);
			// Posting runs the drawing after layout, when the view has a measured size. If the
			// view still reports width 0, the shared size from an earlier row is used instead: a
			// first row measuring 600x150 stores that size, and a later row that reads 0 draws at
			// 600x150.
			viewHolderC.iv_barcodes.post(new Runnable() {
				@Override
				public void run() {
					LogUtil.d("ASDF","width"+viewHolderC.iv_barcodes.getWidth()+"height"+viewHolderC.iv_barcodes.getHeight());
					if (viewHolderC.iv_barcodes.getWidth()!=0){
						width =viewHolderC.iv_barcodes.getWidth();
						height=viewHolderC.iv_barcodes.getHeight();
					}
					// The same constant string is encoded for every child, so all rows show the
					// same barcode.
					viewHolderC.iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(mContext,"1234567890",width,height,true));
				}
			});
			// Opens the detail screen with no extras, whichever group or child was tapped.
			viewHolderC.rl_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(mContext,PMPayDetailActivity.class);
					mContext.startActivity(intent);
				}
			});
		}else {
			// A recycled child keeps the barcode and listener it got when it was first inflated;
			// nothing is rebound here.
			ViewHolderC viewHolderC= (ViewHolderC) convertView.getTag();
		}

		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows can be selected.
		return true;
	}
	/**
	 * Holds a group row's arrow image.
	 */
	public   class ViewHolderP{
		public ImageView iv_imageview;
	}
	/**
	 * Holds the views of one child row.
	 */
	public   class ViewHolderC{
		public ImageView iv_navigation;
		public ImageView iv_barcodes;
		public RelativeLayout rl_detail;
	}

}
