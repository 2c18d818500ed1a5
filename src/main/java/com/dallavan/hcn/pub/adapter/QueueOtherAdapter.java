/*
 * Lists the doctors of a department with each doctor's queue. A row shows the doctor's name, how
 * many patients are waiting, and the remaining count. The remaining count turns red when it is
 * five or fewer. Tapping a row passes its DeptQueueVo to QueueFormOtherActivity.itemClick, so the
 * adapter must be built with that activity as its context.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.queue.QueueFormOtherActivity;
import com.dallavan.hcn.pub.model.app.queue.DeptQueueVo;

import java.util.ArrayList;
import java.util.List;

public class QueueOtherAdapter extends SearchAdapter
{
	private Context context;
	/**
	 * Starts empty. addData swaps in a fresh copy, so the caller's list is not shared.
	 */
	public List<DeptQueueVo> datas = new ArrayList<DeptQueueVo>();

	public QueueOtherAdapter(Context context)
	{
        this.context = context;
	}

    /**
     * Copies the given list, so later changes the caller makes to it do not reach the adapter. A
     * null argument leaves the cleared, empty list.
     */
    public void addData(ArrayList<DeptQueueVo> data)
    {
        datas.clear();
        if(data!=null) {
            datas = new ArrayList<DeptQueueVo>(data);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

	@Override
	public void filter(String s)
	{

	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public DeptQueueVo getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
        ViewHolder holder;
        // Row views are found once per inflation and reused through the tag.
        if(convertView == null)
        {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_queue_other_item, null);

			holder.tv_doc_name = (TextView)convertView.findViewById(R.id.tv_doc_name);
			holder.tv_queue_count = (TextView)convertView.findViewById(R.id.tv_queue_count);
			holder.tv_regcount = (TextView)convertView.findViewById(R.id.tv_regcount);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();

        }

        final DeptQueueVo item = getItem(position);

		holder.tv_doc_name.setText(item.doctorName);

        holder.tv_queue_count.setText(item.queueNo + "人候诊");

		// The boundary is inclusive: a count of 5 is shown in red and a count of 6 in
		// colorPrimaryDark. The colour is set in both branches so recycled rows never keep the
		// wrong one.
		if (item.remainderCount <= 5) {

			holder.tv_regcount.setTextColor(Color.parseColor("#e74c3c"));
		}else {

			holder.tv_regcount.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
		}
		// Appending "" turns the count into text, so setText does not take the number as a
		// resource id.
		holder.tv_regcount.setText(item.remainderCount + "");


		// The click listener is rebound on each bind to capture this row's item. It casts the
		// context to QueueFormOtherActivity, which throws ClassCastException for any other
		// context.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
									
				((QueueFormOtherActivity)context).itemClick(item);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's three text views and is stored in the view tag.
	 */
	class ViewHolder
	{
		public TextView tv_doc_name;
		public TextView tv_queue_count;
		public TextView tv_regcount;
	}
}
