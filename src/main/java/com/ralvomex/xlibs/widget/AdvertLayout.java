/*
 * Shows a horizontally paging banner of images with a row of dot indicators over its bottom edge,
 * which can advance by itself and wrap around. setAdvertData builds one NetImageView page and one
 * dot per item, gives the pages to the inner ViewPagerAdapter and keeps the dots in mAdvertFlag.
 * onPageSelected then recolours the dots by index and, while auto-run is on, reposts run so each
 * advance waits a full loopTime. In loop mode the list is padded with copies at both ends, and
 * onPageScrollStateChanged jumps without animation from a copy to the real item it mirrors.
 * setClipRounded, setShowLastFlag and setFlagShowWithData affect the pages only when called before
 * setAdvertData.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own Runnable for auto-advance and as the pager's page-change listener, so one
 * instance drives both the timer and the dots.
 */
public class AdvertLayout extends RelativeLayout implements Runnable,
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Holds one dot per page, indexed like the pages unless setShowLastFlag(false) dropped one; it
     * stays null until setAdvertData runs, and onPageSelected tags the selected dot true so
     * setFlagState can find it.
     */
    private ArrayList<ImageView> mAdvertFlag;

    private LinearLayout mFlagLayout;

    private int mDefImgResId;
    /**
     * Delay in milliseconds before each automatic advance, used by both start and onPageSelected.
     */
    private final long loopTime = 4000; // 4秒

    private OnAdvertClick onAdvertClick;
    private OnPagerChanged onPagerChanged;
    private boolean isLoop;// 是否无限跳转

    private boolean isClipRounded;
    private boolean isShowFlagWithData;
    private boolean isAutoRun;
    private boolean showLastFlag;

    /**
     * The selected and unselected dot drawables are each shared by every dot, so recolouring
     * whiteCircle in place changes all unselected dots at once.
     */
    private GradientDrawable soildCircle;
    private GradientDrawable whiteCircle;
    private int circleColor;
    private ViewPagerAdapter viewPagerAdapter;

    public AdvertLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AdvertLayout(Context context) {
        super(context);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置是否无限滚动，默认fasle，多张滚动
     *
     * @param loop
     */
    public void setLoop(boolean loop) {
        this.isLoop = loop;
    }

    /**
     * 设置是否圆角
     *
     * @param clipRounded
     */
    public void setClipRounded(boolean clipRounded) {
        isClipRounded = clipRounded;
    }

    public void reset() {
        viewPagerAdapter = new ViewPagerAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void init() {
        showLastFlag = true;
        viewPager = new ViewPager(getContext());
        viewPagerAdapter = new ViewPagerAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The id is needed because the dot row is laid out with ALIGN_BOTTOM against the pager.
        viewPager.setId(R.id.ad_viewpager);
        new ViewPagerScroller(getContext()).initViewPagerScroll(viewPager);
        addView(viewPager);
        // Asks the parent views not to intercept touches on this layout, so a scrolling parent
        // does not take over swipes; returning false leaves the event to normal handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mDefImgResId = R.drawable.pic;
        mFlagLayout = new LinearLayout(getContext());
        mFlagLayout.setPadding(0, 10, 0, 10);
        mFlagLayout.setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dot row spans the full width and its
        // bottom lines up with the pager's.
        LayoutParams layParams = new LayoutParams(-1, -2);
        layParams.addRule(RelativeLayout.ALIGN_BOTTOM, viewPager.getId());
        layParams.bottomMargin = 5;
        mFlagLayout.setLayoutParams(layParams);
        addView(mFlagLayout);
        int size = ViewUtil.dip2px(getContext(), 10);
        whiteCircle = new GradientDrawable();
        whiteCircle.setSize(size, size);
        whiteCircle.setColor(Color.WHITE);
        whiteCircle.setCornerRadius(5);
        whiteCircle.setShape(GradientDrawable.OVAL);
        // The theme colour becomes the selected dot and white the unselected one;
        // createSolidCircle also resizes whiteCircle to the same 10dp.
        circleColor = getResources().getColor(R.color.mall_theme_color);
        createSolidCircle(circleColor, Color.WHITE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnPagerChanged(OnPagerChanged onPagerChanged) {
        this.onPagerChanged = onPagerChanged;
    }

    public enum FlagPoint {
        LEFT, RIGHT, CENTER
    }

    public AdvertLayout setFlagPoint(FlagPoint mP) {
        switch (mP) {
            case LEFT:
                mFlagLayout.setGravity(Gravity.LEFT);
                break;
            case RIGHT:
                mFlagLayout.setGravity(Gravity.RIGHT);
                break;
            case CENTER:
                mFlagLayout.setGravity(Gravity.CENTER);
                break;
        }
        return this;
    }

    /**
     * Uses a fixed dot size of 10dp, converted to pixels, and passes it on to setFlagState.
     */
    public AdvertLayout createSolidCircle(int selectedColor, int defaultColor) {
        int size = ViewUtil.dip2px(getContext(), 10);
        setFlagState(selectedColor, defaultColor, size);
        return this;
    }

    /**
     * 设置指示器状态
     *
     * @param selFlagColor
     * @param defFlagColor
     */
    public AdvertLayout setFlagState(int selFlagColor, int defFlagColor, int size) {
        // A new selected drawable is made on each call while whiteCircle is recoloured in place.
        // The loop below then reassigns drawables to any dots that already exist, using the true
        // tag left by onPageSelected, so dots never tagged, such as the first dot before any page
        // change, get the unselected drawable.
        soildCircle = new GradientDrawable();
        soildCircle.setSize(size, size);
        whiteCircle.setSize(size, size);
        soildCircle.setColor(selFlagColor);
        whiteCircle.setColor(defFlagColor);
        soildCircle.setCornerRadius(5);
        soildCircle.setShape(GradientDrawable.OVAL);
        if (!Utils.isEmpty(mAdvertFlag)) {
            for (ImageView mImageView : mAdvertFlag) {
                if (Boolean.TRUE.equals(mImageView.getTag())) {
                    mImageView.setImageDrawable(soildCircle);
                } else {
                    mImageView.setImageDrawable(whiteCircle);
                }
            }
        }
        return this;
    }

    /**
     * 隐藏指示器
     */
    public AdvertLayout hideFlags() {
        mFlagLayout.setVisibility(View.GONE);
        return this;
    }

    /**
     * 是否显示最后一个标记
     *
     * @param showLastFlag
     * @return
     */
    public AdvertLayout setShowLastFlag(boolean showLastFlag) {
        this.showLastFlag = showLastFlag;
        return this;
    }

    /**
     * 设置默认图片
     *
     * @param defImgResId
     */
    public AdvertLayout setDefImgResId(int defImgResId) {
        this.mDefImgResId = defImgResId;
        return this;
    }

    /**
     * 根据数据显示是否显示标记，1张隐藏，多张显示
     *
     * @return
     */
    public AdvertLayout setFlagShowWithData() {
        this.isShowFlagWithData = true;
        return this;
    }

    public LinearLayout getFlagLayout() {
        return mFlagLayout;
    }

    /**
     * 添加数据，需要刷新时重复此方法
     */
    public <T> AdvertLayout setAdvertData(List<T> list, String urlPropertyName) {
        // An empty or null list shows the default image as the background and, when the flags
        // follow the data, hides them; the pager keeps whatever pages it already had.
        if ((list == null) || (list.size() == 0)) {
            setBackgroundResource(mDefImgResId);
            if (isShowFlagWithData) {
                mFlagLayout.setVisibility(View.GONE);
            }
            return this;
        }
        // 无限滚动
        if (this.isLoop) {
            int len = list.size();
            if (len > 1) {
                T first = list.get(0);
                // In loop mode a copy of the last item goes in front and a copy of the first at
                // the end, so [A,B,C] becomes [C,A,B,C,A]; this is done on a copy, so the caller's
                // list is left as it was and calling this again with it gives the same pages.
                list = new ArrayList<>(list);
                list.add(0, list.get(len - 1));
                list.add(first);
            }
        }
        // With setFlagShowWithData, one item gives size 1 and hides the row; in loop mode a single
        // item is not padded, so its size is also 1.
        int size = list.size();
        if (isShowFlagWithData) {
            mFlagLayout.setVisibility(size == 1 ? View.GONE : View.VISIBLE);
        }
        ArrayList<View> views = new ArrayList<>();
        mAdvertFlag = new ArrayList<>();
        mFlagLayout.removeAllViews();
        // Ensures that only one dot starts out selected: index 0 in plain mode, and index 1, the
        // first real item, in loop mode.
        boolean isOneAdd = true;
        for (int i = 0; i < size; i++) {
            final T object = list.get(i);
            NetImageView imageView = new NetImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The listener captures the original item and the padded index, so in loop mode with
            // [C,A,B,C,A] a tap on A reports position 1.
            advertClick(imageView, object, i);
            try {
                // Integers are taken as drawable resource ids and Strings as image URLs; any other
                // type is read by reflection through getUrl with urlPropertyName.
                if (object instanceof Integer) {
                    imageView.setImageResource((Integer) object);
                } else if (object instanceof String) {
                    if (isClipRounded) {
                        imageView.loadWithRounded((String) object, mDefImgResId);
                    } else {
                        imageView.load((String) object, mDefImgResId);
                    }
                } else {

                    String url = getUrl(object, urlPropertyName);
                    if (isClipRounded) {
                        imageView.loadWithRounded(url, mDefImgResId, 10);
                    } else {
                        imageView.load(url, mDefImgResId);
                    }
                }
            } catch (Exception e) {
                // A failure on one item is only printed, and its page is still added below.
                e.printStackTrace();
            }
            views.add(imageView);
            // 是否显示最后标记
            final int FLAG_POS;
            if (isLoop) {
                FLAG_POS = 2;
            } else {
                FLAG_POS = 1;
            }
            // In loop mode the last real item sits at size-2 because of the appended copy; when
            // showLastFlag is false that item gets no flag (the copy's hidden flag takes its
            // index), but its page and the copy after it are still added to views.
            if (i == (size - FLAG_POS)) {
                if (!showLastFlag) {
                    continue;
                }
            }
            ImageView imgItem = new ImageView(getContext());
            imgItem.setPadding(5, 0, 5, 0);
            if (isLoop) {
                // For [C,A,B,C,A], dots 0 and 4 are hidden, leaving visible dots 1 to 3 for the
                // real items A, B and C.
                if ((i == 0) || (i == (size - 1))) {// 隐藏第一个和最后一个标记
                    imgItem.setVisibility(View.GONE);
                }
                if ((i == 1) && isOneAdd) {// 无限滚动修正从1开始的第一个标记
                    isOneAdd = false;
                    imgItem.setImageDrawable(soildCircle);
                } else {
                    imgItem.setImageDrawable(whiteCircle);
                }
            } else {
                if (isOneAdd) {
                    isOneAdd = false;
                    imgItem.setImageDrawable(soildCircle);
                } else {
                    imgItem.setImageDrawable(whiteCircle);
                }
            }
            mFlagLayout.addView(imgItem);
            mAdvertFlag.add(imgItem);
        }
        // Swapping the list, together with getItemPosition returning POSITION_NONE, makes the
        // pager rebuild every page; the current item is not changed here.
        viewPagerAdapter.setList(views);
        return this;
    }

    public AdvertLayout setOnAdvertClick(OnAdvertClick onAdvertClick) {
        this.onAdvertClick = onAdvertClick;
        return this;
    }

    /**
     * 开始滚动
     */
    public AdvertLayout start() {
        // Schedules only when there are pages. Only the first advance is posted here; run does not
        // repost itself, so later advances come from onPageSelected.
        if (viewPager.getAdapter().getCount() > 0) {
            viewPager.postDelayed(this, loopTime);
            isAutoRun = true;
        }
        return this;
    }

    public void stop() {
        // Clearing the flag keeps onPageSelected from posting again, and removeCallbacks cancels
        // the advance that is already waiting.
        isAutoRun = false;
        viewPager.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Wraps from the last page back to page 0. In loop mode with 5 pages, the timer normally
        // moves from 3 to 4, and onPageScrollStateChanged then swaps page 4 for page 1.
        if (viewPager.getCurrentItem() + 1 == viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

    }

    private <T> void advertClick(View v, final T object, final int position) {
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onAdvertClick != null) {
                    onAdvertClick.onClick(v, object, position);
                }

            }
        });

    }

    /**
     * Looks only at fields declared on the object's own class and turns the value into a string by
     * concatenation, so a null field gives "null"; a missing field is printed and gives "".
     */
    private String getUrl(Object obj, String urlProName) {
        String url = "";
        try {
            Field field = obj.getClass().getDeclaredField(urlProName);
            field.setAccessible(true);
            url = field.get(obj) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public interface OnAdvertClick {
        /**
         * object is the original list item; in loop mode position counts the padded list.
         */
        public void onClick(View v, Object object, int position);
    }

    /**
     * 是否显示最后一个标记
     *
     * @param show
     */
    @Deprecated
    public void isShowLastFlag(boolean show) {
        showLastFlag = show;
    }

    /**
     * Holds the last selected page, read once a scroll settles.
     */
    int mCurrentPosition;

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // 无限滚动时跳转
        if (isLoop && arg0 == ViewPager.SCROLL_STATE_IDLE) {
            // With 5 pages [C,A,B,C,A], settling on 0 (the copy of C) jumps to 3, and settling on
            // 4 (the copy of A) jumps to 1, so swiping can go on in either direction.
            if (mCurrentPosition == 0) {
                viewPager.setCurrentItem(viewPagerAdapter.getCount() - 2, false);
            } else if (mCurrentPosition == viewPagerAdapter.getCount() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        this.mCurrentPosition = position;
        LogCat.e("position=" + position);
        // Dot i follows page i. In loop mode the hidden end dots are selected only briefly, while
        // a copy page is showing, before the jump selects the real dot.
        for (int i = 0; i < mAdvertFlag.size(); i++) {
            ImageView img = mAdvertFlag.get(i);
            if (i == position) {
                img.setImageDrawable(soildCircle);
                img.setTag(true);
            } else {
                img.setTag(false);
                img.setImageDrawable(whiteCircle);
            }
        }
        if (onPagerChanged != null) {
            onPagerChanged.onPageChanged(position);
        }
        // Reposting restarts the countdown, so a manual swipe also puts off the next automatic
        // advance by a full loopTime.
        if (isAutoRun) {
            viewPager.removeCallbacks(AdvertLayout.this);
            viewPager.postDelayed(AdvertLayout.this, loopTime);
        }
    }

    /**
     * Holds page views that are already built: instantiateItem adds the stored view to the
     * container and destroyItem removes it. Each view serves as its own key, so isViewFromObject
     * compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        List<View> viewLists;

        public ViewPagerAdapter(List<View> viewLists) {
            this.viewLists = viewLists == null ? new ArrayList<>() : viewLists;
        }

        public List<View> getViewLists() {
            return viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        public void setList(List<View> viewLists) {
            this.viewLists = viewLists;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each notifyDataSetChanged destroy and recreate
            // all pages, which setList needs because it swaps in a new list.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state when it is saved and restored.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewLists.get(position);
            container.addView(view);
            return view;
        }
    }

    public ViewPagerAdapter getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    public interface OnPagerChanged {
        void onPageChanged(int position);
    }

}
