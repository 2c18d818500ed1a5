package com.quadedex.payment.hpaysdk.common.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 把XmlElement写成UTF-8的XML文本
 */
public class XmlWriter {

    public static void write(XmlElement element, OutputStream os) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        append(sb, element);
        os.write(sb.toString().getBytes("UTF-8"));
        os.flush();
    }

    private static void append(StringBuilder sb, XmlElement element) {
        sb.append('<').append(element.getName()).append('>');
        if (element.getValue() != null) {
            sb.append(escape(element.getValue()));
        }
        for (XmlElement child : element.getChildren()) {
            append(sb, child);
        }
        sb.append("</").append(element.getName()).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
