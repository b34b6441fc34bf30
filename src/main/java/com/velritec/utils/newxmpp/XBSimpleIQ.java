/*
 * Turns the XML under an IQ back into a string that providers hand to XStream, and serves that
 * same string as the IQ's child element. The parser constructor walks events from the parser's
 * current position up to the closing iq tag and stores the result in both fields. The string
 * constructor takes a ready-made fragment instead.
 */
package com.velritec.utils.newxmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * @desc:把收到的IQ内容还原为xml字符串的IQ类
 * 
 */
public class XBSimpleIQ extends IQ {


    /**
     * Default namespace given to every instance; it has the same value as the chat providers'
     * namespace.
     */
    private static String INDEX_XMLNS = "mk:client:chat";
    private  String positionElement;
    private String xmlResult;

    /**
     * 用给定的xml片段构建该对象
     * 
     * @param element 子元素的xml
     */
    public XBSimpleIQ(String element) {
        setDefaultXmlns(INDEX_XMLNS);
        setPositionElement(element);
        toXML();
    }

    /**
     * 通过传入 xml的解析器， 构建本对象
     * 
     * @param parser 解析器
     */
    public XBSimpleIQ(XmlPullParser parser) {
        // Parsing must come first, because it consumes the parser and produces the string that
        // both fields store.
        String element = parse(parser);
        setXmlResult(element);
        setDefaultXmlns(INDEX_XMLNS);
        setPositionElement(element);
        toXML();
    }

    /**
     * xml 字符串解析，读到iq结束标签为止
     * 
     * @return 返回解析出的字符串
     */
    public String parse(XmlPullParser parser) {
        boolean _continue = true;
        /**
         * 输出xml格式字符串
         */
        StringBuffer source = new StringBuffer();
        try {
            int event = parser.getEventType();
            while (_continue) {// 当_continue为true时才继续循环
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // 通过parser.XmlPullParser可以获取到目前节点的信息，如：节点名称、属性等信息
                        source.append("<").append(parser.getName());
                        // 获取属性的个数
                        int attCount = parser.getAttributeCount();
                        // Each attribute gets a leading space and all but the last get a trailing
                        // one, so a="1" b="2" yields <x a="1"  b="2">. Values are escaped again.
                        for (int i = 0; i < attCount; i++) {
                            if (attCount > 0) {
                                source.append(" ");
                            }
                            if (i < attCount - 1) {
                                // 获得属性名与属性值，以空格方式隔开
                                source.append(parser.getAttributeName(i)).append("=")
                                        .append("\"")
                                        .append(StringUtils.escapeForXML(parser.getAttributeValue(null, parser.getAttributeName(i))))
                                        .append("\"")
                                        .append(" ");
                            }
                            else {
                                source.append(parser.getAttributeName(i)).append("=")
                                        .append("\"")
                                        .append(StringUtils.escapeForXML(parser.getAttributeValue(null, parser.getAttributeName(i))))
                                        .append("\"");
                            }
                        }

                        source.append(">");
                        break;
                    case XmlPullParser.END_TAG:
                        // The closing iq tag ends the walk and is not written to the output.
                        if (parser.getName().equals("iq")) {

                            _continue = false;
                            break;
                        }
                        source.append("</").append(parser.getName()).append(">");

                        break;
                    case XmlPullParser.TEXT:
                        // 文本需重新转义，否则内容会被当作xml结构
                        source.append(StringUtils.escapeForXML(parser.getText()));

                        break;
                    default:
                        break;
                }
                // Leaving before next() keeps the parser on the closing iq tag instead of moving
                // past it.
                if (event == XmlPullParser.END_TAG && !_continue) {
                    break;
                }
                event = parser.next();// 用于进行下一个事件的处理

            }
        }
        catch (Exception e) {
            // A parse error is printed, and whatever was collected so far is returned, which may
            // be a partial fragment.
            e.printStackTrace();
        }
        return source.toString();
    }

    /**
     * 生成命名空间属性，namespace为null时返回空串
     */
    public String appendNameSpace(String namespace) {
        // Example: "a:b" gives xmlns="a:b", and null gives an empty string.
        return (namespace != null) ? "xmlns=\"" + namespace + "\"" : "";
    }

    public String getPositionElement() {
        return positionElement;
    }

    public void setPositionElement(String positionElement) {
        this.positionElement = positionElement;
    }

    /**
     * Smack's IQ serialisation places this string inside the iq element, so the rebuilt XML is
     * what gets written out.
     */
    @Override
    public String getChildElementXML() {
        return getPositionElement();
    }

    public String getXmlResult() {
        return xmlResult;
    }

    public void setXmlResult(String xmlResult) {
        this.xmlResult = xmlResult;
    }

}
