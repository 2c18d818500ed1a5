/*
 * Converts and rounds temperatures for display in the user's chosen unit, and picks one reading
 * per day for the chart. Most methods call isUnitCentigrade, which reads the stored unit through
 * UnitServiceUtil, so their results change after saveTemperatureUnit is called. Before any
 * filtering by day or time, readings pass through calibrateTime, which rewrites each model's
 * calTimeStamp into the device time zone in place. getChartShow and the getFromListByTime
 * overloads key on that field, and sortList orders by it. generateServerTemperature turns a
 * Bluetooth reading into the server model.
 */
package cn.belvatix.android.thermometer.temperature;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.UnitServiceUtil;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.UnitType;
import cn.belvatix.be.model.Temperature;

import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Utils {

    /**
     * Rounds by formatting and then parsing with the same DecimalFormat: a fixScale of 1 keeps one
     * decimal and any other value keeps two. For Fahrenheit the Celsius input is converted first,
     * e.g. 36.5 * 1.8 + 32 = 97.7. If parsing fails, the value passed in is returned as it is.
     */
    public static float showTemperatureByUnit(Context mContext, float temperatureReal, final int fixScale) {
        DecimalFormat df;
        if(fixScale == 1)
            df = new DecimalFormat("#.#");
        else
            df = new DecimalFormat("#.##");
        if(isUnitCentigrade(mContext)) {
            try {
                temperatureReal = df.parse(df.format(temperatureReal)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            double fahr = temperatureReal * 1.8 + 32;
            try {
                temperatureReal = df.parse(df.format(fahr)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return temperatureReal;
    }

    /**
     * The Celsius path only rounds the input as given. The Fahrenheit path first truncates the
     * input to whole tenths and converts with integer arithmetic, so its result can differ from
     * showTemperatureByUnit for the same input.
     */
    public static float showTemperatureByDevice(Context mContext, float temp, final int fixScale) {
        int temperature = (int)(temp * 10.0f);
        DecimalFormat df;
        if(fixScale == 1)
            df = new DecimalFormat("#.#");
        else
            df = new DecimalFormat("#.##");
        if(isUnitCentigrade(mContext)) {
            try {
                temp = df.parse(df.format(temp)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Worked example: 36.57 gives 365 tenths, 365 * 9 / 5 = 657 (integer division),
                // 657 + 320 = 977, and 977 / 10.0 = 97.7.
                temp = df.parse(df.format((temperature * 9 / 5 + 320) / 10.0f)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return temp;
    }


    /**
     * Inverse of the Fahrenheit formula used above, e.g. (97.7 - 32) / 1.8 = 36.5.
     */
    public static double convertFahrToCesius(double fahr) {
        return (fahr - 32) / 1.8;
    }

    /**
     * Returns the bound of the normal range for the current unit: 35.5 or 37.5 in Celsius, 95.8 or
     * 99.8 in Fahrenheit, rounded like the display values. getChartShow uses the same bounds,
     * written out inline.
     */
    public static float getTemperatureLimit(Context mContext, boolean isLower, final int fixScale) {
        DecimalFormat df;
        if(fixScale == 1)
            df = new DecimalFormat("#.#");
        else
            df = new DecimalFormat("#.##");
        if(isUnitCentigrade(mContext))
            try {
                return isLower ? df.parse(df.format(35.5)).floatValue() : df.parse(df.format(37.5)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        else
            try {
                return isLower ? df.parse(df.format(95.8f)).floatValue() : df.parse(df.format(99.8f)).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        // Reached only when a ParseException was caught in either branch.
        return 0;
    }

    /**
     * Reduces readings to one per calendar day of calTimeStamp. Within a day a user-selected
     * reading wins, and the last one seen wins if there are several. Otherwise the lowest reading
     * whose displayed value lies inside the normal range is chosen, and failing that the lowest
     * reading of all. Example in Celsius with 36.8, 35.0 and 36.4 on one day: the lowest overall
     * is 35.0, the lowest in range is 36.4, so 36.4 is kept. A new day starts whenever a reading
     * falls outside the current window, so the list must be in time order or one day can yield
     * several entries.
     */
    public static List<TemperatureModel> getChartShow(Context mContext, List<TemperatureModel> bbtList) {
        // Must run first, because every day window below is computed from calTimeStamp.
        calibrateTime(bbtList);
        long start = System.currentTimeMillis();
        Logger.d("getChartSHow start time: " + start);
        List<TemperatureModel> retList = new ArrayList<>();
        // An empty list gives an empty result, after calibration.
        if(bbtList == null || bbtList.size() == 0)
            return retList;
        int time = 0;
        int timeNextDay = 0;
        // lowestBbtRanged starts as a sentinel built with setRealResult(100000000). The later
        // checks against 10000 tell it apart from a real in-range reading.
        TemperatureModel selectBBT = null, lowestBbtRanged = new TemperatureModel();
        lowestBbtRanged.setRealResult(100000000);
        boolean userSelected = false;
        for (TemperatureModel bbt : bbtList) {
            // True only for the first reading: it opens that reading's day window [time,
            // timeNextDay) and becomes the initial pick.
            if (time == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(bbt.getCalTimeStamp())));
                time = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                calendar.add(Calendar.DATE, 1);
                timeNextDay = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                selectBBT = bbt;
            }

            // Converted with two decimals only for the range check; comparisons between readings
            // use the stored getTemperature values.
            float bbtReal = showTemperatureByUnit(mContext, bbt.getTemperature(), 2);

            if (bbt.getCalTimeStamp() >= time && bbt.getCalTimeStamp() < timeNextDay) {
                if (bbt.isUserSelected()) {
                    selectBBT = bbt;
                    userSelected = true;
                } else if(!userSelected) {
                    if (bbt.getTemperature() < selectBBT.getTemperature()) {
                        selectBBT = bbt;
                    }
                    // The sentinel's getTemperature is compared against the reading's stored value.
                    // A real reading replaces it only if that reading is within the limits for the
                    // current unit.
                    if(lowestBbtRanged.getTemperature() > bbt.getTemperature()) {
                        if(isUnitCentigrade(mContext)) {
                            if(bbtReal >= 35.5f && bbtReal <= 37.5f)
                                lowestBbtRanged = bbt;
                        } else {
                            if(bbtReal >= 95.8f && bbtReal <= 99.8f)
                                lowestBbtRanged = bbt;
                        }
                    }
                }
            } else {
                // The reading belongs to another day, so the previous day is closed first. Its
                // in-range lowest replaces the plain lowest unless the pick was user-selected. A
                // window is then opened for this reading, with the same rules the first reading
                // got.
                if (!selectBBT.isUserSelected() && lowestBbtRanged.getTemperature() < 10000) {
                    selectBBT = lowestBbtRanged;
                }
                retList.add(selectBBT);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(TimeUtil.getTimeInMillis(bbt.getCalTimeStamp())));
                time = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                calendar.add(Calendar.DATE, 1);
                timeNextDay = TimeUtil.getTimestamp(calendar.getTimeInMillis());
                selectBBT = bbt;
                userSelected = false;
                if(bbt.isUserSelected())
                    userSelected = true;

                lowestBbtRanged = new TemperatureModel();
                lowestBbtRanged.setRealResult(100000000);
                // The same bounds as getTemperatureLimit. They are checked directly for the new
                // day's first reading, which needs no lower-than comparison.
                float lowerLimit = 35.5f, upperLimit = 37.5f;
                if(!isUnitCentigrade(mContext)) {
                    lowerLimit = 95.8f;
                    upperLimit = 99.8f;
                }
                if(bbtReal >= lowerLimit && bbtReal <= upperLimit) {
                    lowestBbtRanged = bbt;
                }
            }
        }

        // Closes the last day, which the loop's day-change branch never reaches.
        if(selectBBT != null && !selectBBT.isUserSelected() && lowestBbtRanged.getTemperature() < 10000)
            selectBBT = lowestBbtRanged;

        retList.add(selectBBT);
        long end = System.currentTimeMillis();
        Logger.d("getChartSHow end time: " + end);
        Logger.d("getChartSHow consumed time " + (end-start));
        System.gc();
        return retList;
    }

    /**
     * Falls back to CommonUtil.isChinese() when the stored unit is UNKNOWN.
     */
    public static boolean isUnitCentigrade(Context mContext) {
        int unit = UnitServiceUtil.getData(mContext);
        if(unit == UnitType.UNKNOWN.getType())
            return CommonUtil.isChinese();
        return (unit == UnitType.CENTIGRADE.getType());
    }

    /**
     * Any value other than CENTIGRADE, UNKNOWN included, stores Fahrenheit.
     */
    public static void saveTemperatureUnit(Context mContext, UnitType unitType) {
        if(unitType == UnitType.CENTIGRADE)
            UnitServiceUtil.setCentigrade(mContext);
        else
            UnitServiceUtil.setFahrenheit(mContext);
    }

    /**
     * The integer reading goes to the accurate result when the device marks it as calculated, and
     * otherwise to the real result. The cast to short wraps values outside the short range.
     */
    public static Temperature generateServerTemperature(final cn.belvatix.android.thermometer.ble.model.Temperature bleTemperature) {
        Temperature temperature = new Temperature();
        temperature.setTimestamp(bleTemperature.getMeasureTimestamp());
        if(bleTemperature.isCalculate())
            temperature.setAccurateResult((short)bleTemperature.getTemperatureInt());
        else
            temperature.setRealResult((short)bleTemperature.getTemperatureInt());
        return temperature;
    }

    /**
     * Updates every model in place and returns the same list.
     */
    public static List<TemperatureModel> calibrateTime(final List<TemperatureModel> temperatureModels) {
        for (TemperatureModel temperatureModel : temperatureModels) {
            calibrateTime(temperatureModel);
        }

        return temperatureModels;
    }

    /**
     * Converts the stored timestamp from the zone recorded on the model to the device's default
     * zone and stores the result as calTimeStamp. A null model is returned unchanged.
     */
    public static TemperatureModel calibrateTime(final TemperatureModel temperatureModel) {
        if(temperatureModel != null){
            final String orgTimeZoneId = TimeUtil.getTimeZoneIdFromInt(temperatureModel.getTimeZone());
            final String defaultTimeZoneId = TimeUtil.getDefaultTimeZoneId();
            final int calTime = TimeUtil.getTimeByTimeZone(orgTimeZoneId, defaultTimeZoneId, temperatureModel.getTimestamp());
            temperatureModel.setCalTimeStamp(calTime);
        }

        return temperatureModel;
    }

    /**
     * Recalibrates the list, then returns the first model whose calTimeStamp equals time exactly,
     * or null if none does.
     */
    public static TemperatureModel getSingleFromListByTime(final int time, final List<TemperatureModel> temperatureModels) {
        calibrateTime(temperatureModels);
        for (TemperatureModel temperatureModel : temperatureModels) {
            if(temperatureModel.getCalTimeStamp() == time) {
                return  temperatureModel;
            }
        }

        return null;
    }

    /**
     * Returns every exact match, in list order.
     */
    public static List<TemperatureModel> getFromListByTime(final int time, final List<TemperatureModel> temperatureModels) {
        calibrateTime(temperatureModels);
        final List<TemperatureModel> temperatureModelTrimList = new LinkedList<>();

        for (TemperatureModel temperatureModel : temperatureModels) {
            if(temperatureModel.getCalTimeStamp() == time) {
                temperatureModelTrimList.add(temperatureModel);
            }
        }

        return temperatureModelTrimList;
    }

    /**
     * Both bounds are inclusive.
     */
    public static List<TemperatureModel> getFromListByTime(final int start, final int end,
                                                           final List<TemperatureModel> temperatureModels) {
        calibrateTime(temperatureModels);
        final List<TemperatureModel> temperatureModelTrimList = new LinkedList<>();

        for (TemperatureModel temperatureModel : temperatureModels) {
            if(temperatureModel.getCalTimeStamp() >= start
                    && temperatureModel.getCalTimeStamp() <= end) {
                temperatureModelTrimList.add(temperatureModel);
            }
        }

        return temperatureModelTrimList;
    }

    /**
     * Sorts the given list in place by calTimeStamp and returns it. Collections.sort is stable, so
     * equal timestamps keep their order. It does not calibrate, so calTimeStamp must already be
     * set.
     */
    public static List<TemperatureModel> sortList(final List<TemperatureModel> temperatureModelList, final boolean isDescending) {
        Collections.sort(temperatureModelList, new Comparator<TemperatureModel>() {
            @Override
            public int compare(final TemperatureModel llhs, final TemperatureModel rrhs) {
                return isDescending
                        ? (llhs.getCalTimeStamp() > rrhs.getCalTimeStamp() ? -1 : (llhs.getCalTimeStamp() < rrhs.getCalTimeStamp()) ? 1 : 0)
                        : (llhs.getCalTimeStamp() > rrhs.getCalTimeStamp() ? 1 : (llhs.getCalTimeStamp() < rrhs.getCalTimeStamp()) ? -1 : 0);
            }

        });

        return temperatureModelList;
    }
}
