/*
 * Converts an XML string into nested LinkedHashMaps with dom4j, keeping document order; attributes
 * are not read.
 */
package com.solretec.common.util.xml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * XML 工具
 */
public class XmlUtil {

	/** 元素文本在 Map 中的键 */
	public static final String TEXT_KEY = "$text";

	private XmlUtil() {
	}

	/**
	 * XML 转为 Map: 根元素名 -> 元素 Map; 元素 Map 含子元素(名 -> 元素 Map)与文本($text)
	 */
	public static Map<String, Object> xmlToMap(String xml) throws DocumentException {
		Document document = DocumentHelper.parseText(xml);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// For example, "<a><b>x</b></a>" gives {a={b={$text=x}, $text=}}.
		map.put(document.getRootElement().getName(), elementToMap(document.getRootElement()));
		return map;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> elementToMap(Element element) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Element child : (List<Element>) element.elements()) {
			// When siblings share a name, the later one replaces the earlier value in the map but
			// keeps the first one's position.
			map.put(child.getName(), elementToMap(child));
		}
		// Added after the children, so $text always comes last. getTextTrim reads only this
		// element's own text, trimmed.
		map.put(TEXT_KEY, element.getTextTrim());
		return map;
	}
}
