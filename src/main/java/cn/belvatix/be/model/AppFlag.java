/*
 * Enum of app flags. Each constant carries a fixed int that getValue returns in place of the
 * ordinal, e.g. FEMOMETER gives 1.
 */
package cn.belvatix.be.model;

/**
 * 应用标志
 */
public enum AppFlag {
    FEMOMETER(1);

    private final int value;

    AppFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
