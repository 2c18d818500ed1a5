/*
 * Keeps the chosen temperature unit as its UnitType number in a private preferences file; the
 * setters and getData share the one "unit" key.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;

import cn.belvatix.android.thermometer.temperature.storage.UnitType;

/**
 * The temperature unit chosen by the user (a UnitType value); UNKNOWN until one is chosen.
 */
public class UnitServiceUtil {

    private static final String PREFERENCES = "belvatix_unit";

    public static int getData(Context context) {
        // Before any setter has run this returns UnitType.UNKNOWN's number, so callers must handle
        // an unchosen unit.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("unit", UnitType.UNKNOWN.getType());
    }

    public static void setCentigrade(Context context) {
        save(context, UnitType.CENTIGRADE);
    }

    public static void setFahrenheit(Context context) {
        save(context, UnitType.FAHRENHEIT);
    }

    private static void save(Context context, UnitType unitType) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("unit", unitType.getType()).apply();
    }
}
