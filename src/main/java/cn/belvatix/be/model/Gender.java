/*
 * Gender enum backed by a byte code. fromValue maps a byte back to a constant and never fails.
 */
package cn.belvatix.be.model;

/**
 * 性别
 */
public enum Gender {
    UNKNOWN((byte) 0),
    MALE((byte) 1),
    FEMALE((byte) 2);

    private final byte value;

    Gender(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Unknown values map to UNKNOWN.
     */
    public static Gender fromValue(byte value) {
        // Linear scan over the three constants. A byte of 2 returns FEMALE, and an unknown byte
        // such as 5 falls through to UNKNOWN instead of throwing.
        for (Gender g : values()) {
            if (g.value == value) {
                return g;
            }
        }
        return UNKNOWN;
    }
}
