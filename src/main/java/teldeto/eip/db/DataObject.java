/*
 * Holds a database, table and SQL description read from an XML element, plus nested detail
 * descriptions parsed recursively from its "details" child; objectToXML writes the three values
 * back out as a "dao" element.
 */
package teldeto.eip.db;

import java.util.Vector;

import teldeto.system.Dictionary;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataObject extends Dictionary
{
	public String dbName;
	public String tableName;
	public String sql;
	/**
	 * 明细数据对象
	 */
	public Vector details = new Vector();

	public Element el_Dao;
	public DataObject()
	{
	}
	public void parseProps(Element element) throws Exception
	{
		el_Dao = element;
		details.clear();
		try
		{
			dbName = XMLManager.getNodeValue("dbName", element);
			sql = XMLManager.getNodeValue("sql", element);
			tableName = XMLManager.getNodeValue("tableName", element);
			Element details = XMLManager.getElement("details", element);
			if (details != null)
			{
				NodeList nl_details = details.getChildNodes();
				if (nl_details != null)
				{
					for(int i=0,_length=nl_details.getLength();i<_length;i++)
					{
						// Only element children become details, so text and comment nodes are
						// skipped; each child is parsed by a new DataObject, so nesting can go to
						// any depth.
						if (nl_details.item(i).getNodeType() == Node.ELEMENT_NODE)
						{
							Element el_dao = (Element)nl_details.item(i);
							DataObject dao = new DataObject();
							dao.parseProps(el_dao);
							this.details.add(dao);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Errors are reported, not thrown, so the caller keeps whatever fields were set before
			// the failure.
			teldeto.util.Error.reportException(e);
		}
	}
	public DataObject getDetail(int index)
	{
		if (index >= details.size())
		{
			return null;
		}
		return (DataObject)details.get(index);
	}
	public String objectToXML() throws Exception
	{
		Document doc = new DocumentImpl();
		Element el_root = objectToElement(doc);
		doc.appendChild(el_root);
		return XmlParser.getXml(doc);
	}
	public Element objectToElement(Document doc)
	{
		// Only dbName, tableName and sql are written; details are not, so the XML holds no nested
		// objects.
		Element el_dao = doc.createElement("dao");

		XMLManager.setNodeValue("dbName", dbName, el_dao);
		XMLManager.setNodeValue("tableName", tableName, el_dao);
		XMLManager.setNodeValue("sql", sql, el_dao);
		return el_dao;
	}
}
