/*
 * One payment type an institution offers, with its developer id, app pay URL and API arguments as
 * strings.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 机构开通的支付方式：02 支付宝，03 微信，04 银联，06 健康支付（developerId、appPayUrl、apiArgs 给其 SDK）
 */
public class PMGetPayTypeVo extends BaseVo {
    public String payType;
    public String developerId;
    public String appPayUrl;
    public String apiArgs;
}
