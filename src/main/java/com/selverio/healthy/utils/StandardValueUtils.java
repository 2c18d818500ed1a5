/*
 * Keeps adjustable reference limits for health readings as strings through SPUtils and reads them
 * back as numbers, falling back to a built-in default whenever the stored text cannot be parsed.
 * Most status methods read the current limits on every call and map a reading to "high", "low" or
 * "normal", with a reading equal to a limit counting as normal. The String overloads parse the
 * reading first and answer "normal" if parsing fails. Weight limits and weight status are derived
 * from the stored BMI limits and the stored height.
 */
package com.selverio.healthy.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StandardValueUtils {

    /**
     * Writes an empty string to every limit key, the height and today's step count, then clears
     * step dates through SPUtils. Neither Integer.parseInt nor Float.parseFloat accepts an empty
     * string, so the numeric getters read back their built-in defaults and getHeight reads 0 until
     * new values are set.
     */
    public static void clearAllStandardValue(Context context) {
        SPUtils.setStandardValue(context, "jkjc_diastolic_upper", "");
        SPUtils.setStandardValue(context, "jkjc_diastolic_lower", "");
        SPUtils.setStandardValue(context, "jkjc_systolic_upper", "");
        SPUtils.setStandardValue(context, "jkjc_systolic_lower", "");
        SPUtils.setStandardValue(context, "jkjc_rate_upper", "");
        SPUtils.setStandardValue(context, "jkjc_rate_lower", "");
        SPUtils.setStandardValue(context, "jkjc_step_target", "");
        SPUtils.setStandardValue(context, "jkjc_fasting_blood_upper", "");
        SPUtils.setStandardValue(context, "jkjc_fasting_blood_lower", "");
        SPUtils.setStandardValue(context, "jkjc_postprandial_blood_upper", "");
        SPUtils.setStandardValue(context, "jkjc_postprandial_blood_lower", "");
        SPUtils.setStandardValue(context, "jkjc_bmi_upper", "");
        SPUtils.setStandardValue(context, "jkjc_bmi_lower", "");
        SPUtils.setStandardValue(context, "jkjc_oxy_lower", "");
        SPUtils.setStandardValue(context, "jkjc_temperature_upper", "");
        SPUtils.setStandardValue(context, "jkjc_temperature_lower", "");
        SPUtils.setStandardValue(context, "jkjc_height", "");
        SPUtils.setStandardValue(context, "jkjc_today_step", "");
        SPUtils.clearAllStepDate(context);
    }

    /**
     * 设置舒张压标准值
     *
     * @param upper 上限
     * @param lower 下限
     */
    public static void setStandardDiastolic(Context context, String upper, String lower) {
        // Both limits are stored exactly as given, without validation. A text that is not a whole
        // number makes the matching getter return its default instead of failing.
        SPUtils.setStandardValue(context, "jkjc_diastolic_upper", upper);
        SPUtils.setStandardValue(context, "jkjc_diastolic_lower", lower);
    }

    /**
     * 获取舒张压上限
     */
    public static int getStandardDiastolicUpper(Context context) {
        // This default is returned when the key holds nothing parseable. That covers an empty or
        // missing value, decimals such as "90.5", and numbers beyond int range, all of which make
        // Integer.parseInt throw.
        int result = 90;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_diastolic_upper");
            // A NumberFormatException from this parse is swallowed by the empty catch, so the
            // method never throws for bad stored text and the result stays at the default.
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取舒张压下限
     */
    public static int getStandardDiastolicLower(Context context) {
        // The default lower limit is used under the same conditions as the upper one, so an
        // unparseable lower value can pair with a user-set upper value.
        int result = 60;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_diastolic_lower");
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Answers "normal", not an error, when the reading is not a whole number. For example, "85.5"
     * fails Integer.parseInt and reports normal whatever the limits are.
     */
    public static String getDiastolicStatus(Context context, String yourValue) {
        String result = "normal";
        try {
            int yourDiastolic = Integer.parseInt(yourValue);
            result = getDiastolicStatus(context, yourDiastolic);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * With the default limits 90 and 60, a reading of 95 gives "high", 55 gives "low", and 90 or
     * 60 give "normal". Only values strictly outside the range count. Nothing checks that lower is
     * below upper; if the stored limits were swapped, "high" would be tested first and win.
     */
    public static String getDiastolicStatus(Context context, int yourValue) {
        int upper = getStandardDiastolicUpper(context);
        int lower = getStandardDiastolicLower(context);
        return yourValue > upper ?
                "high"
                :
                (yourValue < lower ?
                        "low"
                        :
                        "normal"
                );
    }

    /**
     * 设置收缩压标准值
     *
     * @param upper 上限
     * @param lower 下限
     */
    public static void setStandardSystolic(Context context, String upper, String lower) {
        // Same storage rules as the diastolic setter. Values that are not whole numbers fall back
        // to the defaults 140 and 90 when read.
        SPUtils.setStandardValue(context, "jkjc_systolic_upper", upper);
        SPUtils.setStandardValue(context, "jkjc_systolic_lower", lower);
    }

    /**
     * 获取收缩压上限
     */
    public static int getStandardSystolicUpper(Context context) {
        // The fallback upper limit for this reading, used whenever the stored text is empty or not
        // a whole number.
        int result = 140;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_systolic_upper");
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取收缩压下限
     */
    public static int getStandardSystolicLower(Context context) {
        int result = 90;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_systolic_lower");
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Parses the reading as an int and delegates to the int overload. Any parse failure leaves the
     * answer at "normal".
     */
    public static String getSystolicStatus(Context context, String yourValue) {
        String result = "normal";
        try {
            int yourSystolic = Integer.parseInt(yourValue);
            result = getSystolicStatus(context, yourSystolic);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * With the defaults, 150 gives "high", 85 gives "low", and 140 stays "normal" because the
     * comparisons are strict.
     */
    public static String getSystolicStatus(Context context, int yourValue) {
        int upper = getStandardSystolicUpper(context);
        int lower = getStandardSystolicLower(context);
        return yourValue > upper ?
                "high"
                :
                (yourValue < lower ?
                        "low"
                        :
                        "normal"
                );
    }

    /**
     * 设置心率标准值
     *
     * @param upper 上限
     * @param lower 下限
     */
    public static void setStandardRate(Context context, String upper, String lower) {
        // Stores the rate limits as text. They are read back as whole numbers with defaults of 100
        // and 50.
        SPUtils.setStandardValue(context, "jkjc_rate_upper", upper);
        SPUtils.setStandardValue(context, "jkjc_rate_lower", lower);
    }

    /**
     * 获取心率上限
     */
    public static int getStandardRateUpper(Context context) {
        int result = 100;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_rate_upper");
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取心率下限
     */
    public static int getStandardRateLower(Context context) {
        int result = 50;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_rate_lower");
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Defaults give "high" above 100, "low" below 50, and "normal" from 50 to 100 inclusive.
     */
    public static String getRateStatus(Context context, int yourValue) {
        int upper = getStandardRateUpper(context);
        int low = getStandardRateLower(context);
        return yourValue > upper ?
                "high"
                :
                (yourValue < low ?
                        "low"
                        :
                        "normal"
                );
    }

    /**
     * 设置步数目标值
     *
     * @param value 目标值
     */
    public static void setStandardStepTarget(Context context, String value) {
        SPUtils.setStandardValue(context, "jkjc_step_target", value);
    }

    /**
     * Returns the stored target as an int, or 10000 when the stored text is empty or not a whole
     * number.
     */
    public static int getStandardStepTarget(Context context) {
        int result = 10000;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_step_target");
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取步数是否达标
     */
    public static String getStepTargetStatus(Context context, int yourValue) {
        // The result has only two outcomes and no "normal". A count must exceed the target to be
        // "high", so exactly reaching it is reported as "low". With the default target, 10001 is
        // "high" and 10000 is "low".
        int status = getStandardStepTarget(context);
        return yourValue > status ?
                "high"
                :
                "low";
    }

    /**
     * 设置今日步数
     */
    public static void setTodayStep(Context context, int step) {
        // The count is stored as its decimal text. For example, 2350 becomes "2350".
        SPUtils.setStandardValue(context, "jkjc_today_step", "" + step);
    }

    /**
     * 获取今日步数
     */
    public static String getTodayStep(Context context) {
        // Returns the raw stored text without parsing or a default. After clearAllStandardValue
        // this is whatever SPUtils gives back for the empty string written there.
        return SPUtils.getStandardValue(context, "jkjc_today_step");
    }

    /*
     * 设置空腹血糖标准值
     */
    public static void setStandardFastingBlood(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, "jkjc_fasting_blood_upper", upper);
        SPUtils.setStandardValue(context, "jkjc_fasting_blood_lower", lower);
    }

    /**
     * 获取空腹血糖上限
     */
    public static float getStandardFastingBloodUpper(Context context) {
        // Float defaults apply when the stored text cannot be parsed by Float.parseFloat, for
        // example an empty value.
        float result = 6.1f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_fasting_blood_upper");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取空腹血糖下限
     */
    public static float getStandardFastingBloodLower(Context context) {
        float result = 3.89f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_fasting_blood_lower");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Unlike the other String overloads, this compares directly instead of calling the int
     * overload, so decimal readings keep their fraction. For example, 6.15 against the default
     * upper 6.1 is "high". A reading that cannot be parsed is "normal".
     */
    public static String getFastingBloodStatus(Context context, String yourValue) {
        String result = "normal";
        try {
            // 血糖值可带小数，按浮点数比较
            float fastingBlood = Float.parseFloat(yourValue);
            float upper = getStandardFastingBloodUpper(context);
            float lower = getStandardFastingBloodLower(context);
            result = fastingBlood > upper ? "high" : (fastingBlood < lower ? "low" : "normal");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The int reading is widened to float before comparing. With the defaults, 7 is "high", 3 is
     * "low", and 4 through 6 are "normal".
     */
    public static String getFastingBloodStatus(Context context, int yourValue) {
        float upper = getStandardFastingBloodUpper(context);
        float lower = getStandardFastingBloodLower(context);
        return yourValue > upper ?
                "high"
                :
                (yourValue < lower ?
                        "low"
                        :
                        "normal"
                );
    }

    /**
     * 设置餐后血糖标准值
     */
    public static void setStandardPostprandialBlood(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, "jkjc_postprandial_blood_upper", upper);
        SPUtils.setStandardValue(context, "jkjc_postprandial_blood_lower", lower);
    }

    /**
     * 获取餐后血糖上限
     */
    public static float getStandardPostprandialBloodUpper(Context context) {
        // Default postprandial range is 6.7 to 9.4, used when either stored value cannot be
        // parsed.
        float result = 9.4f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_postprandial_blood_upper");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取餐后血糖下限
     */
    public static float getStandardPostprandialBloodLower(Context context) {
        float result = 6.7f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_postprandial_blood_lower");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Parses the reading as a float and compares it inline. A reading such as "9.5" is "high"
     * against the default upper 9.4, and unparseable text is "normal".
     */
    public static String getPostprandialBloodStatus(Context context, String yourValue) {
        String result = "normal";
        try {
            // 血糖值可带小数，按浮点数比较
            float postprandialBlood = Float.parseFloat(yourValue);
            float upper = getStandardPostprandialBloodUpper(context);
            float lower = getStandardPostprandialBloodLower(context);
            result = postprandialBlood > upper ? "high" : (postprandialBlood < lower ? "low" : "normal");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Whole-number readings are widened to float. With the defaults, 10 is "high", 6 is "low", and
     * 7 to 9 are "normal".
     */
    public static String getPostprandialBloodStatus(Context context, int yourValue) {
        float upper = getStandardPostprandialBloodUpper(context);
        float lower = getStandardPostprandialBloodLower(context);
        return yourValue > upper ?
                "high"
                :
                (yourValue < lower ?
                        "low"
                        :
                        "normal"
                );
    }

    /**
     * 设置BMI标准值
     *
     * @param upper 上限
     * @param lower 下限
     */
    public static void setStandardBMI(Context context, String upper, String lower) {
        // These limits also drive getStandardWeightUpper, getStandardWeightLower and
        // getWeightStatus, so changing them moves the weight thresholds too.
        SPUtils.setStandardValue(context, "jkjc_bmi_upper", upper);
        SPUtils.setStandardValue(context, "jkjc_bmi_lower", lower);
    }

    /**
     * 获取BMI上限
     */
    public static float getStandardBMIUpper(Context context) {
        // The default BMI range is 18.5 to 23.9, which the weight calculations inherit when
        // nothing parseable is stored.
        float result = 23.9f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_bmi_upper");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取BMI下限
     */
    public static float getStandardBMILower(Context context) {
        float result = 18.5f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_bmi_lower");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Parses the reading as a float and delegates. Non-numeric text is reported as "normal".
     */
    public static String getBMIStatus(Context context, String yourValue) {
        String result = "normal";
        try {
            float yourBMI = Float.parseFloat(yourValue);
            result = getBMIStatus(context, yourBMI);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Compares strictly against the stored range. With the defaults, 24.0 is "high", 18.4 is
     * "low", and 23.9 is "normal".
     */
    public static String getBMIStatus(Context context, float yourValue) {
        float upper = getStandardBMIUpper(context);
        float lower = getStandardBMILower(context);
        return yourValue > upper ?
                "high"
                :
                (yourValue < lower ?
                        "low"
                        :
                        "normal"
                );
    }


    /**
     * 设置血氧饱和度标准值
     *
     * @param lower 标准值
     */
    public static void setStandardOxygen(Context context, String lower) {
        // The stored value must be a fraction such as "0.94", because getOxygenStatus multiplies
        // it by 100 before comparing it with a percentage reading.
        SPUtils.setStandardValue(context, "jkjc_oxy_lower", lower);
    }

    /**
     * 获取血氧饱和度下限
     */
    public static float getStandardOxygenLower(Context context) {
        // The default 0.94 becomes a threshold of 94.0 in getOxygenStatus.
        float result = 0.94f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_oxy_lower");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getOxygenStatus(Context context, String yourValue) {
        String result = "normal";
        try {
            float oxygenBlood = Float.parseFloat(yourValue);
            result = getOxygenStatus(context, oxygenBlood);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getOxygenStatus(Context context, float yourValue) {
        // 标准值为小数比例，乘以100后与百分数比较
        float lower = getStandardOxygenLower(context) * 100;
        // There is no upper limit here, so only "low" or "normal" is possible. With the default, a
        // reading of 93 is "low" and 94 or more is "normal".
        return yourValue < lower ? "low" : "normal";
    }


    /**
     * 设置体温标准值
     *
     * @param upper 上限
     * @param lower 下限
     */
    public static void setStandardTemperature(Context context, String upper, String lower) {
        // Stores the temperature limits as text. The getters parse them as floats with defaults
        // 37.0 and 36.1.
        SPUtils.setStandardValue(context, "jkjc_temperature_upper", upper);
        SPUtils.setStandardValue(context, "jkjc_temperature_lower", lower);
    }

    /**
     * 获取体温上限
     */
    public static float getStandardTemperatureUpper(Context context) {
        float result = 37.0f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_temperature_upper");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取体温下限
     */
    public static float getStandardTemperatureLower(Context context) {
        float result = 36.1f;
        try {
            String value = SPUtils.getStandardValue(context, "jkjc_temperature_lower");
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取体温是否达标
     */
    public static String getTemperatureStatus(Context context, String yourValue) {
        // Parses the reading as a float and delegates. Unparseable text is reported as "normal".
        String result = "normal";
        try {
            float oxygenBlood = Float.parseFloat(yourValue);
            result = getTemperatureStatus(context, oxygenBlood);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取体温是否达标
     */
    public static String getTemperatureStatus(Context context, float yourValue) {
        // With the defaults, 37.2 is "high", 36.0 is "low", and 36.1 to 37.0 are "normal".
        float upper = getStandardTemperatureUpper(context);
        float lower = getStandardTemperatureLower(context);
        return yourValue > upper ?
                "high"
                :
                (yourValue < lower ?
                        "low"
                        :
                        "normal"
                );
    }

    /**
     * 获取体重上限
     */
    public static float getStandardWeightUpper(Context context) {
        // Turns the BMI upper limit into a weight using BMI * height² / 10000. This matches
        // getWeightStatus, which divides by height squared times 10000.
        float standardBMIUpper = getStandardBMIUpper(context);
        float height = getHeight(context);
        // With height 170 and the default limit 23.9, this gives 23.9 * 28900 / 10000 = 69.071. If
        // no height is stored, height is 0 and the result is 0.
        float standardWeightUpper = standardBMIUpper * height * height / 10000.0f;
        // Rounds to two decimals by scaling by 100, rounding, and scaling back, so 69.071 becomes
        // 6907 / 100 = 69.07.
        return Math.round(standardWeightUpper * 100) / 100.0f;
    }

    /**
     * 获取体重下限
     */
    public static float getStandardWeightLower(Context context) {
        // Uses the same formula and two-decimal rounding as the upper limit, with the BMI lower
        // limit in place of the upper one.
        float standardBMILower = getStandardBMILower(context);
        float height = getHeight(context);
        float standardWeightLower = standardBMILower * height * height / 10000.0f;
        return Math.round(standardWeightLower * 100) / 100.0f;
    }

    /**
     * Parses the weight as a float and delegates. Non-numeric text is reported as "normal".
     */
    public static String getWeightStatus(Context context, String yourWeightValue) {
        String result = "normal";
        try {
            float weight = Float.parseFloat(yourWeightValue);
            result = getWeightStatus(context, weight);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取体重是否达标
     *
     * @param yourWeightValue 体重
     */
    public static String getWeightStatus(Context context, float yourWeightValue) {
        float height = getHeight(context);
        // Returns before dividing, because a height of 0 would make the BMI Infinity or NaN. This
        // is also the case when no height has been stored.
        if (height == 0) {
            return "normal";
        }
        // Computes BMI the same way as getBMI but without rounding. For example, weight 80 and
        // height 170 give 800000 / 170 / 170 ≈ 27.68, which is "high" against the default upper
        // 23.9.
        float yourBMI = 10000.0f * yourWeightValue / height / height;
        float standardBMIUpper = getStandardBMIUpper(context);
        float standardBMILower = getStandardBMILower(context);
        return yourBMI > standardBMIUpper ? "high"
                : (yourBMI < standardBMILower ?
                "low"
                :
                "normal");
    }

    /**
     * Returns 25.0 when formatting or parsing fails.
     */
    public static float getBMI(float height, float weight) {
        float result = 25.0f;
        try {
            //#将只显示非0的数字，0将只显示一位且为0
            DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            // The value is formatted to two decimals and then parsed back, so the result is
            // rounded; 24.2214 becomes 24.22. A height of 0 gives Infinity, which the format turns
            // into a string that parseFloat rejects, so 25.0 is returned. The pattern's decimal
            // separator is always a period, whatever the default locale, so parseFloat can read it.
            result = Float.parseFloat(format.format(10000 * weight / height / height));
        } catch (Exception e) {
        }
        return result;
    }

    public static float getBMI(float height, String weight) {
        // A weight that cannot be parsed returns 0 here, while the float overload falls back to
        // 25.0 only when the calculation itself fails.
        float result = 0;
        try {
            float w = Float.parseFloat(weight);
            result = getBMI(height, w);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 设置身高
     */
    public static void setHeight(Context context, String value) {
        // Stored as given. The weight methods use it as the height term in BMI * height² / 10000.
        SPUtils.setStandardValue(context, "jkjc_height", value);
    }

    public static float getHeight(Context context) {
        String height = SPUtils.getStandardValue(context, "jkjc_height");
        // Defaults to 0, not a typical height, so callers can detect a missing or unparseable
        // height. getWeightStatus relies on this to skip the division.
        float result = 0;
        try {
            result = Float.parseFloat(height);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 设置是否已经添加了空腹数据的标记
     */
    public static void setIsAddFasting(Context context, boolean value) {
        // A boolean flag stored through SPUtils under its own key. It is separate from the limit
        // keys and is not reset by clearAllStandardValue.
        SPUtils.setBooleanValue(context, "jkjc_is_add_fasting", value);
    }

    public static boolean getIsAddFasting(Context context) {
        return SPUtils.getBooleanValue(context, "jkjc_is_add_fasting");
    }
}
