package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 获取待缴费列表
 */
public class PMGetStayPayListVo extends BaseVo {
    /**
     * Holds both short pinyin field names and English names. Only the English string fields
     * default to "" rather than null.
     */
    public String brid;
    public String fyrq;//  就诊日期 ,
    public String id;//   记录主键 ,
    public String ksmc;//  科室名称 ,//
    public String mzhm;//  就诊序号 ,
    public String sbxh;//  就诊卡种序号 ,
    public String sfgh;//  收费工号 ,
    public String sfzh;//  诊断编码(门诊为就诊 id) ,
    public String xmlx;//  项目类型 ,
    public String ysxm;//  医生姓名 ,//
    public String patientId = ""; // 患者主键
    public String diagnosisRecordId = ""; // "诊断记录主键
    public String diagnosisDate = ""; // "诊断日期
    public String deptId = ""; // 科室主键
    public String deptName = ""; // "科室名称
    public String doctorId = ""; // "医生主键
    public String doctorName = ""; // 医生姓名
    /**
     * The total is a string and must be parsed before any arithmetic.
     */
    public String hjje; // 合计金额
    public String brxz; // 病种
    public String cfyj; // 处方药剂
    public String brxm; // 患者姓名
    public List<PMReceiptVo> feeRecords;

}
