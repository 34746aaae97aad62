/*
 * Parses clientconfig.xml once, when the shared instance is first requested, and keeps one
 * ClientObject per "datasource" element, keyed by its name value, for lookup through getObject. If
 * the file cannot be opened the error is printed and the table stays empty, so getObject returns
 * null for every name. The static log methods forward to a shared Log writing to eip.log.
 */
package teldeto.eip.bs;

import java.util.Hashtable;

import teldeto.eip.util.Log;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 连接管理器通过clientconfig.xml读取连接配置信息
 * 在XML配置文件中配置连接属性
 */
public class ClientManager
{
	private static ClientManager instance;
	private Hashtable objects = new Hashtable();
	private static Log log = new Log("eip.log");
	private XmlParser parser = new XmlParser();
	private String configFile = "clientconfig.xml";
	private Document doc;
	private Element root;

	/**
	 * 获取单例
	 * @return
	 */
	public static ClientManager getInstance()
	{
		// The instance is built on first use, and its constructor parses the configuration file at
		// that moment.
		if (instance == null)
			instance = new ClientManager();
		return instance;
	}

	private ClientManager()
	{
		init();
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		try
		{
			parser.OpenFile(configFile);
			doc = parser.getDoc();
			root = doc.getDocumentElement();
		} catch (Exception e)
		{
			e.printStackTrace();
			System.err.println("不能读取连接配置文件= 请确保clientconfig.xml在指定的路径中");
			return;
		}
		createObjects(root);
	}

	/**
	 * 从clientconfig.xml中读取连接对象的配置信息
	 * @param props
	 */
	private void createObjects(Element props)
	{
		// getElementsByTagName matches "datasource" elements at any depth below the root, not only
		// its direct children.
		NodeList propertyNodeList = props.getElementsByTagName("datasource");
		if (propertyNodeList == null)
			return;
		for (int i = 0; i < propertyNodeList.getLength(); i++)
		{
			Element datasource = (Element) propertyNodeList.item(i);
			ClientObject object = new ClientObject();
			object.name = XMLManager.getNodeValue("name", datasource);
			object.description =  XMLManager.getNodeValue("description", datasource);
			object.beanType = XMLManager.getNodeValue("beantype", datasource);
			object.url = XMLManager.getNodeValue("url", datasource);
			object.userName =XMLManager.getNodeValue("username", datasource);
			object.password =  XMLManager.getNodeValue("password", datasource);
			object.initialContextFactory =  XMLManager.getNodeValue("initialContextFactory", datasource);
			
			// A later datasource with the same name replaces the earlier entry in the table.
			objects.put(object.name,  object);
		}
	}
	
	public ClientObject getObject(String name){
		// Returns null for a name that was not configured, or when the file failed to load.
		return (ClientObject)objects.get(name);
	}

	public static void log(String msg) throws Exception
	{
		log.println(msg);
	}

	public static void log(Throwable e, String msg) throws Exception
	{
		log.println(e, msg);
	}

	public static void main(String args[]) throws Exception
	{
		
	}
}
