package com.quadedex.payment.hpaysdk.common.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.Reader;

/**
 * 解析接口返回的XML
 */
public class XmlUtil {

    /**
     * 读取根节点下的各子节点文本
     */
    public static XmlResult parse(Reader reader) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(reader);
        XmlResult result = new XmlResult();
        String name = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getDepth() == 2) {
                    name = parser.getName();
                    text.setLength(0);
                }
            } else if (event == XmlPullParser.TEXT && name != null) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 2) {
                result.put(name, text.toString());
                name = null;
            }
        }
        return result;
    }
}
