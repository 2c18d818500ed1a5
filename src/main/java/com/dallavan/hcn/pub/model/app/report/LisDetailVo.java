package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 检验指标明细
 */
public class LisDetailVo extends BaseVo {
    /**
     * Flags hold the text "true"/"false", and bounds and results are strings. Compare them as text
     * or parse them first.
     */
    public String labId;// 检验指标名称编号
    public String labName;// 检验指标名称
    public String result;// 检验结果
    public String resultUnit;// 检验结果单位
    public String referLower;// 参考下限
    public String referUpper;// 参考上限
    public String unusualFlag;// 异常标志 true：是,false：否
    public String crisisFlag;// 危急值标志 true：是,false：否
    public String crisisDesc;// 危急值说明
    /**
     * Text codes: "00" means not handled, "01" means handled directly.
     */
    public String dealFlag;// 处理标志 00代表：未处理，01：已直接处理
    public String needDealFlag;//易检验是否能进行处理  true：可以，false：不可以
    public String localLabId;//本地检验指标编号
    public String labDevice;//检验设备
    public String resultClear;//是否存在血块的描述
    public String resultPrompt;//提示
}
