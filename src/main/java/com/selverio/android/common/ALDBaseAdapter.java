/*
 * Generic list adapter base that holds a mutable item list, serves it to a list view by position,
 * and leaves building each row's view to subclasses through getView. Each mutator changes listData
 * and then calls notifyDataSetChanged while mNotifyOnChange is set, so the attached view redraws.
 * Subclasses also get helpers for wiring part clicks to an OnListItemPartClickListener, lazy image
 * loading, bitmap down-scaling, resource lookups and text binding through ViewHolder.
 */
package com.selverio.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter基类
 *
 */
public abstract class ALDBaseAdapter<T> extends BaseAdapter {

	protected static final int VISIBLE = View.VISIBLE;
	protected static final int GONE = View.GONE;
	protected Context mContext;
	private static final String TAG = "BaseAdapter";
	/**
	 * Gates the notify call in every mutator; it starts true and notifyDataSetChanged sets it back
	 * to true after each notify.
	 */
	private boolean mNotifyOnChange = true;
	protected OnListItemPartClickListener onItemPartClick;
	protected LayoutInflater mInflater;
	private ImageLoader loader;
	protected List<T> listData;

	/** 获取图片加载器 **/
	public ImageLoader getImageLoader()
	{
		// Created on first use from mContext, so it only works after the constructor has set the
		// context.
		if (loader == null)
		{
			loader = com.selverio.android.common.imageloaderv2.ImageLoader.getInstance(mContext);
		}
		return loader;
	}

	public ALDBaseAdapter(Context context, List<T> dataList)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mNotifyOnChange = true;
		// setListData swaps a null list for an empty ArrayList, so listData is non-null after
		// construction.
		setListData(dataList);
	}

	public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick)
	{
		this.onItemPartClick = onItemPartClick;
	}

	protected void setOnClick(View view, final Object obj, final int state)
	{
		// obj and state are captured when the row is bound, but onItemPartClick is read at click
		// time, so a listener set later still receives clicks; with none set the click is ignored.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (onItemPartClick != null)
				{
					onItemPartClick.onListItemPartClick(v, obj, state);
				}
			}
		});
	}

	protected LayoutInflater getInflater()
	{
		return mInflater;
	}

	public void setListData(List<T> list)
	{
		// The caller's list is kept by reference, so later edits by either side act on the same
		// list.
		listData = list;
		if (listData == null)
		{
			listData = new ArrayList<T>();
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null or empty list both count as zero rows.
		return isEmpty(listData) ? 0 : listData.size();
	}

	@Override
	public T getItem(int position)
	{
		T object;
		if (isEmpty(listData))
		{
			LogCat.v(TAG, " getItem null " + "");
			object = null;
		}
		else
		{
			// No bounds check here; an out-of-range position throws from the list itself.
			object = listData.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	public boolean isEmpty(List<T> list)
	{
		boolean isEmpty = false;
		if (list == null || list.size() < 1)
		{
			isEmpty = true;
		}
		return isEmpty;
	}

	public void addItem(T bean)
	{
		listData.add(bean);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void insertItems(T bean, int position)
	{
		// Positions at or past the end append, e.g. with 3 items position 5 lands at index 3.
		if (position >= getCount())
		{
			addItem(bean);
		}
		else
		{
			listData.add(position, bean);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void addItems(List<T> datas)
	{
		// A null or empty batch is only logged and leaves the list and the view unchanged.
		if (isEmpty(datas) || listData == null)
		{
			LogCat.e("ajk_list is null " + "");
		}
		else
		{
			listData.addAll(datas);
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}
	}

	public void insertItems(List<T> datas, int position)
	{
		if (datas == null)
		{
			LogCat.e("ajk_list is null " + "");
		}
		else
		{
			if (position >= getCount())
			{
				addItems(datas);
			}
			else
			{
				listData.addAll(position, datas);
			}
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}

	}

	public void insert(T item, int position)
	{
		if (position >= getCount())
		{
			addItem(item);
		}
		else
		{
			listData.add(position, item);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public abstract View getView(int paramInt, View view, ViewGroup viewgroup);

	public void removeItem(final T bean)
	{
		listData.remove(bean);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void removeItem(final int position)
	{
		listData.remove(position);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void clearItems()
	{
		if (listData != null)
		{
			listData.clear();
		}

		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void sort(Comparator<T> comparator)
	{
		Collections.sort(listData, comparator);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		mNotifyOnChange = true;
	}

	public List<T> getAllList()
	{
		// Returns the live list, not a copy.
		return listData;
	}

	public void onDestroy()
	{
		if (listData != null)
		{
			listData.clear();
			// After this, getCount returns 0 and getItem returns null, since isEmpty treats null
			// as empty.
			listData = null;
		}
	}

	/**
	 * 加载图片
	 */
	public void loadImage(String picPath, ImageView iv, int defaultImg)
	{
		if (loader == null)
		{
			loader = getImageLoader();
		}
		// Loader errors are printed and swallowed so a failed image does not stop row binding.
		try
		{
			loader.loadImage(picPath, iv, defaultImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 加载网络或本地图片，按最大宽度及4:3比例
	 */
	public void loadImage(String picPath, ImageView iv, int default_image, int w_maxWidth)
	{
		if (loader == null)
		{
			loader = getImageLoader();
		}
		try
		{
			// Any path starting with http, including https, loads from the network; any other path
			// is loaded as a local file. Height is width divided by 4 and then times 3 in integer
			// math, e.g. 1000 gives 750 and 1001 also gives 750.
			if (picPath.startsWith("http"))
				loader.loadImage(picPath, iv, default_image, w_maxWidth, w_maxWidth / 4 * 3);
			else
				loader.loadLocalImage(picPath, iv, default_image, w_maxWidth, w_maxWidth / 4 * 3);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 位图宽度超过最大宽度时按比例缩小
	 */
	public Bitmap getMoreBitmap(Bitmap s, int ScreenWidht)
	{
		Bitmap b = s;
		// Only shrinks: with a 1200x900 bitmap and a limit of 600, f is 2 and the result is
		// 600x450; a bitmap no wider than the limit is returned as the same instance.
		if (s.getWidth() > ScreenWidht)
		{
			float fx = (float) s.getWidth();
			float fy = Float.parseFloat("" + ScreenWidht);
			float f = fx / fy;
			int bitmapRealHeight = (int) ((float) s.getHeight() / f);
			b = Bitmap.createScaledBitmap(s, ScreenWidht, bitmapRealHeight, true);
		}
		return b;
	}

	public String getString(int resId)
	{
		return mContext.getResources().getString(resId);
	}

	public int getColor(int colorId)
	{
		return mContext.getResources().getColor(colorId);
	}

	public Drawable getDrawable(int resId)
	{
		return mContext.getResources().getDrawable(resId);
	}

	/**
	 * 加载文本
	 */
	public TextView setText(View convertView, int resId, String content)
	{
		// The TextView is returned so the caller can style it further.
		TextView textView = ViewHolder.get(convertView, resId);
		textView.setText(content);
		return textView;
	}
}
