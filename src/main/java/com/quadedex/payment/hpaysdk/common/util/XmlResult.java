package com.quadedex.payment.hpaysdk.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析后的XML：根节点下各子节点的文本
 */
public class XmlResult {

    private final Map<String, String> values = new HashMap<>();

    void put(String name, String value) {
        values.put(name, value);
    }

    /**
     * @return 子节点的文本，没有该节点时为null
     */
    public String getValue(String name) {
        return values.get(name);
    }
}
