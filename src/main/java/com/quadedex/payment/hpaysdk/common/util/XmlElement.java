package com.quadedex.payment.hpaysdk.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * XML节点：名称、文本和子节点
 */
public class XmlElement {

    private String name;
    private String value;
    private List<XmlElement> children = new ArrayList<>();

    public XmlElement(String name) {
        this.name = name;
    }

    public XmlElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<XmlElement> getChildren() {
        return children;
    }
}
