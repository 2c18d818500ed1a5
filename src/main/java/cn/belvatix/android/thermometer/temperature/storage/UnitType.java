/*
 * Temperature units with fixed numeric codes 0, 1 and 2, returned by getType independently of
 * declaration order.
 */
package cn.belvatix.android.thermometer.temperature.storage;

/**
 * 温度单位
 */
public enum UnitType {
    UNKNOWN(0),
    CENTIGRADE(1),
    FAHRENHEIT(2);

    private final int type;

    UnitType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
