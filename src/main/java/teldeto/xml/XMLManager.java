/*
 * Static helpers read and edit a DOM tree of named property elements, and plain text or attribute
 * values on elements. findNode walks a dotted path such as "db.url": each segment picks a direct
 * child whose name attribute matches, and the next segment is searched inside that child's first
 * properties element. getproperty and createproperty build on findNode to read or write a
 * property's value attribute, while getElement, getChild and the setNodeValue overloads work on
 * direct children and their first text node. The methods keep no state; every call works only on
 * the elements the caller passes in.
 */
package teldeto.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/*
 * 封装对XML文件的基本操作
 */
public class XMLManager
{
    // 查找某个目录属性的节点，propname可以用点形式标识一个路径
    public static Element findNode(String propname, Element parent)
    {
        // Only a dot after the first character splits the path; a leading dot (index 0) leaves the
        // whole string, dot included, to be matched as one name.
        int search = propname.indexOf(".");
        Element node;
        if (search > 0)
        {
            String firstName = propname.substring(0, search);
            String restPath = propname.substring(search + 1);
            node = searchNode("name", firstName, parent);
            // If any segment is missing, searchNode yields null, getElement passes the null on,
            // and the recursion ends with null rather than throwing.
            return findNode(restPath, getElement("properties", node));
        }
        else
            return searchNode("name", propname, parent);
    }

    // 提供一个父节点和一个条件 name=value,在
    // parent的子目录里找满足上述条件的子目录
    public static Element searchNode(String propname, String value, Element parent)
    {
        Element el = null;
        if (parent == null)
            return el;
        NodeList nl = parent.getChildNodes();
        if (nl == null)
            return el;
        // Only direct children are checked, whatever their tag, and the first element whose
        // attribute equals value wins; text and comment nodes are skipped.
        for (int i = 0; i < nl.getLength(); i++)
        {
            if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                el = (Element) nl.item(i);
                // A null value never matches, because equals(null) is false.
                if (el.getAttribute(propname).equals(value))
                    return el;
                else
                    el = null;
            }
        }
        return el;
    }

    // 新建或者设置一个property节点
    private static Element createproperty(String name, String value, Element parent)
    {
        // ok,if exist this path
        Element property = findNode(name, parent);
        // propname starts as the full path and is cut below to its last segment, so for a dotted
        // path the stored name attribute holds no dot.
        String propname = name;
        if (property == null)
        {
            // Trace "db.url" with no such property yet: parentname is "db", propname is "url", and
            // the new property goes into the container under the db element.
            int search = name.lastIndexOf(".");
            if (search > 0)
            { // need create dir
                String parentname = name.substring(0, search);
                propname = name.substring(search + 1);
                // The parent path must already exist; only the container and the last level are
                // created, never intermediate levels.
                parent = findNode(parentname, parent); // get the parent

                if (!parent.hasChildNodes())
                { // no properties,create it

                    Element ps = parent.getOwnerDocument().createElement("properties");

                    parent.appendChild(ps);
                }
                // The container is taken as the first element child, whatever its tag, whereas
                // findNode looks it up by the properties tag.
                parent = getChild(0, parent);
            }
            // create it
            property = parent.getOwnerDocument().createElement("property");
            // Appended at the end of the container, so existing siblings keep their order.
            parent.appendChild(property);
        }
        else
        { // this path name exists
            int search = name.lastIndexOf(".");
            if (search > 0)
            {
                propname = name.substring(search + 1);
            }
        }
        // name is destination propname
        property.setAttribute("name", propname);
        property.setAttribute("value", value);
        return property;
    }

    /**
     * Returns the value attribute of the property at the dotted path, or null when any segment of
     * the path is missing.
     */
    public static String getproperty(Element props, String name)
    {
        String result = null;
        Element property = findNode(name, props);

        if (property != null)
        {
            result = property.getAttribute("value");
        }
        return result;
    }

    // 返回一个节点的第一个与tagname相同的子节点
    public static Element getElement(String tagname, Element parent)
    {
        Element el = null;
        if (parent == null)
            return el;
        NodeList nl = parent.getChildNodes();
        if (nl == null)
            return el;
        // Searches direct children only, unlike getNodeValue(String, Element), which searches all
        // descendants.
        for (int i = 0; i < nl.getLength(); i++)
        {
            if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                el = (Element) nl.item(i);
                if (el.getTagName().equals(tagname))
                    return el;
                else
                    el = null;
            }
        }
        return el;
    }

    // 返回第index个子节点
    public static Element getChild(int index, Element parent)
    {
        Element child = null;
        if (parent == null)
            return child;

        NodeList nl = parent.getChildNodes();
        if (nl == null)
            return child;

        // index counts element children only, so with children text, <a>, text, <b> an index of 1
        // gives <b>; a negative or too large index gives null.
        int elementIndex = -1;
        for (int i = 0; i < nl.getLength(); i++)
        {
            if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                elementIndex++;
                if (elementIndex == index)
                {
                    child = (Element) nl.item(i);
                    return child;
                }
            }
        }
        return child;
    }

    // 提供一个父节点,返回一个子节点的值
    public static String getNodeValue(String tagname, Element parent)
    {
        if (parent == null)
            return null;
        // getElementsByTagName searches all descendants in document order, so a deeper match can
        // win over a later direct child.
        NodeList nl = parent.getElementsByTagName(tagname);
        if (nl == null)
            return null;
        Node node = nl.item(0);
        if (node == null)
        {
            return null;
        }
        else
        {
            // Only the first child is read; if it is an element rather than text, DOM reports its
            // node value as null.
            node = node.getFirstChild();
            if (node == null)
                return null;
        }
        return node.getNodeValue();
    }

    // 提供一个节点,返回该节点的值
    public static String getNodeValue(Element element)
    {
        if (element == null)
            return null;
        Node node = element.getFirstChild();
        if (node == null)
            return null;

        String result = null;

        // Any failure here is printed and turns into a null result.
        try
        {
            result = node.getNodeValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    // 提供一个节点,设置该节点的值
    public static void setNodeValue(Element element, String value)
    {
        // The element must not be null. When the first child is text its value is replaced; under
        // DOM rules, setting the value of an element child has no effect.
        Node node = element.getFirstChild();
        if (node == null)
        {
            Text textNode = element.getOwnerDocument().createTextNode(value);
            element.appendChild(textNode);
        }
        else
        {
            node.setNodeValue(value);
        }

    }

    // 提供一个父节点,设置该父节点的某个子节点的值
    public static void setNodeValue(String nodeName, String value, Element parent)
    {
        // A null value leaves any existing element and text untouched; the int, boolean and Date
        // overloads also pass through here.
        if (value == null)
            return; // 空值不需要设置
        // Only a direct child is reused; a missing one is created and appended at the end of
        // parent.
        Element element = getElement(nodeName, parent);
        if (element == null)
        { // 如果节点不存在,先创建
            element = parent.getOwnerDocument().createElement(nodeName);
            parent.appendChild(element);
        }

        Node node = element.getFirstChild();
        if (node == null)
        {
            Text textNode = element.getOwnerDocument().createTextNode(value);
            element.appendChild(textNode);
        }
        else
        {
            node.setNodeValue(value);
        }
    }
    
    public static void setNodeValue(String nodeName, int value, Element parent)
    {
        // int and boolean values are never null, so these overloads always write.
        setNodeValue(nodeName,String.valueOf(value),parent);
    }
    
    public static void setNodeValue(String nodeName, boolean value, Element parent)
    {
        setNodeValue(nodeName,String.valueOf(value),parent);
    }
    
    public static void setNodeValue(String nodeName, java.util.Date value, Element parent)
    {
        // How the date is turned into text is left to Util.dateToStr.
        setNodeValue(nodeName,teldeto.util.Util.dateToStr(value),parent);
    }

    public static String getAttribute(String attrname, Element element)
    {
        String result = null;
        // A null element gives null rather than an exception.
        if (element != null)
        {
            try
            {
                result = element.getAttribute(attrname);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void setAttribute(String attrname, String value, Element element)
    {
        // A null element is ignored without any error.
        if (element != null)
            element.setAttribute(attrname, value);
    }
    
    public static void setAttribute(String attrname, int value, Element element)
    {
        setAttribute(attrname,String.valueOf(value),element);            
    }

    public static void setAttribute(String attrname, boolean value, Element element)
    {
        setAttribute(attrname,String.valueOf(value),element);            
    }
}
