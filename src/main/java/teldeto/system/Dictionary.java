/*
 * Holds one data-dictionary entry. parse copies a row's columns into the inherited VO fields,
 * reads BODY through the given SQLConvert and parses it as XML. parseXML indexes each property
 * element by its name attribute for getProperty, then hands the root to parseProps, which
 * subclasses override to read their own settings. The static VOToDictionary and DictionaryToVO
 * copy ten fields between a VO and an entry, and only VOToDictionary reparses the body.
 */
package teldeto.system;

import java.util.Hashtable;

import teldeto.eip.db.SQLConvert;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sun.jdbc.rowset.MyCachedRowSet;

/**
 * 数据字典项的实体类-Dictionary。从结果集或VO中取得字典项，并解析其BODY中的xml。
 * 
 * @see teldeto.system.DictionaryObject
 */
public class Dictionary extends DictionaryVO implements DictionaryObject {
	private XmlParser parser = new XmlParser();

	protected Document doc;
	protected Element root;
	
	private Element element_Props;

	/**
	 * Keyed by a property's name attribute; parseXML never clears it, so entries from an earlier
	 * body on the same object stay unless a later one has the same name.
	 */
	private Hashtable hashtable_Props =new Hashtable();

	/**
	 * 根据数据集，调用sql转换类(即根据配置注册时选择的数据库，初始化一个SQL转换类的对象)，解析数据结果集，
	 * 得到Dictionary类的对象。
	 * 
	 * @param rowset 数据集；sc sql转换对象。
	 */
	public void parse(MyCachedRowSet rowset,SQLConvert sc) throws Exception {
		this.objectID=rowset.getString("object_id");
		this.name=rowset.getString("name");
		this.parent=rowset.getString("parent");
		this.level=rowset.getInt("level");
		this.type=rowset.getString("type");
		this.url=rowset.getString("url");
		this.description=rowset.getString("description");
		this.ac_Level=rowset.getString("ac_level");
		this.className=rowset.getString("classname");

		// The column's JDBC type is looked up so that SQLConvert can choose how to read BODY for
		// that type.
		int datatype=rowset.getMetaData().getColumnType(rowset.findColumn("BODY"));		
		String body=sc.getString(rowset,"BODY",datatype);
		this.body=body;
		if(body!=null&&!body.equals(""))
			parseXML(body);

		// Each of O0, D0 and P0 found anywhere in ac_Level turns on one flag. For example, "O0P0"
		// sets ac_Object and ac_Field and leaves ac_Record as it was, because no flag is ever set
		// back to false here.
		if(ac_Level==null)return;
		if(ac_Level.indexOf("O0")!=-1){
			ac_Object=true;
		}
		if(ac_Level.indexOf("D0")!=-1){
			ac_Record=true;
		}          
		if(ac_Level.indexOf("P0")!=-1){
			ac_Field=true;
		}		
	}
	
	/**
	 * 解析xml字符串
	 */
	public void parseXML(String xmlstr) throws Exception {
		if(xmlstr==null)return;
		if(xmlstr.equals(""))return;
		// Parse errors are printed and not rethrown, so doc, root and the property table keep
		// whatever was set before the failure.
		try{		
			parser.Open(xmlstr);
			doc = parser.getDoc();
			root = doc.getDocumentElement();
			// Each <property name=".."> under the root's <properties> is kept for getProperty.
			element_Props = XMLManager.getElement("properties", root);
			NodeList props = element_Props == null ? null : element_Props.getElementsByTagName("property");
			// A body without a properties element adds nothing; for properties that share a name,
			// the last one wins.
			for (int i = 0; props != null && i < props.getLength(); i++) {
				Element property = (Element) props.item(i);
				hashtable_Props.put(property.getAttribute("name"), property);
			}
			parseProps(root);		
		}catch(Exception e){e.printStackTrace();}
		
	}
	/**
	 *
	 *得到特定属性的参数值
	 */
	public String getProperty(String propName,String attrName){
		Element element_Property=(Element)hashtable_Props.get(propName);
		return XMLManager.getAttribute(attrName,element_Property);
	}
	/**
	 * Does nothing in the base entry; subclasses such as ModuleObject read their values from the
	 * root element here.
	 */
	public void parseProps(Element parent) throws Exception {		
	}
	/**
	 * 返回数据字典的ID号
	 */
	public String getID(){
		return objectID;
	}
	
	public String objectToXML() throws Exception{			
		return null;
	}		
	public static Dictionary VOToDictionary(DictionaryVO dictVO,Dictionary dict){
	  dict.setObjectID(dictVO.getObjectID());
	  dict.setName(dictVO.getName());
	  dict.setUrl(dictVO.getUrl());
	  dict.setLevel(dictVO.getLevel());
	  dict.setParent(dictVO.getParent());		
	  dict.setClassName(dictVO.getClassName());
	  dict.setBody(dictVO.getBody());
	  dict.setAc_Level(dictVO.getAc_Level());
	  dict.setType(dictVO.getType());
	  dict.setDescription(dictVO.getDescription());
	  try{
		// A null body is skipped here, and an empty one is skipped inside parseXML.
		if(dict.getBody()!=null)
		dict.parseXML(dict.getBody());
	  }catch(Exception e){e.printStackTrace();}		
	  
	  return dict; 
	}
	public static DictionaryVO DictionaryToVO(Dictionary dict,DictionaryVO dictVO){
	  dictVO.setObjectID(dict.getObjectID());
	  dictVO.setName(dict.getName());
	  dictVO.setUrl(dict.getUrl());
	  dictVO.setLevel(dict.getLevel());
	  dictVO.setParent(dict.getParent());		
	  dictVO.setClassName(dict.getClassName());
	  dictVO.setBody(dict.getBody());
	  dictVO.setType(dict.getType());
	  dictVO.setAc_Level(dict.getAc_Level());
	  dictVO.setDescription(dict.getDescription());
	  
	  return dictVO; 
	}
}
