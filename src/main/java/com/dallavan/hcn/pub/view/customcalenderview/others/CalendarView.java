/*
 * Month grid built from plain views. refresh rebuilds six rows of seven TextViews for year and
 * month: it greys out disabled days, marks the selected day and today, and wires up clicks.
 * Nothing shows until an init method sets the month, because refresh returns while year is 0. All
 * navigation goes through toSpecifyDate, which rejects months outside start to end. It then calls
 * show, which rebuilds the grid and tells the pager listener when the month changed. A tap stores
 * the day in selected, rebuilds the grid and calls the item listener.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnPagerChangeListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 月历：一次显示一个月（6 行 7 列），可前后翻月、跳到指定年月，点击某一天回调并标记为选中；
 * 可限定翻动的起止月份和可选的日期
 */
public class CalendarView extends LinearLayout {
    /**
     * Six rows fit any month: a 31-day month starting in the last column needs 6 + 31 = 37 of the
     * 42 cells.
     */
    private static final int ROWS = 6;
    /**
     * month runs from 1 to 12; year 0 means nothing has been shown yet.
     */
    private int year, month;
    /**
     * Inclusive {year, month} bounds for navigation.
     */
    private int[] start = {1900, 1};
    private int[] end = {2100, 12};
    /**
     * Returned only by getDateInit; it is never drawn as selected.
     */
    private DateBean dateInit;
    /**
     * Kept across month changes and drawn only when the shown month matches.
     */
    private DateBean selected;
    /** 可选的日期：年 -> 月 -> 日；为 null 时都可选 */
    private Map<Integer, Map<Integer, List<Integer>>> canChooseDate;
    /**
     * Drawable resource ids; 0 means no background.
     */
    private int todayBgId;
    private int selectDayBg;
    private OnPagerChangeListener pagerChangeListener;
    private OnMonthItemClickListener itemClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 以今天为初始日期
     */
    public void init() {
        Calendar c = Calendar.getInstance();
        dateInit = new DateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        show(dateInit.getSolar()[0], dateInit.getSolar()[1]);
    }

    /**
     * @param date      初始日期 "yyyy.M.d"（也接受 - 分隔）
     * @param dateStart 可翻到的最早月份 "yyyy.M"
     * @param dateEnd   可翻到的最晚月份 "yyyy.M"
     */
    public void init(String date, String dateStart, String dateEnd, Map<Integer, Map<Integer, List<Integer>>> canChooseDate) {
        // A null bound keeps the previous one. The first month is shown without being checked
        // against the bounds.
        this.canChooseDate = canChooseDate;
        if (dateStart != null) {
            start = parse(dateStart);
        }
        if (dateEnd != null) {
            end = parse(dateEnd);
        }
        if (date == null) {
            init();
            return;
        }
        int[] d = parse(date);
        // A string with no day part starts at day 1; fewer than two parts makes d[1] throw.
        dateInit = new DateBean(d[0], d[1], d.length > 2 ? d[2] : 1);
        show(d[0], d[1]);
    }

    private static int[] parse(String date) {
        // Splits on '.' or '-'; any part that is not a number makes parseInt throw
        // NumberFormatException.
        String[] parts = date.split("[.\\-]");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public DateBean getDateInit() {
        return dateInit;
    }

    public void setTodayBgId(int todayBgId) {
        this.todayBgId = todayBgId;
        // Called before init, this only stores the id, because refresh returns while year is 0.
        refresh();
    }

    public void setSelectDayBg(int selectDayBg) {
        this.selectDayBg = selectDayBg;
        refresh();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    public void setOnItemClickListener(OnMonthItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void today() {
        Calendar c = Calendar.getInstance();
        // Also selects today, but only if today's month is within the bounds.
        toSpecifyDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public void lastMonth() {
        // January goes back to December of the previous year; day 0 keeps the current selection.
        toSpecifyDate(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, 0);
    }

    public void nextMonth() {
        toSpecifyDate(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 0);
    }

    public void lastYear() {
        // Keeps the month; a move past a bound does nothing.
        toSpecifyDate(year - 1, month, 0);
    }

    public void nextYear() {
        toSpecifyDate(year + 1, month, 0);
    }

    public void toStart() {
        toSpecifyDate(start[0], start[1], 0);
    }

    public void toEnd() {
        toSpecifyDate(end[0], end[1], 0);
    }

    /**
     * 跳到某年某月；day 大于 0 时同时选中这一天
     */
    public void toSpecifyDate(int y, int m, int day) {
        // Turns each month into one number: start {1900, 1} is 22801 and end {2100, 12} is 25212.
        // Both ends are allowed.
        int key = y * 12 + m;
        if (key < start[0] * 12 + start[1] || key > end[0] * 12 + end[1]) {
            return;
        }
        // Reached only in range, so a rejected jump never changes the selection.
        if (day > 0) {
            selected = new DateBean(y, m, day);
        }
        show(y, m);
    }

    private void show(int y, int m) {
        // Computed before the fields change, so the listener fires only for a new month, including
        // the first show from year 0.
        boolean changed = y != year || m != month;
        year = y;
        month = m;
        refresh();
        if (changed && pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{y, m});
        }
    }

    private boolean canChoose(int y, int m, int d) {
        // No map means every day can be chosen. A year or month missing from the map disables all
        // of its days.
        if (canChooseDate == null) {
            return true;
        }
        Map<Integer, List<Integer>> months = canChooseDate.get(y);
        List<Integer> days = months == null ? null : months.get(m);
        return days != null && days.contains(d);
    }

    private void refresh() {
        if (year == 0) {
            return;
        }
        // The whole grid is rebuilt, dropping the old views and their listeners.
        removeAllViews();
        Calendar c = Calendar.getInstance();
        int todayY = c.get(Calendar.YEAR), todayM = c.get(Calendar.MONTH) + 1, todayD = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based.
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK counts Sunday as 1, so the columns start on Sunday; a month starting on
        // Wednesday (4) gets 3 blank cells.
        int firstWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;
        // The real length of this month, including a leap-year February.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        float density = getResources().getDisplayMetrics().density;
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                // With firstWeekday 3, row 0 col 3 gives 0 + 3 - 3 + 1 = 1, and col 0 gives -2, a
                // blank cell.
                final int day = row * 7 + col - firstWeekday + 1;
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                // Blank cells still take a weighted slot, so the columns stay aligned.
                if (day >= 1 && day <= days) {
                    tv.setText(String.valueOf(day));
                    final boolean enabled = canChoose(year, month, day);
                    tv.setTextColor(enabled ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
                    boolean isSelected = selected != null && selected.getSolar()[0] == year
                            && selected.getSolar()[1] == month && selected.getSolar()[2] == day;
                    // The selection background wins when the selected day is also today.
                    if (isSelected && selectDayBg != 0) {
                        tv.setBackgroundResource(selectDayBg);
                    } else if (year == todayY && month == todayM && day == todayD && todayBgId != 0) {
                        tv.setBackgroundResource(todayBgId);
                    }
                    if (enabled) {
                        // Disabled days get no listener, so tapping them does nothing.
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // year and month are read at tap time. They still match this grid,
                                // since any month change rebuilds it. refresh removes v from the
                                // grid before the listener receives it.
                                selected = new DateBean(year, month, day);
                                refresh();
                                if (itemClickListener != null) {
                                    itemClickListener.onMonthItemClick(v, selected);
                                }
                            }
                        });
                    }
                }
                // 40 dp high; weight 1 splits the row equally among the seven cells.
                line.addView(tv, new LayoutParams(0, (int) (40 * density), 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
