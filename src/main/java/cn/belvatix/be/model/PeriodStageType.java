/*
 * Menstrual cycle stages, each with a fixed int code. fromValue maps a code back to its stage and
 * rejects codes it does not know.
 */
package cn.belvatix.be.model;

/**
 * 周期阶段，MetaInfo以枚举本身保存
 */
public enum PeriodStageType {
    UNKNOWN(0),

    MENSTRUATION(1),    // 月经期
    FOLLICULAR(2),      // 卵泡期
    FERTILE_WINDOW(3),  // 易孕期
    LUTEAL(4);          // 黄体期

    private int value;
    PeriodStageType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    /**
     * The Integer is unboxed for the == comparison, so a null argument throws NullPointerException
     * before any match.
     */
    public static PeriodStageType fromValue(Integer value) {
        for (PeriodStageType t : PeriodStageType.values()) {
            // Unlike Gender.fromValue, nothing falls back here: 0 gives UNKNOWN, but 5 throws
            // IllegalArgumentException.
            if (t.getValue() == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("Illegal period stage type:" + value);
    }
}
