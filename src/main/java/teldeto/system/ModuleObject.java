/*
 * Dictionary entry for a module. When Dictionary.parseXML hands over the body's root, parseProps
 * reads the system and moduletype values, and any error is passed to Error.reportException.
 * objectToXML writes those two values back as a module element in a new document and serializes
 * it.
 */
package teldeto.system;

import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 模块的操作类。
 * 
 * 继承自Dictionary类。
 * @see teldeto.system.Dictionary
 */
public class ModuleObject extends Dictionary {	
	public String moduleType;
	public String system;

	public void parseProps(Element element) throws Exception{
		try{
			system = XMLManager.getNodeValue("system",element);
			moduleType = XMLManager.getNodeValue("moduletype",element);
		
		}catch(Exception e){
			teldeto.util.Error.reportException(e);
		}
	}

	/**
	 * 返回模块的类型
	 */
	public String getModuleType(){
		return moduleType;
	}

	/**
	 * 返回所属系统
	 */
	public String getSystem(){
		return system;
	}
	
	/**
	 * 生成xml字符串
	 */
	public String objectToXML() throws Exception{
		Document doc = new DocumentImpl();
		Element el_root = objectToElement(doc);
		doc.appendChild(el_root);
		
		return XmlParser.getXml(doc);
	}
	
	/**
	 * 使用Document dom节点，生成xml结点
	 */
	public Element objectToElement(Document doc){
	    // Only system and moduletype are written; the fields inherited from Dictionary are not
	    // part of this XML.
	    Element el_module = doc.createElement("module");
		XMLManager.setNodeValue("system",system,el_module);
		XMLManager.setNodeValue("moduletype",moduleType,el_module);
		
	return el_module;
	}
}
