/*
 * Holds one menstrual cycle's computed dates and durations, a source flag for each date and for
 * the cycle length, and a nested MetaInfo snapshot of statistics recorded at prediction time.
 * Every value is a plain int with an unchecked getter and setter, so any field never set reads as
 * 0. That 0 is also the UNKNOWN code of every nested enum. The nested enums map int codes to named
 * constants through getValue and fromValue. Tag, CurveType and OvulationDayType use power-of-two
 * codes, while the other enums count up from 0. The metaInfo object is created with the instance
 * and handed out by reference, so changes made through getMetaInfo land directly in this
 * PeriodInfo.
 */
package cn.belvatix.be.model;

public class PeriodInfo {
    /**
     * The setters accept any int, so ordering rules such as a start time lying before its end time
     * are left to whoever fills the object.
     */
    private int menstruationStartTime;      // 月经期开始时间戳
    private int menstruationEndTime;        // 月经期结束时间戳
    private int fertileWindowStartTime;     // 易孕期开始时间戳
    private int fertileWindowEndTime;       // 易孕期结束时间戳
    private int ovulationTime;              // 排卵日时间戳
    /**
     * The three durations are stored independently; nothing here derives periodDuration from
     * follicularDuration plus lutealDuration or checks that they agree.
     */
    private int periodDuration;             // 周期时长
    private int follicularDuration;         // 卵泡期时长
    private int lutealDuration;             // 黄体期时长
    /**
     * Each tag field is a raw int rather than a Tag constant. Because Tag codes are distinct bits,
     * an int can carry several of them at once, for example USER_MARKED 1 | CALENDAR_METHOD_LOCKED
     * 8 = 9. Tag.fromValue accepts only 0 or a single bit, so it would throw on 9.
     */
    private int menstruationStartTimeTag;   // 月经期开始时间来源标志
    private int menstruationEndTimeTag;     // 月经期结束时间来源标志
    private int fertileWindowStartTimeTag;  // 易孕期开始时间来源标志
    private int fertileWindowEndTimeTag;    // 易孕期结束时间来源标志
    private int ovulationTimeTag;           // 排卵日时间来源标志
    private int periodDurationTag;          // 周期时长来源标志
    /**
     * Created eagerly, so getMetaInfo returns a usable object from construction on unless
     * setMetaInfo is later passed null.
     */
    private MetaInfo metaInfo = new MetaInfo(); // 记录预测时的状态信息

    public int getMenstruationStartTime() { return menstruationStartTime; }

    public void setMenstruationStartTime(int menstruationStartTime) { this.menstruationStartTime = menstruationStartTime; }

    public int getMenstruationEndTime() { return menstruationEndTime; }

    public void setMenstruationEndTime(int menstruationEndTime) { this.menstruationEndTime = menstruationEndTime; }

    public int getFertileWindowStartTime() { return fertileWindowStartTime; }

    public void setFertileWindowStartTime(int fertileWindowStartTime) { this.fertileWindowStartTime = fertileWindowStartTime; }

    public int getFertileWindowEndTime() { return fertileWindowEndTime; }

    public void setFertileWindowEndTime(int fertileWindowEndTime) { this.fertileWindowEndTime = fertileWindowEndTime; }

    public int getOvulationTime() { return ovulationTime; }

    public void setOvulationTime(int ovulationTime) {
        this.ovulationTime = ovulationTime;
    }

    public int getPeriodDuration() { return periodDuration; }

    public void setPeriodDuration(int periodDuration) {
        this.periodDuration = periodDuration;
    }

    public int getFollicularDuration() { return follicularDuration; }

    public void setFollicularDuration(int follicularDuration) {
        this.follicularDuration = follicularDuration;
    }

    public int getLutealDuration() { return lutealDuration; }

    public void setLutealDuration(int lutealDuration) { this.lutealDuration = lutealDuration; }

    public int getMenstruationStartTimeTag() {
        return menstruationStartTimeTag;
    }

    public void setMenstruationStartTimeTag(int menstruationStartTimeTag) {
        this.menstruationStartTimeTag = menstruationStartTimeTag;
    }

    public int getMenstruationEndTimeTag() {
        return menstruationEndTimeTag;
    }

    public void setMenstruationEndTimeTag(int menstruationEndTimeTag) {
        this.menstruationEndTimeTag = menstruationEndTimeTag;
    }

    public int getFertileWindowStartTimeTag() {
        return fertileWindowStartTimeTag;
    }

    public void setFertileWindowStartTimeTag(int fertileWindowStartTimeTag) {
        this.fertileWindowStartTimeTag = fertileWindowStartTimeTag;
    }

    public int getFertileWindowEndTimeTag() {
        return fertileWindowEndTimeTag;
    }

    public void setFertileWindowEndTimeTag(int fertileWindowEndTimeTag) {
        this.fertileWindowEndTimeTag = fertileWindowEndTimeTag;
    }

    public int getOvulationTimeTag() {
        return ovulationTimeTag;
    }

    public void setOvulationTimeTag(int ovulationTimeTag) { this.ovulationTimeTag = ovulationTimeTag; }

    public int getPeriodDurationTag() {
        return periodDurationTag;
    }

    public void setPeriodDurationTag(int periodDurationTag) { this.periodDurationTag = periodDurationTag; }

    /**
     * Returns the held object itself, not a copy, so setters called on the result change this
     * PeriodInfo's meta data and what toString prints.
     */
    public MetaInfo getMetaInfo() {
        return metaInfo;
    }


    /**
     * Swaps the reference. A MetaInfo obtained earlier from getMetaInfo is then detached, and
     * later writes to it no longer show up in this PeriodInfo.
     */
    @Deprecated
    public void setMetaInfo(MetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    /**
     * Lists the fields in declaration order and appends metaInfo through its own toString, or the
     * text null if it was set to null. Tags appear as raw ints, not Tag names.
     */
    @Override
    public String toString() {
        return "PeriodInfo{" +
                "menstruationStartTime=" + menstruationStartTime +
                ", menstruationEndTime=" + menstruationEndTime +
                ", fertileWindowStartTime=" + fertileWindowStartTime +
                ", fertileWindowEndTime=" + fertileWindowEndTime +
                ", ovulationTime=" + ovulationTime +
                ", periodDuration=" + periodDuration +
                ", follicularDuration=" + follicularDuration +
                ", lutealDuration=" + lutealDuration +
                ", menstruationStartTimeTag=" + menstruationStartTimeTag +
                ", menstruationEndTimeTag=" + menstruationEndTimeTag +
                ", fertileWindowStartTimeTag=" + fertileWindowStartTimeTag +
                ", fertileWindowEndTimeTag=" + fertileWindowEndTimeTag +
                ", ovulationTimeTag=" + ovulationTimeTag +
                ", periodDurationTag=" + periodDurationTag +
                ", metaInfo=" + metaInfo +
                '}';
    }

    /**
     * Source flags for the tag fields. Every constant except UNKNOWN is a distinct bit, from 1 <<
     * 0 (1) to 1 << 4 (16). Codes can therefore be combined with bitwise OR and tested with AND,
     * for example (tag & PERIOD_INFO_TAG_OPK_TEST_LOCKED.getValue()) != 0.
     */
    public enum Tag {
        UNKNOWN(0x00),

        PERIOD_INFO_TAG_USER_MARKED(1 << 0),
        PERIOD_INFO_TAG_THERMAL_METHOD_LOCKED(1 << 1),
        PERIOD_INFO_TAG_SYMPTO_THERMAL_METHOD_LOCKED(1 << 2),
        PERIOD_INFO_TAG_CALENDAR_METHOD_LOCKED(1 << 3),
        PERIOD_INFO_TAG_OPK_TEST_LOCKED(1 << 4);

        /**
         * Only the constructor assigns it.
         */
        private int value;

        Tag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


        /**
         * Scans values() in declaration order and compares each code with the argument. The
         * Integer is unboxed for ==, so a null argument throws NullPointerException. Only exact
         * codes match: 4 yields PERIOD_INFO_TAG_SYMPTO_THERMAL_METHOD_LOCKED. A combined mask such
         * as 3, or an unused code such as 32, throws IllegalArgumentException.
         */
        public static Tag fromValue(Integer value) {
            for (Tag t : Tag.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal tag:" + value);
        }
    }


    /**
     * Sequential codes 0 to 3. MetaInfo.position holds this enum directly rather than its code,
     * and it stays null until setPosition is called.
     */
    public enum PositionType {
        UNKNOWN(0),

        HISTORY(1),     // 历史周期
        CURRENT(2),     // 当前周期
        FUTURE(3);      // 未来周期

        private int value;
        PositionType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Same lookup as Tag.fromValue: 2 gives CURRENT. Any code outside 0 to 3 throws
         * IllegalArgumentException rather than falling back to UNKNOWN.
         */
        public static PositionType fromValue(Integer value) {
            for (PositionType t : PositionType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal position type:" + value);
        }
    }

    /**
     * Sequential codes 0 to 3, not bit flags, so each code names exactly one length category.
     */
    public enum CycleLengthType {
        UNKNOWN(0),                     // 未知
        CYCLE_LENGTH_NORMAL(1),         // 周期长度正常
        CYCLE_LENGTH_TOO_SHORT(2),      // 周期长度过短
        CYCLE_LENGTH_TOO_LONG(3);       // 周期长度过长

        private int value;
        CycleLengthType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Linear scan with exact match; 3 gives CYCLE_LENGTH_TOO_LONG. 4 throws
         * IllegalArgumentException, and null throws NullPointerException on unboxing.
         */
        public static CycleLengthType fromValue(Integer value) {
            for (CycleLengthType t : CycleLengthType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal cycle length type:" + value);
        }
    }

    /**
     * Sequential codes 0 to 3, each naming a single stability category.
     */
    public enum TemperatureStabilityType {
        UNKNOWN(0),                                 // 未知
        TEMPERATURE_STABILITY_NORMAL(1),            // 温度数据平稳
        TEMPERATURE_STABILITY_VOLATILE(2),          // 温度数据波动过大
        TEMPERATURE_STABILITY_DATA_MISSING(3);      // 温度数据缺失过多

        private int value;
        TemperatureStabilityType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Throws IllegalArgumentException for codes outside 0 to 3 and NullPointerException for a
         * null argument.
         */
        public static TemperatureStabilityType fromValue(Integer value) {
            for (TemperatureStabilityType t : TemperatureStabilityType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal cycle regularity type:" + value);
        }
    }

    /**
     * Sequential codes 0 to 4, the only counting enum here with five constants.
     */
    public enum CycleRegularityType {
        UNKNOWN(0),                                 // 未知
        CYCLE_REGULARITY_NORMAL(1),                 // 周期规律
        CYCLE_REGULARITY_MODERATELY_IRREGULAR(2),   // 周期稍微不规律
        CYCLE_REGULARITY_VERY_IRREGULAR(3),         // 周期特别不规律
        CYCLE_REGULARITY_DATA_MISSING(4);           // 经期数据缺失过多

        private int value;
        CycleRegularityType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Exact-match lookup; 4 gives CYCLE_REGULARITY_DATA_MISSING, and 5 throws
         * IllegalArgumentException.
         */
        public static CycleRegularityType fromValue(Integer value) {
            for (CycleRegularityType t : CycleRegularityType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal cycle regularity type:" + value);
        }
    }

    /**
     * CURVE_TYPE_NORMAL uses bit 0 (value 1), and each abnormal finding takes a separate higher
     * bit, up to 1 << 9 (512). An int curve code can thus hold several findings OR-ed together,
     * for example ANOVULATION 16 | DATA_MISSING 128 = 144.
     */
    public enum CurveType {
        UNKNOWN(0),                                 // 未知
        CURVE_TYPE_NORMAL(1),                       // 曲线正常
        LUTEAL_PHASE_TOO_SHORT(1 << 1),             // 排卵后黄体期过短
        LUTEAL_PHASE_CLIMBING_TEMP(1 << 2),         // 黄体期高温期温升过高
        LUTEAL_PHASE_LOW_TEMP(1 << 3),              // 黄体期高温期低温
        ANOVULATION(1 << 4),                        // 未排卵
        OVULATION_DELAYING(1 << 5),                 // 排卵延迟
        DATA_VOLATILE(1 << 6),                      // 数据波动过大
        DATA_MISSING(1 << 7),                       // 数据缺失过多
        PREGNANT(1 << 8),                           // 怀孕
        MISCARRIAGE(1 << 9);                        // 流产

        private int value;
        CurveType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Matches single codes only. The combined 144 from the example above throws
         * IllegalArgumentException, so a mask would need to be split into single bits before each
         * lookup.
         */
        public static CurveType fromValue(Integer value) {
            for (CurveType t : CurveType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal curve type:" + value);
        }
    }

    /**
     * CONFIRMED_BY constants occupy bits 0 to 3, and NOT_CONFIRMED constants occupy bits 4 to 6.
     * Mask 0x0F (1+2+4+8) therefore tests for any confirmed source, and 0x70 (16+32+64) for any
     * not-confirmed state.
     */
    public enum OvulationDayType {
        UNKNOWN(0),                                 // 未知
        CONFIRMED_BY_BBT(1),                        // 已确定 - BBT
        CONFIRMED_BY_CERVICAL_MUCUS(1 << 1),        // 已确定 - 宫颈黏液
        CONFIRMED_BY_OPK(1 << 2),                   // 已确定 - OPK
        CONFIRMED_BY_MANUAL(1 << 3),                // 已确定 - 人为标记
        NOT_CONFIRMED_PREDICTING(1 << 4),           // 预测排卵日 - 排卵日已过还未标记排卵
        NOT_CONFIRMED_DELAYING(1 << 5),             // 预测排卵日 - 排卵日尚未到但推迟概率大
        NOT_CONFIRMED_NO_OVULATION(1 << 6);         // 预测的排卵日非真正排卵日 - 该周期预测发现无排卵
        private int value;
        OvulationDayType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Exact-match lookup; 8 gives CONFIRMED_BY_MANUAL, while 3 (BBT | CERVICAL_MUCUS) throws
         * IllegalArgumentException.
         */
        public static OvulationDayType fromValue(Integer value) {
            for (OvulationDayType t : OvulationDayType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Illegal ovulation day type:" + value);
        }
    }

    /**
     * Apart from position and stage, which are object references and start as null, every field is
     * an int that starts at 0. No setter validates or derives anything, so fields such as min, max
     * and average durations are only as consistent as the code that fills them.
     */
    public static class MetaInfo {
        private int index;                          // 索引
        private PositionType position;              // 周期位置
        private PeriodStageType stage;              // 周期阶段

        private int validity;                       // 预测有效性
        private int temperatureMeasureDays;         // 记录体温的天数
        private int temperatureCoverLine;           // 卵泡期高温线覆盖体温的天数
        private int medianMeasureTime;              // 测量时刻的中位数
        private int lowRefTemp;                     // 低温参考值
        private int highRefTemp;                    // 高温参考值
        private int temperatureVariance;            // 体温方差
        private int sexMarkDays;                    // 标记过性行为的天数
        private int symptomMarkDays;                // 标记过症状的天数
        private int medicationMarkDays;             // 标记过用药的天数
        private int recentPeriodNumber;             // 统计得到的近月经次数
        /**
         * Kept as an int code rather than an enum reference; it reads 0, the UNKNOWN code of every
         * enum in this class, until set.
         */
        private int cycleRegularityType;            // 周期规律性
        private int minPeriodDuration;              // 最小周期长度
        private int maxPeriodDuration;              // 最大周期长度
        private int avgMenstruationDuration;        // 平均月经时长
        private int avgPeriodDuration;              // 平均周期时长
        private int avgFollicularDuration;          // 平均卵泡期时长
        private int avgLutealDuration;              // 平均黄体期时长

        /**
         * These type fields are int codes as well; converting them to constants goes through the
         * matching fromValue, which throws on an unmatched code.
         */
        private int cycleLengthType;                // 周期长度类型
        private int temperatureStabilityType;       // 体温稳定性
        private int curveType;                      // 曲线类型
        private int ovulationDayType;               // 排卵日类型
        /**
         * Plain ints like the PeriodInfo time fields, 0 until set.
         */
        private int expectedOvulationTime;          // 预计排卵日期
        private int expectedMenstruationStartTime;  // 预计月经期开始日期

        public int getIndex() { return index; }

        public void setIndex(int index) { this.index = index; }

        public PositionType getPosition() { return position; }

        public void setPosition(PositionType position) { this.position = position; }

        /**
         * Returns null until setStage has been called, unlike the int getters, which return 0.
         */
        public PeriodStageType getStage() { return stage; }

        public void setStage(PeriodStageType stage) { this.stage = stage; }

        public int getValidity() { return validity; }

        public void setValidity(int validity) { this.validity = validity; }

        public int getTemperatureMeasureDays() { return temperatureMeasureDays; }

        public void setTemperatureMeasureDays(int temperatureMeasureDays) { this.temperatureMeasureDays = temperatureMeasureDays; }

        public int getTemperatureCoverLine() { return temperatureCoverLine; }

        public void setTemperatureCoverLine(int temperatureCoverLine) { this.temperatureCoverLine = temperatureCoverLine; }

        public int getMedianMeasureTime() { return medianMeasureTime; }

        public void setMedianMeasureTime(int medianMeasureTime) { this.medianMeasureTime = medianMeasureTime; }

        public int getLowRefTemp() { return lowRefTemp; }

        public void setLowRefTemp(int lowRefTemp) { this.lowRefTemp = lowRefTemp; }

        public int getHighRefTemp() { return highRefTemp; }

        public void setHighRefTemp(int highRefTemp) { this.highRefTemp = highRefTemp; }

        public int getTemperatureVariance() { return temperatureVariance; }

        public void setTemperatureVariance(int temperatureVariance) { this.temperatureVariance = temperatureVariance; }

        public int getSexMarkDays() { return sexMarkDays; }

        public void setSexMarkDays(int sexMarkDays) { this.sexMarkDays = sexMarkDays; }

        public int getSymptomMarkDays() { return symptomMarkDays; }

        public void setSymptomMarkDays(int symptomMarkDays) { this.symptomMarkDays = symptomMarkDays; }

        public int getMedicationMarkDays() { return medicationMarkDays; }

        public void setMedicationMarkDays(int medicationMarkDays) { this.medicationMarkDays = medicationMarkDays; }

        public int getAvgMenstruationDuration() { return avgMenstruationDuration; }

        public int getRecentPeriodNumber() { return recentPeriodNumber; }

        public void setRecentPeriodNumber(int recentPeriodNumber) { this.recentPeriodNumber = recentPeriodNumber; }

        public int getCycleRegularityType() { return cycleRegularityType; }

        public void setCycleRegularityType(int cycleRegularityType) {
            this.cycleRegularityType = cycleRegularityType;
        }

        public int getMinPeriodDuration() { return minPeriodDuration; }

        public void setMinPeriodDuration(int minPeriodDuration) { this.minPeriodDuration = minPeriodDuration; }

        public int getMaxPeriodDuration() { return maxPeriodDuration; }

        public void setMaxPeriodDuration(int maxPeriodDuration) { this.maxPeriodDuration = maxPeriodDuration; }

        public void setAvgMenstruationDuration(int avgMenstruationDuration) {
            this.avgMenstruationDuration = avgMenstruationDuration;
        }

        public int getAvgPeriodDuration() { return avgPeriodDuration; }

        public void setAvgPeriodDuration(int avgPeriodDuration) { this.avgPeriodDuration = avgPeriodDuration; }

        public int getAvgFollicularDuration() { return avgFollicularDuration; }

        public void setAvgFollicularDuration(int avgFollicularDuration) { this.avgFollicularDuration = avgFollicularDuration; }

        public int getAvgLutealDuration() { return avgLutealDuration; }

        public void setAvgLutealDuration(int avgLutealDuration) { this.avgLutealDuration = avgLutealDuration; }

        public int getCurveType() { return curveType; }

        public void setCurveType(int curveType) {
            this.curveType = curveType;
        }

        public int getCycleLengthType() { return cycleLengthType; }

        public void setCycleLengthType(int cycleLengthType) { this.cycleLengthType = cycleLengthType; }

        public int getTemperatureStabilityType() { return temperatureStabilityType; }

        public void setTemperatureStabilityType(int temperatureStabilityType) {
            this.temperatureStabilityType = temperatureStabilityType;
        }

        public int getOvulationDayType() { return ovulationDayType; }

        public void setOvulationDayType(int ovulationDayType) { this.ovulationDayType = ovulationDayType; }

        public int getExpectedOvulationTime() {
            return expectedOvulationTime;
        }

        public void setExpectedOvulationTime(int expectedOvulationTime) {
            this.expectedOvulationTime = expectedOvulationTime;
        }

        public int getExpectedMenstruationStartTime() {
            return expectedMenstruationStartTime;
        }

        public void setExpectedMenstruationStartTime(int expectedMenstruationStartTime) {
            this.expectedMenstruationStartTime = expectedMenstruationStartTime;
        }

        /**
         * position prints its constant name, or null if unset; the int codes print as numbers
         * rather than enum names.
         */
        @Override
        public String toString() {
            return "MetaInfo{" +
                    "index=" + index +
                    ", position=" + position +
                    ", stage=" + stage +
                    ", validity=" + validity +
                    ", temperatureMeasureDays=" + temperatureMeasureDays +
                    ", temperatureCoverLine=" + temperatureCoverLine +
                    ", medianMeasureTime=" + medianMeasureTime +
                    ", lowRefTemp=" + lowRefTemp +
                    ", highRefTemp=" + highRefTemp +
                    ", temperatureVariance=" + temperatureVariance +
                    ", sexMarkDays=" + sexMarkDays +
                    ", symptomMarkDays=" + symptomMarkDays +
                    ", medicationMarkDays=" + medicationMarkDays +
                    ", recentPeriodNumber=" + recentPeriodNumber +
                    ", cycleRegularityType=" + cycleRegularityType +
                    ", minPeriodDuration=" + minPeriodDuration +
                    ", maxPeriodDuration=" + maxPeriodDuration +
                    ", avgMenstruationDuration=" + avgMenstruationDuration +
                    ", avgPeriodDuration=" + avgPeriodDuration +
                    ", avgFollicularDuration=" + avgFollicularDuration +
                    ", avgLutealDuration=" + avgLutealDuration +
                    ", cycleLengthType=" + cycleLengthType +
                    ", temperatureStabilityType=" + temperatureStabilityType +
                    ", curveType=" + curveType +
                    ", ovulationDayType=" + ovulationDayType +
                    ", expectedOvulationTime=" + expectedOvulationTime +
                    ", expectedMenstruationStartTime=" + expectedMenstruationStartTime +
                    '}';
        }
    }
}
