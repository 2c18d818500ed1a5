/*
 * Represents one consultation conversation entry for display. getAge and getSex turn the raw dob
 * and sex codes into display values, and compareTo orders entries by status.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.app.tanklib.util.TimeUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

public class ConsultationBean extends BaseVo implements Comparable {
    public Long refRecordId;//会诊记录id
    public String displayText;//显示的内容，比如消息的内容
    public String avatarId;//头像id
    public String dispayTime;//显示的时间
    public String targetId;//目标id
    public String targetType;//目标类型
    public String status;//未读，已读，已经结束
    public String endUserName; //结束人
    public String endTime;//结束时间
    public String displayName;
    public long serviceRecordId;
    public boolean showTips;
    public String statusText;
    public String dob;//生日
    public String sex;//性别

    /**
     * Counts full years, taking month and day into account. Someone born in December and checked the
     * next January gets 0.
     */
    public int getAge() {
        // Both the stored dob and today's date from TimeUtil.getNowDay are parsed with the same
        // DateUtil.format3 pattern, so dob must use that pattern.
        long dobtime = DateUtil.getTimeByString(DateUtil.format3, dob);
        long nowtime = DateUtil.getTimeByString(DateUtil.format3, TimeUtil.getNowDay());
        return DateUtil.fullYears(dobtime, nowtime);
    }

    public String getSex() {
        // Code "2" maps to 女 and "1" to 男; any other value, including null, is returned unchanged.
        String label = "";
        if ("2".equals(sex)) {
            label = "女";
        } else if ("1".equals(sex)) {
            label = "男";
        } else {
            label = sex;
        }
        return label;
    }

    /**
     * Sorting puts status "01" first, "02" next and "03" last; for example [03, 01, 02] sorts to
     * [01, 02, 03]. If this entry's status is anything else, it compares equal to every entry.
     */
    @Override
    public int compareTo(Object o) {
        //排序规则：根据未读，已读，结束的规则
        int ret = 0;
        ConsultationBean other = (ConsultationBean) o;
        String otherStatus = other.status;
        // This entry's status must be non-null. The other entry's status must also be non-null
        // whenever this one is 01, 02 or 03.
        if (status.equals("01")) {
            //未读，最上面
            if (otherStatus.equals("01")) {
                ret = 0;
            } else {
                ret = -1;
            }
        } else if (status.equals("02")) {
            //已读，在中间
            if (otherStatus.equals("01")) {
                ret = 1;
            } else if (otherStatus.equals("02")) {
                ret = 0;
            } else {
                ret = -1;
            }
        } else if (status.equals("03")) {
            //已结束，在最下面
            if (otherStatus.equals("03")) {
                ret = 0;
            } else {
                ret = +1;
            }
        }
        return ret;
    }


}
