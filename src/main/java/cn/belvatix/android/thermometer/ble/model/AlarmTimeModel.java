/*
 * The measuring alarm's hour and minute, stored in SharedPreferences under the keys "hour" and
 * "min". setAlarm in BleActionImpl calls save only after the device acknowledges.
 */
package cn.belvatix.android.thermometer.ble.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The measuring alarm set on the device, kept once it has been written to the device.
 */
public class AlarmTimeModel {

    private static final String PREFERENCES = "belvatix_alarm";

    private int alarmHour;
    private int alarmMin;

    /**
     * The values are not range-checked here; they are later cast to single bytes for the command.
     */
    public AlarmTimeModel(int alarmHour, int alarmMin) {
        this.alarmHour = alarmHour;
        this.alarmMin = alarmMin;
    }

    /**
     * The stored alarm; 0:00 when none was set.
     */
    public static AlarmTimeModel getSingle(Context context) {
        // The stored alarm is read again on every call and never cached.
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return new AlarmTimeModel(sp.getInt("hour", 0), sp.getInt("min", 0));
    }

    public void save(Context context) {
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt("hour", alarmHour).putInt("min", alarmMin).apply();
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMin() {
        return alarmMin;
    }
}
