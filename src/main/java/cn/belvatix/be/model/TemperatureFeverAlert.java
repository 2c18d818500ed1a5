/*
 * Holds one fever reminder message for a given language, age group, temperature range and trigger.
 * The three nested enums define the int codes that the ageType, temperatureRangeType and
 * triggerType fields store. Callers convert between the stored ints and enum constants with
 * getValue and the static fromValue or fromName lookups. Each lookup scans the constants in
 * declaration order and falls back to UNKNOWN when nothing matches. The setters take any int,
 * including codes that no constant defines.
 */
package cn.belvatix.be.model;

/**
 * 体温发烧提醒模型
 */
public class TemperatureFeverAlert {

    private int id;

    private int language;
    private int ageType; // 见自定义enum AgeType
    private int temperatureRangeType; // 见自定义enum TemperatureRangeType
    private int triggerType; //见自定义enum TriggerType

    private String message;

    /**
     * Codes 2 to 5 split a first reading by season, 6 to 9 split later readings by time since the
     * previous one, and 10 and 11 mark a change of level; 0 is UNKNOWN and 1 is DEFAULT.
     */
    public enum TriggerType {

        UNKNOWN(0),
        DEFAULT(1),

        // 首次体温记录（依据季节）
        FIRST_TIME_IN_SPRING(2),
        FIRST_TIME_IN_SUMMER(3),
        FIRST_TIME_IN_AUTUMN(4),
        FIRST_TIME_IN_WINTER(5),

        // 不是首次记录，按距上一次体温记录的时间区分
        NOT_FIRST_TIME_24H_LESS(6),     // 24 小时内
        NOT_FIRST_TIME_24H_120H_IN_SUMMER(7), // 24 小时 - 120 小时（5天），夏季
        NOT_FIRST_TIME_24H_120H_NOT_IN_SUMMER(8), // 24 小时 - 120 小时（5天），非夏季
        NOT_FIRST_TIME_120H_PLUS(9), // 120小时以上

        RISE_TO_THIS_LEVEL(10), // 体温升到某个阶段
        DROP_TO_THIS_LEVEL(11); // 体温降到某个阶段


        private int value;

        TriggerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Compares each constant's code with the argument after unboxing it, so a null argument
         * throws NullPointerException instead of returning UNKNOWN, while an unmatched code such
         * as 12 returns UNKNOWN.
         */
        public static TriggerType fromValue(Integer value) {
            for (TriggerType triggerType : values()) {
                if (triggerType.getValue() == value) {
                    return triggerType;
                }
            }
            return UNKNOWN;
        }

        /**
         * Matches the exact, case-sensitive constant name, so "default" gives UNKNOWN rather than
         * DEFAULT, and a null name also gives UNKNOWN because name().equals(null) is false.
         */
        public static TriggerType fromName(String name) {
            for (TriggerType triggerType : values()) {
                if (triggerType.name().equals(name)) {
                    return triggerType;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * The lookups below behave like those of TriggerType: an unmatched code such as 7 or an
     * unmatched name gives UNKNOWN, and a null code throws when it is unboxed.
     */
    public enum TemperatureRangeType {

        UNKNOWN(0),
        LOW(1),
        NORMAL(2),
        SLIGHT_FEVER(3),
        MODERATE_FEVER(4),
        HIGH_FEVER(5),
        VERY_HIGH_FEVER(6);

        private int value;

        TemperatureRangeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static TemperatureRangeType fromValue(Integer value) {
            for (TemperatureRangeType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public static TemperatureRangeType fromName(String name) {
            for (TemperatureRangeType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Only codes 1 and 2 are real age groups; fromValue maps 0 or any other int to UNKNOWN, for
     * example 3 gives UNKNOWN.
     */
    public enum AgeType {

        UNKNOWN(0),

        UNDER_3_MONTH(1),

        ABOVE_3_MONTH(2);

        private int value;

        AgeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AgeType fromValue(Integer value) {
            for (AgeType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public static AgeType fromName(String name) {
            for (AgeType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public int getTemperatureRangeType() {
        return temperatureRangeType;
    }

    public void setTemperatureRangeType(int temperatureRangeType) {
        this.temperatureRangeType = temperatureRangeType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public String toString() {
        return "TemperatureFeverAlert{" +
                "id=" + id +
                ", language=" + language +
                ", ageType=" + ageType +
                ", temperatureRangeType=" + temperatureRangeType +
                ", triggerType=" + triggerType +
                ", message='" + message + '\'' +
                '}';
    }
}
