/*
 * Drives a grid of labelled checkboxes in one of two modes chosen by the type string. In "cast"
 * mode it allows several choices, with a "全部" box that checks or clears the rest. In "time" mode
 * it acts as a single choice, and the state of the "自定义" box is reported through
 * OnClickListenerTime. Boxes are collected into per-mode lists as getView binds them, and
 * filterCast, filterTime and reset work on those lists, so they only reach boxes already shown.
 * showDatePicker picks a start or end date, keeps them in sTime and eTime, checks them against
 * each other and a 90-day window, and passes accepted dates to the listener. That listener must be
 * set before time-mode taps, reset or a date pick.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;

import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PMTodayGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Label of the time box chosen last; it starts as a single space and reset empties it.
     */
    private String categery = " ";
    private String sType;
    private List<CheckBox> checkBoxListCast;
    private List<CheckBox> checkBoxListTime;
    /**
     * Picked start and end dates as yyyy-MM-dd strings, both empty until the date picker sets
     * them.
     */
    private String sTime = "",eTime = "";
    /**
     * Year, zero-based month and day that the date picker opens on.
     */
    private int m_year,m_month,m_day;

    private OnClickListenerTime mOnClickListenerTime;

    private List<String> mList;

    private int ITEM_TOTAL =8;//除“全部”外的选项都选中时的数量


    public PMTodayGridViewAdapter(Context context, List<String> list, String type) {
        mContext = context;
        mList = list;
        sType = type;

        checkBoxListCast = new ArrayList<>();
        checkBoxListTime = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_today_cb,null);
            viewHolder.cb_checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.cb_checkBox.setText(mList.get(position));
        // The type is compared on every bind; a type other than "cast" or "time" leaves the box
        // with no listener.
        if (sType.equals("cast")){
            // A box is added once, however often getView binds it; the time list below still adds
            // it on every call.
            if (!checkBoxListCast.contains(viewHolder.cb_checkBox)) {
                checkBoxListCast.add(viewHolder.cb_checkBox);
            }

            final ViewHolder holder = viewHolder;
            viewHolder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on "全部" copies its new checked state onto every collected box, itself
                    // included.
                    if (holder.cb_checkBox.getText().equals("全部")){
                        for (int i = 0;i < checkBoxListCast.size();i++){
                            checkBoxListCast.get(i).setChecked(holder.cb_checkBox.isChecked());
                        }
                    }
                    // Any unchecked box, "全部" itself included, clears "全部"; the inner loop stops
                    // at the first "全部" found.
                    for (int i = 0;i < checkBoxListCast.size();i++){
                        if (!checkBoxListCast.get(i).isChecked()){
                            for (int j = 0;j<checkBoxListCast.size();j++){
                                if (checkBoxListCast.get(j).getText().toString().equals("全部")){
                                    checkBoxListCast.get(j).setChecked(false);
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    // Counts the checked boxes other than "全部". When the count reaches ITEM_TOTAL,
                    // "全部" is checked again, undoing the pass above: with seven others checked,
                    // checking an eighth turns "全部" on.
                    int num2 = 0;
                    for (int i = 0;i < checkBoxListCast.size();i++){
                        if(!checkBoxListCast.get(i).getText().toString().equals("全部")) {
                            if (checkBoxListCast.get(i).isChecked()) {
                                num2++;
                                if(num2 == ITEM_TOTAL){
                                    for (int j = 0;j<checkBoxListCast.size();j++){
                                        if (checkBoxListCast.get(j).getText().toString().equals("全部")){
                                            checkBoxListCast.get(j).setChecked(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });

        }else if (sType.equals("time")){
            checkBoxListTime.add(viewHolder.cb_checkBox);
            final ViewHolder holder = viewHolder;
            viewHolder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the box already chosen keeps it checked, so a tap can change the
                    // time choice but never clear it.
                    if (categery.equals(holder.cb_checkBox.getText().toString())){
                        holder.cb_checkBox.setChecked(true);
                    }else {
                        // Unchecks the previous choice and reports the state of "自定义": true when
                        // it was just tapped, false when the tap moved away from it or between two
                        // other boxes.
                        for (int i = 0;i < checkBoxListTime.size();i++){
                            if (checkBoxListTime.get(i).getText().toString().equals(categery)){
                                checkBoxListTime.get(i).setChecked(false);
                            }
                            if (checkBoxListTime.get(i).getText().toString().equals("自定义")){
                                mOnClickListenerTime.show(checkBoxListTime.get(i).isChecked());
                            }
                        }
                    }
                    // Stored after the branch, so the next tap compares against this one.
                    categery = holder.cb_checkBox.getText().toString();
                }
            });
        }

        return convertView;
    }

    class ViewHolder{

        public CheckBox cb_checkBox;
    }

    /**
     * Returns code strings for the checked boxes in list order; an empty list means nothing is
     * checked. A checked "全部" adds "全部" and ends the scan, but boxes checked before it in the list
     * stay in the result. A checked label not in the switch adds null.
     */
    public List<String> filterCast(){
        List<String> castList = new ArrayList<>();
        for (int i = 0;i < checkBoxListCast.size();i++){
            CheckBox cbOption = checkBoxListCast.get(i);
            if (cbOption.getText().toString().equals("全部")&&cbOption.isChecked()){
                castList.add("全部");
                break;
            }else if (cbOption.isChecked()){
                String selectS = cbOption.getText().toString();
                String selectN = null;
                switch (selectS){
                    case "挂号":
                        selectN= "11";
                        break;
                    case "诊疗":
                        selectN= "12";
                        break;
                    case "诊查":
                        selectN= "13";
                        break;
                    case "西药":
                        selectN= "21";
                        break;
                    case "成药":
                        selectN= "22";
                        break;
                    case "中草药":
                        selectN= "23";
                        break;
                    case "检验":
                        selectN= "31";
                        break;
                    case "检查":
                        selectN= "41";
                        break;
                    case "治疗":
                        selectN= "51";
                        break;
                    case "手术":
                        selectN= "61";
                        break;
                }
                castList.add(selectN);
            }
        }
        return castList;
    }

    /**
     * Turns the first checked time box into a year-month-day string and returns null when none is
     * checked. The "自定义" box returns "自定义" as is, and a label not in the switch gives today's
     * date.
     */
    public String filterTime(){
        String selectS = null;
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0;i < checkBoxListTime.size();i++){
            CheckBox cbOption = checkBoxListTime.get(i);
            // "一天" gives yesterday+1, which is today, e.g. on 5 March day goes 5, 4, then prints
            // 5. The month rolls back when day drops below 1.
            if (cbOption.getText().toString().equals("一天")&&cbOption.isChecked()){
                day--;
                if (day<1){
                    if (--month<1){
                        month = 12;
                        year--;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    try {
                        Date date = sdf.parse(calendar.get(Calendar.YEAR) + "-" + month);
                        calendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                Calendar next = Calendar.getInstance();
                next.set(year, month - 1, day + 1);
                selectS = next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + next.get(Calendar.DATE);
                break;
            }else if (cbOption.isChecked()){
                selectS = cbOption.getText().toString();
                switch (selectS){
                    case "一周"://星期
                        // "一周" steps back 7 days and, below 1, borrows the length of the previous
                        // month. After a 30-day month, day 3 goes to -4, then to 26, and the month
                        // drops by one.
                        day = calendar.get(Calendar.DATE);
                        day -= 7;
                        if (day<1){
                            if (--month<1){
                                month = 12;
                                year--;
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                            try {
                                Date date = sdf.parse(calendar.get(Calendar.YEAR) + "-" + month);
                                calendar.setTime(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            day += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        }
                        break;
                    case "一月":
                        // "一月" lowers the month first, then sets the day to today minus 30 plus
                        // that month's length, and the lenient Calendar carries any overflow. Day
                        // 15 after a 31-day month gives day 16 of that month; day 31 after a
                        // 30-day month gives day 31, which rolls to day 1 of the current month.
                        if (--month<1){
                            month = 12;
                            year--;
                        }
                        day = calendar.get(Calendar.DATE);
                        day -= 30;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                        try {
                            Date date = sdf.parse(calendar.get(Calendar.YEAR) + "-" + month);
                            calendar.setTime(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        day += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        Calendar back = Calendar.getInstance();
                        back.set(year, month - 1, day);
                        year = back.get(Calendar.YEAR);
                        month = back.get(Calendar.MONTH) + 1;
                        day = back.get(Calendar.DATE);
                        break;

                    case "自定义":
                        return "自定义";
                }
                // Shared by "一周", "一月" and any label outside the switch; month and day are not
                // zero-padded, so the fifth prints as 5.
                selectS =year + "-" + month + "-" + day;
                break;
            }
        }
        return selectS;
    }

    /**
     * Time mode clears every box, calls show(false) once per collected box and empties categery;
     * cast mode only clears the boxes.
     */
    public void reset() {
        if (sType.equals("time")){
            for (int i = 0;i < checkBoxListTime.size();i++){
                checkBoxListTime.get(i).setChecked(false);
                mOnClickListenerTime.show(false);
                categery = "";
            }
        }else if (sType.equals("cast")){
            for (int i = 0;i < checkBoxListCast.size();i++){
                checkBoxListCast.get(i).setChecked(false);
            }
        }
    }

    /**
     * Type 1 edits the start date and type 2 the end date. Type 2 opens on eTime when it is a
     * valid yyyy-MM-dd and otherwise on sTime. If the chosen string fails to parse, such as the
     * initial empty one, the exception is caught and the picker opens on today. mContext must be
     * an Activity, because ScreenInfo takes one.
     */
    public void showDatePicker(final int type){
        View timepickerview = LayoutInflater.from(mContext).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo((Activity) mContext);
        WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        String time = sTime;
        if (type ==2){
            if (JudgeDate.isDate(eTime,"yyyy-MM-dd")){
                time = eTime;
            }else {
                time = sTime;
            }
        }

        try {
            calendar.setTime(dateFormat.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);

        // monthOfYear is zero-based, so 8 becomes "09"; days up to 9 also get a leading zero,
        // keeping the yyyy-MM-dd width.
        DatePickerDialog dp = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mm,dd;
                if (monthOfYear <= 8) mm = "0" + (monthOfYear + 1);
                else mm = String.valueOf(monthOfYear + 1);
                if (dayOfMonth <= 9) dd = "0" + dayOfMonth;
                else dd = String.valueOf(dayOfMonth);
                // The one-argument DateUtil.check gates the whole pick; failing it only shows a
                // toast and leaves sTime and eTime as they were.
                if (DateUtil.check(year+"-"+mm+"-"+dd)){
                    // The new value is stored before the checks, so a date that a later check
                    // rejects still becomes the stored start or end, and the next picker opens on
                    // it. The start checks the 90-day window before the order of the dates, and
                    // the end checks the order first. The listener only hears dates that pass both
                    // checks.
                    if (type==1){
                        sTime = year+"-"+mm+"-"+dd;
                        if (checkOutOfRange(sTime,dateFormat.format(new Date()))){
                            Toast.makeText(mContext, "开始时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                        }else if (DateUtil.check(sTime,eTime)){
                            Toast.makeText(mContext, "开始时间不能早于结束时间", Toast.LENGTH_SHORT).show();
                        }else {
                            mOnClickListenerTime.startTime(sTime);
                        }
                    }else {
                        eTime = year+"-"+mm+"-"+dd;
                        if (DateUtil.check(sTime,year+"-"+mm+"-"+dd)){
                            Toast.makeText(mContext, "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                        }else if (checkOutOfRange(eTime,dateFormat.format(new Date()))){
                            Toast.makeText(mContext, "结束时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                        }else {
                            mOnClickListenerTime.endTime(eTime);
                        }
                    }
                }else {
                    Toast.makeText(mContext, "选择的时间不能是超过今天", Toast.LENGTH_SHORT).show();
                }
            }
        }, m_year, m_month, m_day);
        // Caps the picker at the current instant, so later days cannot be chosen.
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    /**
     * Set when the instance is built, like the other field initializers; showDatePicker and
     * checkOutOfRange both use it.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public void setOnClickListenerTime(OnClickListenerTime onClickListenerTime) {
        mOnClickListenerTime = onClickListenerTime;
    }

    public interface OnClickListenerTime {
        void endTime(String eTime);

        void startTime(String sTime);

        void show(boolean isCheck);
    }

    /**
     * Returns true only when the two yyyy-MM-dd dates differ by more than 7776000000 ms, which is
     * 90 days, in either order. Dates 91 days apart give true and 80 give false; a parse failure
     * leaves false.
     */
    public boolean checkOutOfRange(String startTime,String endTime){
        boolean flag = false;
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = dateFormat.parse(startTime);
            d2 = dateFormat.parse(endTime);
            LogUtil.e(""+Math.abs(d2.getTime()-d1.getTime()));
            if (Math.abs(d2.getTime()-d1.getTime())>7776000000L) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns the date i months back, keeping today's day, followed by today, both as yyyy-MM-dd.
     * For i up to 12, the month wraps at most once and the year is lowered: in month 2 with i = 3,
     * the month goes to -1, then to 11 of the prior year. The day part is copied unchanged.
     */
    private String[] getDate(int i){
        String[] dtStr = new String[2];
        Date date = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpleDate.format(date);
        dtStr[1] = dateStr;
        String s[] = dateStr.split("-");
        int month = Integer.parseInt(s[1]) - i;
        if (month == 0) {
            month = 12;
            int year = Integer.parseInt(s[0]) - 1;
            s[0] = String.valueOf(year);
        } else if (month < 0) {
            month = 12 + month;
            int year = Integer.parseInt(s[0]) - 1;
            s[0] = String.valueOf(year);
        }
        if (month < 10) {

            s[1] = "0" + String.valueOf(month);
        } else {
            s[1] = String.valueOf(month);
        }
        dateStr = s[0] + "-" + s[1] + "-" + s[2];
        dtStr[0] = dateStr;
        return dtStr;
    }
}
