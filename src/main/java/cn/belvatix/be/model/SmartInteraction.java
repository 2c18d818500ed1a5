/*
 * Carries one interaction message together with int codes for user type, language, period stage
 * detail, trigger and guide button. Fields are unchecked ints and a String with plain getters and
 * setters, so unset codes read as 0, which is UNKNOWN in each nested enum. The nested enums
 * convert codes back to constants, and TriggerType and ButtonType also convert constant names.
 * Unlike the PeriodInfo enums, each of these lookups returns UNKNOWN instead of throwing when
 * nothing matches.
 */
package cn.belvatix.be.model;

public class SmartInteraction {
    private int id;
    private int userType;
    private int language;
    private int periodStageDetailType;
    private int triggerType;
    /**
     * The only non-int field; it is null until set, and toString then prints message='null'.
     */
    private String message;
    private int buttonType;         // 引导按钮类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) { this.buttonType = buttonType; }

    public int getPeriodStageDetailType() {
        return periodStageDetailType;
    }

    public void setPeriodStageDetailType(int periodStageDetailType) {
        this.periodStageDetailType = periodStageDetailType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) { this.triggerType = triggerType; }

    @Override
    public String toString() {
        return "SmartInteraction{" +
                "id=" + id +
                ", userType=" + userType +
                ", language=" + language +
                ", periodStageDetailType=" + periodStageDetailType +
                ", triggerType=" + triggerType +
                ", message='" + message + '\'' +
                ", buttonType=" + buttonType +
                '}';
    }

    /**
     * Codes run consecutively from 0 to 20 and are not bit flags, so each code names a single
     * trigger.
     */
    public enum TriggerType {
        UNKNOWN(0),

        STAGE_START(1),
        STAGE_END(2),
        OVULATION_CONFIRM_BY_MANUAL_OF_EARLY(3),
        OVULATION_CONFIRM_BY_MANUAL_OF_LATE(4),
        OVULATION_CONFIRM_BY_MANUAL_OF_EXACT(5),
        OVULATION_CONFIRM_BY_BBT_OF_EARLY(6),
        OVULATION_CONFIRM_BY_BBT_OF_LATE(7),
        OVULATION_CONFIRM_BY_BBT_OF_EXACT(8),
        OVULATION_NOT_CONFIRM(9),
        HAVE_SEX_NEAR_OVULATION(10),
        HAVE_NO_SEX_NEAR_OVULATION(11),

        BBT_CURVE_DATA_MISSING(12),
        BBT_CURVE_VOLATILE(13),
        BBT_CURVE_LUTEAL_PHASE_TOO_SHORT(14),
        BBT_CURVE_LUTEAL_PHASE_CLIMBING_TEMP(15),
        BBT_CURVE_LUTEAL_PHASE_LOW_TEMP(16),
        BBT_CURVE_PREGNANT(17),
        BBT_CURVE_MISCARRIAGE(18),

        REGULAR_CYCLES(19),
        IRREGULAR_CYCLES(20);

        private int value;

        TriggerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


        /**
         * A miss returns UNKNOWN: 21 and -1 both give UNKNOWN, so an unmatched code looks the same
         * as an explicit 0. A null argument still throws NullPointerException when unboxed.
         */
        public static TriggerType fromValue(Integer value) {
            for (TriggerType t : TriggerType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        /**
         * Exact, case-sensitive match on the constant name: STAGE_START gives STAGE_START, while
         * stage_start gives UNKNOWN. A null name also gives UNKNOWN, because equals(null) is
         * false.
         */
        public static TriggerType fromName(String name) {
            for (TriggerType t : TriggerType.values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    public enum InteractionType {
        UNKNOWN(0),

        TEXT(1),
        BUTTON(2);

        private int value;

        InteractionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


        /**
         * Codes 0 to 2; any other code, for example 3, gives UNKNOWN.
         */
        public static InteractionType fromValue(Integer value) {
            for (InteractionType t : InteractionType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Consecutive codes 0 to 17, one per guide button.
     */
    public enum ButtonType {
        UNKNOWN(0),

        MARK_I_AM_PREGNANT(1),
        CHECK_BBT_ON_CONFIRM_OVULATION(2),
        CHECK_BBT_ON_CONFIRM_PREGNANCY(3),
        CHECK_CURVE_ANALYSIS_REPORT(4),
        CHECK_LONG_PERIOD_ON_CONCEPTION(5),
        CHECK_GOOD_TEMP_HABIT(6),
        CHECK_PREDICT_PERIOD_ACCURATELY(7),
        CHECK_MAKE_NFP_RELIABLE(8),
        CHECK_METHOD_OF_CONFIRM_OVULATION(9),
        CHECK_BBT_ON_CONCEPTION(10),
        CHECK_BBT_ON_TRACKING_CYCLE(11),
        CHECK_BBT_ON_CONTRACEPTION(12),
        CHECK_BBT_ON_TRACKING_PREGNANCY(13),
        CHECK_SAFE_LOW_TEMP_STAGE(14),
        CHECK_NO_SAFE_LOW_TEMP_STAGE(15),
        CHECK_FOLIC_ACID_RECIPE(16),
        CHECK_METHOD_OF_OBSERVE_CM(17);

        private int value;

        ButtonType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


        public static ButtonType fromValue(Integer value) {
            for (ButtonType t : ButtonType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        /**
         * Same name lookup as TriggerType.fromName: case-sensitive, with UNKNOWN for no match or
         * null.
         */
        public static ButtonType fromName(String name) {
            for (ButtonType t : ButtonType.values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }


}
