/*
 * A doctor entry shared by the hot, department and favourite lists. It carries the doctor's,
 * institution's and department's ids and names, a file id and the diseases treated. It can also
 * nest further HotDoctorVo objects, so it forms a tree.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 医生（热门医生、科室医生、收藏医生）
 */
public class HotDoctorVo extends BaseVo {
    public String doctorId;
    public String doctorName;
    public String name;
    /**
     * 职称编码
     */
    public String dlevel;
    public String orgId;
    public String fullName;
    public String hospitalName;
    public String departmentId;
    public String regDeptId;
    public String deptName;
    public String fileId;
    public String diseaseName;
    /**
     * 热门对象（本地医生 id）
     */
    public String hotObjName;
    /**
     * 科室下的医生
     */
    public List<HotDoctorVo> doctors;
}
