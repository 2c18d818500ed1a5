/*
 * Holds one page of consultation messages, plus extra data that carries the signed team id.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 一页咨询留言
 */
public class ConsultationInfoVo extends BaseVo {
    public List<ConsultationListVo> rows;
    public ExtData extData;

    public static class ExtData extends BaseVo {
        /**
         * 签约团队 id
         */
        public String teamId;
    }
}
