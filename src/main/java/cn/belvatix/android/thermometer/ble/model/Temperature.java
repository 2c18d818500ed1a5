/*
 * A plain holder for one temperature reading, with setters and no checks, so every value starts at
 * false or 0.
 */
package cn.belvatix.android.thermometer.ble.model;

/**
 * 设备测得的一次体温，temperatureInt以0.01℃为单位，measureTimestamp为秒
 */
public class Temperature {

    /**
     * True when the device gives a calculated (predicted) reading rather than the raw one.
     */
    private boolean calculate;
    /**
     * For example, 3675 means 36.75 ℃.
     */
    private int temperatureInt;
    /**
     * Adjusted by ReadDeviceTimeRequest.deviceTimeOffset when the device clock was never set.
     */
    private int measureTimestamp;

    public boolean isCalculate() {
        return calculate;
    }

    public void setCalculate(boolean calculate) {
        this.calculate = calculate;
    }

    public int getTemperatureInt() {
        return temperatureInt;
    }

    public void setTemperatureInt(int temperatureInt) {
        this.temperatureInt = temperatureInt;
    }

    public int getMeasureTimestamp() {
        return measureTimestamp;
    }

    public void setMeasureTimestamp(int measureTimestamp) {
        this.measureTimestamp = measureTimestamp;
    }

    @Override
    public String toString() {
        return "Temperature{" +
                "calculate=" + calculate +
                ", temperatureInt=" + temperatureInt +
                ", measureTimestamp=" + measureTimestamp +
                '}';
    }
}
