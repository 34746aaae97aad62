/*
 * Wraps a Xerces DOM parser to load one XML document from a string, URL, file name or InputSource,
 * then read attributes from it or turn it back into text. Each Open or OpenFile call builds a new
 * parser with deferred node expansion, external entities and external DTD loading all switched
 * off, then stores the result in doc and sets isOpen. The attribute readers and findElement check
 * isOpen first and throw when no document has been opened; getXml and writeToFile serialize doc
 * with indenting. Some readers trim and lowercase names and values, while others keep them exactly
 * as written.
 */
package teldeto.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Vector;

import teldeto.util.TxtFile;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/********************************************************
 功能说明：(1)打开指定的XML文档(输入字符串、URL或文件) 
          (使用读取方法前,需先打开XML文档)
          (2)按照用户指定的具体标识来读取该XML文档
          (例如:按标记读取属性值)
          (3)将XML文档保存到文件中
 基础数据：
   protected Document doc;
   
 
主要函数: 
 (1)将传递进来的XML转化为一个Dom树的Document对象
    public boolean Open(String xml)throws Exception;
    public boolean Open(URL url) throws Exception;
    public boolean OpenFile(String file) throws Exception;
 
下面是用不同的参数来读取XML文档内的属性   
 (2-1)在指定的节点列表中,返回满足指定属性条件的元素          
 public Element[] findElement(NodeList list, String name, String value) throws Exception;
 
 (2-2)获取指定标签名称的全部节点的属性
 public Properties[] readAllAttr(String elementName) throws Exception;

 (2-3)将XML文档保存到文件中
 public synchronized void writeToFile(String fileName) throws Exception;
 
 (3) 获取XML文档
 public String getXml() 
 public Document getDoc() 
 public String getElementXML(Element element)
*************************************************************/
public class XmlParser
{
    /**
     * Replaced by a new parser on every Open or OpenFile call, and kept after parsing.
     */
    protected DOMParser MyParser;
    /**
     * The parsed tree; it is assigned only after parse returns, so a failed Open leaves the
     * previous document in place.
     */
    protected Document doc;
    /**
     * Set only through setXml; getXml serializes doc and does not read this field.
     */
    protected String xml = "";
    /**
     * Set to true after each successful parse and read by the attribute methods and by isOpen();
     * nothing in this class sets it back to false.
     */
    public boolean isOpen = false;

    public XmlParser()
    {}
    
    public Document getDoc() {
      return  doc;
    }

    public XmlParser(String source) throws Exception
    {}

    public void setXml(String xml)
    {
        this.xml = xml;
    }

    public String getXml()
    {
    
        return getXml(doc);
    }
    
    /**
     * Serializes the document element with an XML declaration naming GBK and with indented output;
     * any failure, including a null doc, is printed and yields null.
     */
    public static String getXml(Document doc)
    {
        try 
        {   OutputFormat format    = new OutputFormat(doc);
            format.setOmitXMLDeclaration(false);
            format.setIndenting(true);        
            format.setEncoding("GBK");  
	    StringWriter stringOut      = new StringWriter();
            XMLSerializer serial        = new XMLSerializer(stringOut,format);
            serial.asDOMSerializer();
            // Serializing the document element rather than the whole document leaves out nodes
            // outside the root, such as comments placed before it.
            serial.serialize(doc.getDocumentElement());
	    return   stringOut.toString();     
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        return null;
    }
    
    // 返回元素的XML文本,去掉XML声明头
    public static String getElementXML (Element element) {
    	 
         try {
            OutputFormat format    = new OutputFormat(element.getOwnerDocument());
            format.setOmitXMLDeclaration(false);
            format.setIndenting(true);        
            // gb2312 here must match the head string below, otherwise the declaration is not found
            // and stays in the result.
            format.setEncoding("gb2312");  
 	        StringWriter stringOut      = new StringWriter();
            XMLSerializer serial        = new XMLSerializer(stringOut,format);
            serial.asDOMSerializer();
            serial.serialize(element);
                String rs = stringOut.toString();
                String head = "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
                // Everything up to and including the exact header text is dropped; if the
                // serializer writes the header in any other form, the text is returned whole.
                int i = rs.indexOf(head);
                if (i >=0) {
                    rs = rs.substring(i+head.length());
                }
                return rs;
         } catch (Exception e) {
        	  System.out.println(e);
          }
         return null;
    }

    public boolean isOpen()
    {
        return this.isOpen;
    }

    // 打开URL指定的XML文档,转化为一个Dom树的Document对象
    public boolean Open(URL url) throws Exception
    {
        try
        {
            this.MyParser = new DOMParser();

            // With expansion off, ordinary DOM nodes are built at parse time rather than on first
            // access.
            MyParser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
                    false);
            // 不解析外部实体和外部DTD
            MyParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            MyParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            MyParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The URL string becomes the system id, so the parser opens the resource itself and
            // reads its bytes as gb2312.
            InputSource insrc = new InputSource(url.toString());
            insrc.setEncoding("gb2312");
            MyParser.parse(insrc);
            this.doc = MyParser.getDocument();
            this.isOpen = true;
            return true;
        }
        catch (Exception e)
        {
            // The original cause is replaced by a fixed message.
            throw new Exception("XML请求不能解析");
        }
    }

    // 将传递进来的XML字符串转化为一个Dom树的Document对象
    public boolean Open(String xml) throws Exception
    {
        try
        {
            this.MyParser = new DOMParser();

            // Null, empty or whitespace-only input is refused before parsing; MyParser has already
            // been replaced by then.
            if (xml == null || xml.trim().equals(""))
            {
                throw new Exception("XML请求包为空");
            }
            StringReader rSource = new StringReader(xml);
            this.MyParser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
                    false);
            // 不解析外部实体和外部DTD
            this.MyParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            this.MyParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            this.MyParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            this.MyParser.parse(new InputSource(rSource));
            doc = MyParser.getDocument();

            this.isOpen = true;

            return true;
        }
        catch (Exception e)
        {
            // Parse errors propagate unchanged here, unlike the other Open methods, which rewrap
            // them.
            throw e;
        }
    }

    // 将XML文档保存到指定的文件中
    public synchronized void writeToFile(String fileName) throws Exception
    {
        try
        {

            // The file is closed in the finally block even when writing fails.
            TxtFile file = new TxtFile(fileName);
            try
            {
                file.write(getXml());
            }
            finally
            {
                file.close();
            }
        }
        catch (Exception e)
        {
            // Errors are printed, then thrown, so a caller learns that the file was not written.
            System.out.println("XML file write:" + e.getMessage());
            e.printStackTrace();
            throw e;
        }

    }

    // 读取某个节点的全部属性到一个属性列表中去
    public java.util.Properties readAttr(Element element) throws Exception
    {
        // Precondition: a document must have been opened, although the element passed in may come
        // from any tree.
        if (!isOpen)
        {
            throw new Exception("未执行Open(String xml)");
        }
        try
        {
            java.util.Properties Property = new java.util.Properties();

            NamedNodeMap attributes = element.getAttributes();
            if (attributes == null)
                return null;

            for (int j = 0; j < attributes.getLength(); j++)
            {
                Node p = attributes.item(j);
                if (p != null)
                {
                    // Names and values are kept exactly as written, with no trimming or change of
                    // case.
                    Property.put(p.getNodeName(), p.getNodeValue());
                }
            }
            return Property;
        }
        catch (Exception e)
        {
            // Only the message survives; the original exception type and stack trace are lost.
            throw new Exception(e.getMessage());
        }
    }

    // 用于配置的读取，配置文件名可能是字符串形式，也可能是类似/test.xml
    // 形式
    public boolean OpenFile(String file) throws Exception
    {
        try
        {
            this.MyParser = new DOMParser();
            this.MyParser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
                    false);
            // 不解析外部实体和外部DTD
            this.MyParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            this.MyParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            this.MyParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The string is passed to the parser as a system identifier, so Xerces resolves it as
            // a URI or path.
            MyParser.parse(file);
            doc = MyParser.getDocument();
            this.isOpen = true;

            if (doc == null)
                return false;
        }
        catch (Exception e)
        {
            // Any failure, whether a missing file or bad XML, yields the same message naming the
            // file.
            throw new Exception("未找到" + file + "文件或者XML解析出错");
        }
        return true;
    }

    public boolean OpenFile(InputSource is) throws Exception
    {
        try
        {
            this.MyParser = new DOMParser();
            this.MyParser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
                    false);
            // 不解析外部实体和外部DTD
            this.MyParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            this.MyParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            this.MyParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Encoding, system id and stream all come from the caller's InputSource.
            MyParser.parse(is);
            this.doc = MyParser.getDocument();
            this.isOpen = true;
            if (doc == null)
                return false;
        }
        catch (Exception e)
        {
            throw new Exception("未找到文件或者XML解析出错");
        }
        return true;
    }

    /*
     * 以Properties[]形式返回ParentNode下全部SubElementName元素的属性列表
     * (属性名和属性值均转为小写)
     */
    public java.util.Properties[] readSubAttr(Element ParentNode, String SubElementName)
            throws Exception
    {
        if (!isOpen)
            throw new Exception("未执行Open(String xml)");

        int j;
        java.util.Properties[] Property;

        // Searches all descendants of ParentNode, not just its direct children.
        NodeList elements = ParentNode.getElementsByTagName(SubElementName);
        Property = new java.util.Properties[elements.getLength()];
        // No match yields null rather than an empty array, unlike readAllAttr.
        if (elements == null || elements.getLength() == 0)
            return null;

        int elementCount = elements.getLength();

        for (int i = 0; i < elementCount; i++)
        {
            Element element = (Element) elements.item(i);

            NamedNodeMap attributes = element.getAttributes();
            if (attributes == null)
                continue;
            Property[i] = new java.util.Properties();
            for (j = 0; j < attributes.getLength(); j++)
            {
                Node p = attributes.item(j);
                if (p != null)
                {
                    // Both name and value are trimmed and lowercased, so ID=" Abc " is stored as
                    // id=abc.
                    Property[i].put(p.getNodeName().trim().toLowerCase(), p.getNodeValue()
                            .trim().toLowerCase());
                }
            }
        }
        return Property;
    }

    // 函数readAttr增加一个参数,Node表示XML文档的某一个节点区域,将返回结果加入
    protected java.util.Properties readAttr(Node mNode, java.util.Properties Property)
            throws Exception
    {
        if (!isOpen)
        {
            throw new Exception("未执行Open(String xml)");

        }
        // Nodes without an attribute map, such as text nodes, return null and leave the passed
        // Properties untouched.
        NamedNodeMap attributes = mNode.getAttributes();
        if (attributes == null)
            return null;
        // Entries are added to the given Properties, so an attribute already present there is
        // overwritten; a null argument starts a new set.
        if (Property == null)
            Property = new java.util.Properties();
        for (int j = 0; j < attributes.getLength(); j++)
        {
            Node p = attributes.item(j);
            if (p != null)
            {
                Property.put(p.getNodeName().trim().toLowerCase(), p.getNodeValue().trim()
                        .toLowerCase());
            }
        }
        return Property;
    }

    /**
     * Reads with the same trimming and lowercasing as the two-argument form, but always into a
     * fresh Properties.
     */
    protected java.util.Properties readAttr(Node mNode) throws Exception
    {
        if (!isOpen)
        {
            throw new Exception("未执行Open(String xml)");

        }
        NamedNodeMap attributes = mNode.getAttributes();
        if (attributes == null)
            return null;
        java.util.Properties Property = new java.util.Properties();
        for (int j = 0; j < attributes.getLength(); j++)
        {
            Node p = attributes.item(j);
            if (p != null)
            {
                Property.put(p.getNodeName().trim().toLowerCase(), p.getNodeValue().trim()
                        .toLowerCase());
            }
        }
        return Property;
    }

    public java.util.Properties[] readAllAttr(String elementName) throws Exception
    {
        if (!isOpen)
        {
            throw new Exception("未执行Open(String xml)");

        }
        // Matches across the whole document in document order; DOM treats "*" as every element.
        NodeList elements = doc.getElementsByTagName(elementName);
        java.util.Properties[] Property = new java.util.Properties[elements.getLength()];

        // When no element matches, the result is an array of length zero.
        if (elements == null)
            return null;

        int elementCount = elements.getLength();
        for (int i = 0; i < elementCount; i++)
        {
            Element element = (Element) elements.item(i);
            // element is typed Element, so this call binds to readAttr(Element) and keeps names
            // and values as written, unlike readSubAttr.
            Property[i] = readAttr(element);
        }
        return Property;
    }

    // 返回list中属性name的值等于value(忽略大小写)的元素,没有则返回null
    public Element[] findElement(NodeList list,String name, String value)
            throws Exception
    {
        // doc itself is not read here; the list may come from any tree.
        if (!isOpen)
        {
            throw new Exception("未执行Open(String xml)");
        }

        Vector vec = new Vector();
        if (list == null)
            return null;
        for (int i = 0; i < list.getLength(); i++)
        {
            // Every item must be an element; any other node type makes the cast throw.
            Element element = (Element) list.item(i);
            NamedNodeMap attributes = element.getAttributes();
            Node p =  attributes.getNamedItem(name.trim());
            // Values are compared after trimming and lowercasing, so " Yes " matches yes; the
            // attribute name is only trimmed and keeps its case.
            if (p != null && p.getNodeValue().trim().toLowerCase().equals(value.trim().toLowerCase()))
            {
                vec.add(element);
            }
        }
        // No match yields null, never an empty array; matches keep the order of the list.
        if (vec.size() == 0)
            return null;
        Element[] elearr = new Element[vec.size()];
        for (int j = 0; j < vec.size(); j++)
        {
            elearr[j] = (Element) vec.elementAt(j);
        }
        return elearr;
    }
    
       
}
