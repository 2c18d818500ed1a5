/*
 * Calendar widget that inflates one layout holding a header row with left, middle and right slots,
 * a week view and a month calendar, and exposes those pieces along with calls passed straight
 * through to the calendar. The middle text shows the current year and month. init fills it from
 * the calendar's initial date and installs pager and item listeners that rewrite it when the user
 * pages or taps a day. Day taps are also forwarded to the listener given to
 * setOnDateClickListener. Clicking the middle text can open a year/month dialog whose pick moves
 * the calendar to that month.
 */
package com.dallavan.hcn.pub.view.customcalenderview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.SelectYearMonthDialog;
import com.dallavan.hcn.pub.view.SureOrCancel2;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnPagerChangeListener;
import com.dallavan.hcn.pub.view.customcalenderview.others.CalendarView;
import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;
import com.dallavan.hcn.pub.view.customcalenderview.others.WeekView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义日历view
 *
 * @Can 可以设置中间的文本类,的单击事件
 * @Can 可以重新设置中间的文本框
 * @Can 可以获取日历view
 * @Can 可以设置日历中的事件
 */
public class CustomCalenderView extends LinearLayout {
    /**
     * Kept so the colour setters can resolve resource ids.
     */
    private Context context;

    /**
     * Root of the inflated layout; every other view field is looked up inside it, so a missing id
     * leaves that field null and its setters throw.
     */
    private LinearLayout llCalenderView;

    private RelativeLayout rlTop;

    /**
     * Containers that the replace methods empty and refill.
     */
    private LinearLayout llLeft;
    private LinearLayout llMiddle;
    private LinearLayout llRight;

    private TextView tvLeft;
    private TextView tvMiddle;
    private TextView tvRight;

    private CalendarView cvCalender;

    private WeekView wvWeek;
    /**
     * Read only when a day is clicked, inside the item listener that initMiddleDate installs, so
     * it can be set either before or after init.
     */
    private OnDateClickListener onDateClickListener;

    /**
     * Each shorter constructor delegates to the next, ending with defStyleAttr 0.
     */
    public CustomCalenderView(Context context) {
        this(context, null);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // 添加布局
        llCalenderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_custom_calender, null);
        // The layout was inflated with no parent, so its root's XML layout params are dropped and
        // addView applies this LinearLayout's default params.
        addView(llCalenderView);

        // 获取顶部布局
        rlTop = (RelativeLayout) llCalenderView.findViewById(R.id.rlTop);

        // 获取左中右三个布局
        llLeft = (LinearLayout) llCalenderView.findViewById(R.id.llLeft);
        llMiddle = (LinearLayout) llCalenderView.findViewById(R.id.llMiddle);
        llRight = (LinearLayout) llCalenderView.findViewById(R.id.llRight);

        // 获取左中右三个文本框
        tvLeft = (TextView) llCalenderView.findViewById(R.id.tvLeft);
        tvMiddle = (TextView) llCalenderView.findViewById(R.id.tvMiddle);
        tvRight = (TextView) llCalenderView.findViewById(R.id.tvRight);

        // 获取日历view
        cvCalender = (CalendarView) llCalenderView.findViewById(R.id.cvCalender);

        // 获取周视图
        wvWeek = (WeekView) llCalenderView.findViewById(R.id.wvWeek);
    }

    /**
     * 中间文本框的单击事件
     */
    public void setMiddleTextViewOnClick(final Map<String, List<String>> hashMap, String currnetDate) {
        // With a null map nothing is installed, and any earlier click listener on the middle text
        // stays in place.
        if (hashMap != null) {
            tvMiddle.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 弹出年月选择对话框,选中后跳转到对应年月
                            SelectYearMonthDialog selectYearMonthDialog = new SelectYearMonthDialog(getContext(), new ArrayList<String>(), hashMap, new ArrayList<String>(), "", "");
                            // A new dialog is built on every click, and the year/month map is
                            // passed on to it.
                            selectYearMonthDialog.setSureOrCancel(
                                    new SureOrCancel2<String>() {
                                        @Override
                                        public void sure(String object) {
                                            // The picked string must be "year:month" with integer
                                            // parts: for Y:M the title becomes Y年M月 and the
                                            // calendar jumps to year Y, month M, with day 0. A
                                            // string without ':' throws
                                            // ArrayIndexOutOfBoundsException, and non-numeric
                                            // parts throw NumberFormatException.
                                            tvMiddle.setText(object.split(":")[0] + "年" + object.split(":")[1] + "月");
                                            cvCalender.toSpecifyDate(Integer.parseInt(object.split(":")[0]), Integer.parseInt(object.split(":")[1]), 0);
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    }
                            );
                            selectYearMonthDialog.showDialog();
                        }
                    }
            );
        }

    }

    /**
     * 设置显示在左边的文本框的文本内容
     *
     * @param leftTextViewText
     */
    public void setLeftTextViewText(String leftTextViewText) {
        tvLeft.setText(leftTextViewText);

    }

    /**
     * 设置左边的文本框的单击事件
     *
     * @param onClickListener
     */
    public void setLeftTextViewListener(OnClickListener onClickListener) {

        tvLeft.setOnClickListener(onClickListener);

    }

    /**
     * 设置左边文本框的文本颜色
     *
     * @param leftTextViewTextColor
     */
    public void setLeftTextViewColor(int leftTextViewTextColor) {
        // The argument is a colour resource id resolved through the context's resources, not a
        // packed colour value; an unknown id throws Resources.NotFoundException.
        tvLeft.setTextColor(context.getResources().getColor(leftTextViewTextColor));

    }

    /**
     * 设置左边文本框的背景
     *
     * @param colorBg
     */
    public void setLeftTextViewBg(int colorBg) {
        // Takes a drawable or colour resource id and replaces the whole background.
        tvLeft.setBackgroundResource(colorBg);

    }

    /**
     * 返回左边的文本框对象
     *
     * @return
     */
    public TextView getLeftTextView() {
        return tvLeft;
    }

    /**
     * 替换左边的view
     * 替换后,左边文本框相关的设置方法仍作用于原来被移除的文本框
     *
     * @param view
     */
    public void replaceLeftTextView(View view) {

        llLeft.removeAllViews();
        llLeft.addView(view);
    }

    /**
     * 设置显示右边的文本框内容
     *
     * @param RightTextViewText
     */
    public void setRightTextViewText(String RightTextViewText) {
        tvRight.setText(RightTextViewText);

    }

    /**
     * 设置右边的文本框的单击事件
     *
     * @param onClickListener
     */
    public void setRightTextViewListener(OnClickListener onClickListener) {
        tvRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置右边文本框的文本颜色
     *
     * @param RightTextViewTextColor
     */
    public void setRightTextViewColor(int RightTextViewTextColor) {
        // Same rule as the left setter: pass a colour resource id, not a colour value.
        tvRight.setTextColor(context.getResources().getColor(RightTextViewTextColor));
    }

    /**
     * 设置右边文本框的背景
     *
     * @param colorBg
     */
    public void setRightTextViewBg(int colorBg) {
        tvRight.setBackgroundResource(colorBg);

    }

    /**
     * 返回右边的文本框的对象
     *
     * @return
     */
    public TextView getRightTextView() {
        return tvRight;
    }

    /**
     * 替换右侧的header
     * 替换后,右边文本框相关的设置方法仍作用于原来被移除的文本框
     *
     * @param view
     */
    public void replaceRightTextView(View view) {

        llRight.removeAllViews();
        llRight.addView(view);
    }

    /**
     * 设置中间文本框的内容
     *
     * @param MiddleTextViewText
     */
    public void setMiddleTextViewText(String MiddleTextViewText) {
        tvMiddle.setText(MiddleTextViewText);

    }

    /**
     * 设置中间的文本框的文本颜色
     *
     * @param MiddleTextViewTextColor
     */
    public void setMiddleTextViewColor(int MiddleTextViewTextColor) {

        tvMiddle.setTextColor(context.getResources().getColor(MiddleTextViewTextColor));
    }

    /**
     * 设置中间文本框的背景
     *
     * @param colorBg
     */
    public void setMiddleTextViewBg(int colorBg) {

        tvMiddle.setBackgroundResource(colorBg);
    }

    /**
     * 返回中间的文本框对象
     *
     * @return
     */
    public TextView getMiddleTextView() {

        return tvMiddle;
    }

    /**
     * 替换中间的view
     *
     * @param view
     */
    public void replaceMiddleTextView(View view) {

        // After this, initMiddleDate's listeners and the dialog handler still write to tvMiddle,
        // so the new view does not show the year and month by itself.
        llMiddle.removeAllViews();
        llMiddle.addView(view);
    }


    /**
     * 切换到今天
     */
    public void goToToday() {

        cvCalender.today();

    }

    /**
     * 得到周视图对象
     *
     * @return
     */
    public WeekView getWeekView() {

        return wvWeek;
    }

    /**
     * 得到日历视图对象
     *
     * @return
     */
    public CalendarView getCalenderViewCalender() {

        return cvCalender;
    }

    /**
     * 切换到上个月
     *
     * @param view
     */
    public void goToLastMonth(View view) {
        cvCalender.lastMonth();
    }

    /**
     * 切换到下个月
     *
     * @param view
     */
    public void toToNextMonth(View view) {
        cvCalender.nextMonth();
    }

    /**
     * 跳转到开始位置
     *
     * @param view
     */
    public void goToStart(View view) {
        cvCalender.toStart();
    }

    /**
     * 跳转到结束位置
     *
     * @param view
     */
    public void goToEnd(View view) {
        cvCalender.toEnd();
    }

    /**
     * 跳转到上一年的实现方法
     *
     * @param view
     */
    public void goToLastYear(View view) {
        cvCalender.lastYear();
    }

    /**
     * 跳转到下一年的方法
     *
     * @param view
     */
    public void goToNextYear(View view) {
        cvCalender.nextYear();
    }

    /**
     * 滑动日历的事件监听
     *
     * @param mOnPagerChangeListener
     */
    public void setOnPagerChangeListener(OnPagerChangeListener mOnPagerChangeListener) {
        // This is the same calendar setter that initMiddleDate uses for its title-updating
        // listener, so call order decides which listener the calendar was handed last.
        cvCalender.setOnPagerChangeListener(mOnPagerChangeListener);
    }

    /**
     * 日历单击事件监听
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnMonthItemClickListener mOnItemClickListener) {
        // Shares the calendar setter with initMiddleDate's item listener; setOnDateClickListener
        // gets day clicks while keeping that listener in place.
        cvCalender.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 初始化日历
     *
     * @param dateInit      要显示的日期
     * @param dateStart     可以滑动的开始时间
     * @param dateEnd       可以滑动的结束时间
     * @param canChooseDate 可以选择的日期(年 -> 月 -> 日)
     */
    public void init(String dateInit, String dateStart, String dateEnd, Map<Integer, Map<Integer, List<Integer>>> canChooseDate) {
        // The calendar has to be initialized first, because initMiddleDate reads its initial date.
        cvCalender.init(dateInit, dateStart, dateEnd, canChooseDate);
        initMiddleDate();
    }

    public void init() {
        // Uses the calendar's no-argument init, then sets up the title in the same way.
        cvCalender.init();
        initMiddleDate();
    }

    public void setDate(int y, int m, int d) {
        cvCalender.toSpecifyDate(y, m, 0);
    }

    public void setTodayBgId(int todayBgId) {
        cvCalender.setTodayBgId(todayBgId);
    }

    public void setSelectDayBg(int bgId) {
        cvCalender.setSelectDayBg(bgId);
    }

    /**
     * 设置中间文本框的日期内容(令其默认显示年月)
     */
    private void initMiddleDate() {
        // getSolar() is read with the year at index 0 and the month at index 1.
        DateBean date = cvCalender.getDateInit();
        tvMiddle.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
        // The tag uses the same "year:month" form that the year/month dialog returns.
        tvMiddle.setTag(date.getSolar()[0] + ":" + date.getSolar()[1]);

        cvCalender.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // A page change reports the year as date[0] and the month as date[1].
                tvMiddle.setText(date[0] + "年" + date[1] + "月");
                tvMiddle.setTag(date[0] + ":" + date[1]);
            }
        });
        cvCalender.setOnItemClickListener(new OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(View view, DateBean date) {
                tvMiddle.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
                tvMiddle.setTag(date.getSolar()[0] + ":" + date.getSolar()[1]);
                // The title is updated before the optional outside listener runs; with none set, a
                // click only updates the title.
                if (onDateClickListener != null) {
                    onDateClickListener.onDateClickListener(date);
                }
            }
        });
    }

    //----日历点击监听
    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        // Takes effect on the next day click, whether or not init has already run.
        this.onDateClickListener = onDateClickListener;
    }

}
