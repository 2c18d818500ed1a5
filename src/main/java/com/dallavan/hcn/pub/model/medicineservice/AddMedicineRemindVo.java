/*
 * Holds a medicine reminder that is being added or edited. cloneMedicineRemindListVo copies fields
 * from a list entry, clone makes a shallow copy, and equals and hashCode share one field array
 * from values, so the two stay consistent.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.Arrays;

/**
 * 新增或修改的用药提醒
 */
public class AddMedicineRemindVo extends BaseVo implements Cloneable {
    public int remindId;
    public int useId;
    public String drugCode;
    public String drugName;
    public String mpiId;
    public String personName;
    public String avatar;
    public String repeatInterval;
    public String remindCount;
    public String frequencyType;
    public String remindTime;
    public String days;
    public String startDate;
    public String endDate;
    public String remind;
    public String createTime;

    /**
     * Copies sixteen fields; list-only fields such as manufacturer, source, remainingDays and
     * isDate are not carried over.
     */
    public void cloneMedicineRemindListVo(MedicineRemindListVo vo) {
        remindId = vo.remindId;
        useId = vo.useId;
        drugCode = vo.drugCode;
        drugName = vo.drugName;
        mpiId = vo.mpiId;
        personName = vo.personName;
        avatar = vo.avatar;
        repeatInterval = vo.repeatInterval;
        remindCount = vo.remindCount;
        frequencyType = vo.frequencyType;
        remindTime = vo.remindTime;
        days = vo.days;
        startDate = vo.startDate;
        endDate = vo.endDate;
        remind = vo.remind;
        createTime = vo.createTime;
    }

    @Override
    public AddMedicineRemindVo clone() {
        try {
            return (AddMedicineRemindVo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception so that clone needs no throws clause.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AddMedicineRemindVo)) {
            return false;
        }
        // The ints are boxed into the array, so Arrays.equals compares them by value, and two null
        // strings count as a match.
        return Arrays.equals(values(), ((AddMedicineRemindVo) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    /**
     * A field left out of this array is ignored by both equals and hashCode.
     */
    private Object[] values() {
        return new Object[]{remindId, useId, drugCode, drugName, mpiId, personName, avatar, repeatInterval,
                remindCount, frequencyType, remindTime, days, startDate, endDate, remind, createTime};
    }
}
