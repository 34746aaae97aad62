/*
 * Hooks an entry class implements to read its XML settings and write them back.
 */
package teldeto.system;

import org.w3c.dom.Element;

/**
 * 数据字典的操作类的接口定义。
 */
public interface DictionaryObject {
	public void parseProps(Element parent) throws Exception;
	public String objectToXML() throws Exception;
}
