/*
 * Holds a bean's class name and EJB name. parseProps reads them from the className and ejbName
 * child values of an XML element, and objectToElement writes them back as a "bean" element.
 * objectToXML places that element in a new DOM document and serialises it.
 */
package teldeto.eip.bs;

import teldeto.system.Dictionary;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BeanObject extends Dictionary
  {
    public String beanName;
    public String ejbName;

    //接受Xml 来更新此Bean Object
    public void parseProps(Element props)
        throws Exception
    {
        try
        {
        	beanName = XMLManager.getNodeValue("className", props);
            ejbName = XMLManager.getNodeValue("ejbName", props);
        } catch( Exception ex )
        {
            // Errors are reported, not thrown, so a field set before the failure keeps its new
            // value.
            teldeto.util.Error.reportException(ex);
        }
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
    	Element el_bean = doc.createElement("bean");

        XMLManager.setNodeValue("className", beanName, el_bean);
        XMLManager.setNodeValue("ejbName", ejbName, el_bean);

        return el_bean;
    }

  }
