/*
 * Backs a list view with a mutable list of items of one type, and leaves only getView to
 * subclasses. The setters and the add, insert, remove, clear and sort methods change listData in
 * place. Each then calls notifyDataSetChanged when mNotifyOnChange is set, so the attached view
 * redraws. Subclasses bind rows through setText and setOnClick, which send clicks on parts of a
 * row to one OnListItemPartClickListener. They load images through a lazily created ImageLoader
 * that both loadImage overloads share. onDestroy empties the list and drops it.
 */
package com.dalroro.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ALDBaseAdapter<T> extends BaseAdapter {
    private static final String TAG = "BaseAdapter";

    protected static final int VISIBLE = View.VISIBLE;
    protected static final int GONE = View.GONE;

    /**
     * Items shown by the adapter; setListData replaces a null list with an empty one, so this is
     * non-null until onDestroy.
     */
    protected List<T> listData;
    protected Context mContext;
    protected LayoutInflater mInflater;
    private ImageLoader loader;
    /**
     * Gates the notify call after each change; notifyDataSetChanged sets it back to true.
     */
    private boolean mNotifyOnChange = true;
    /**
     * Read when a click happens, so a listener set after rows were bound still receives their
     * clicks.
     */
    protected OnListItemPartClickListener onItemPartClick ;

    public ALDBaseAdapter(Context context, List<T> ajk_list) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mNotifyOnChange = true;
        setListData(ajk_list);
    }

    /**
     * Creates the loader on first use and reuses it afterwards.
     */
    public ImageLoader getImageLoader(){
        if (loader==null)
            loader = ImageLoader.getInstance(mContext);
        return loader;
    }

    public void setOnItemPartClick(OnListItemPartClickListener listener) {
        this.onItemPartClick = listener;
    }

    /**
     * 为视图绑定点击事件，点击时如果设置了监听就回调，没有设置什么也不做
     * @param view
     * @param obj
     * @param state
     */
    protected void setOnClick(View view,final Object obj,final int state){
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // obj and state were captured when the row was bound, so the callback gets that
                // row's values, not the current position.
                if(onItemPartClick!=null)
                    onItemPartClick.onListItemPartClick(v, obj, state);
            }
        });
    }

    /**
     * 获取一个布局进行填充
     *
     * @return
     */
    protected LayoutInflater getInflater() {
        return mInflater;

    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so changes the caller makes
     * later appear after the next notify.
     */
    public void setListData(List<T> ajk_list) {
        this.listData = ajk_list;
        if (listData == null)
            listData = new ArrayList<T>();
        if (mNotifyOnChange) this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return isEmpty(listData) ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        T curData = null;
        // Returns null with a log line when there are no items; with items, a position outside
        // 0..size-1 makes List.get throw.
        if (isEmpty(listData)) {
            LogCat.v(TAG, " getItem null ");

        } else curData = listData.get(position);
        return curData;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 抽象方法，由子类提供具体的视图
     */
    public abstract View getView(int position, View convertView,
                                 ViewGroup parent) ;

    public boolean isEmpty(List<T> list){
        return list == null || list.size() < 1;}

    /**
     * 添加进来的数据并且刷新
     *
     * @param bean
     */
    public void addItem(T bean) {
        listData.add(bean);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * 在指定位置插入数据
     *
     * @param bean
     */
    public void insertItems(T bean, int position) {
        // A position at or past the end appends, so inserting at 5 into a 3-item list puts the
        // item at index 3.
        if (position >= getCount())
            addItem(bean);
        else
            listData.add(position, bean);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * 一次加入多个数据
     *
     * @param ajk_list
     */
    public void addItems(List<T> ajk_list) {
        // Logs and leaves the list untouched when the new list is null or empty, or when onDestroy
        // has run.
        if (isEmpty(ajk_list) || listData == null)
            LogCat.e("ajk_list is null ");
        else {
            listData.addAll(ajk_list);
            if (mNotifyOnChange)
                this.notifyDataSetChanged();

        }
    }

    /**
     * 在指定位置插入多个数据
     *
     * @param ajk_list
     */
    public void insertItems(List<T> ajk_list, int position) {
        // Unlike addItems, an empty list passes this check; a position at or past the end appends
        // through addItems.
        if (ajk_list == null)
            LogCat.e("ajk_list is null ");
        else {
            if (position >= getCount())
                addItems(ajk_list);
            else
                listData.addAll(position, ajk_list);
            if (mNotifyOnChange)
                this.notifyDataSetChanged();
        }
    }

    public void insert(T object, int index) {
        if (index >= getCount())
            addItem(object);
        else
            listData.add(index, object);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    public void removeItem(T bean) {
        listData.remove(bean);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Calls List.remove(int), so the argument is an index and out-of-range values throw;
        // removing by value goes through removeItem(T).
        listData.remove(position);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    public void clearItems() {
        if (listData != null)
            listData.clear();
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    public void sort(Comparator<T> comparator) {
        Collections.sort(listData, comparator);
        if (mNotifyOnChange) this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    public List<T> getAllList() {
        return listData;
    }

    /**
     * After this, getCount returns 0 and getItem returns null, but the add, insert, remove and
     * sort methods need setListData to be called first.
     */
    public void onDestroy() {
        if (listData != null) {
            listData.clear();
            listData = null;
        }
    }

    public void loadImage(String url, ImageView view, int defImg){
        if (loader==null) {
            loader = getImageLoader();
        }
        try {
            loader.loadImage(url,view, defImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void loadImage(String url, ImageView view, int defImg, int maxWidth){
        if (loader==null) {
            loader = getImageLoader();
        }
        try {
            // Urls beginning with "http" load remotely and anything else loads as a local path.
            // The requested height is three quarters of maxWidth, with integer division first, so
            // 600 gives 450 and 601 also gives 450. Any exception, including one from a null url,
            // is printed and swallowed.
            if(url.startsWith("http")) {
                loader.loadImage(url, view, defImg, maxWidth, maxWidth / 4 * 3);
            }
            else {
                loader.loadLocalImage(url, view, defImg, maxWidth, maxWidth / 4 * 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales a bitmap down to maxWidht, keeping its aspect ratio, and returns it unchanged when it
     * is already narrow enough. For a 1080 x 720 bitmap and maxWidht 540, zoomModule is 2.0 and
     * the result is 540 x 360.
     */
    public Bitmap getMoreBitmap(Bitmap result, int maxWidht) {
        Bitmap bitmap = result;
        int ScreenWidht = maxWidht;
        float zoomModule = 1;
        int bitmapRealHeight = 0;
        if (result.getWidth() > ScreenWidht) {
            zoomModule = result.getWidth()
                    / Float.parseFloat(ScreenWidht + "");
            bitmapRealHeight = (int) (result.getHeight() / zoomModule);
            bitmap = Bitmap.createScaledBitmap(result, ScreenWidht,
                    bitmapRealHeight, true);
        }
        return bitmap;
    }
    /**
     * 工具方法
     */
    public String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public int getColor(int resId) {
        return mContext.getResources().getColor(resId);
    }

    public Drawable getDrawable(int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    public TextView setText(View convertView,int id,String value){
        // Looks the child up by id through ViewHolder and assumes it is a TextView; a view of
        // another type makes the cast throw.
        TextView name = (TextView) ViewHolder.get(convertView,id);
        name.setText(value);
        return name;
    }
}
