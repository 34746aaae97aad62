/*
 * Loads DataObjectConfig.xml once through a lazily created singleton and builds a DataObject for
 * each element directly under the root, indexed by the text of its name child. getInstance is
 * synchronized, so concurrent first calls share one instance; the constructor runs init, which
 * parses the file and then calls createDaos. If the file cannot be read, the error is printed and
 * logged and the table stays empty, so getDO returns null for every name. The static log methods
 * write to a shared eip.log Log.
 */
package teldeto.eip.db;

import java.util.Hashtable;

import teldeto.eip.util.Log;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOManager {
    private static DOManager instance;
    /**
     * Maps each name to its DataObject; being a Hashtable, reads from getDO are synchronized.
     */
    private Hashtable daos = new Hashtable();
    private static Log log = new Log("eip.log");

    private XmlParser parser=new XmlParser();
    private String configFile="DataObjectConfig.xml";
    private Document doc;
    private Element root;

    /**
     * 实例化数据库管理器
     *
     * @return DOManager
     */
    public static synchronized DOManager getInstance() throws Exception {
        if (instance == null) {
            instance = new DOManager();
        }
        return instance;
    }

    /**
     * 数据库管理器构造函数私有化，防止无故实例化
     *
     * @throws Exception
     */
    private DOManager() throws Exception {
        init();
    }

    /**
     * 初始化数据库管理器
     *
     * @throws Exception
     */
    private void init() throws Exception {
        try{
          parser.OpenFile(configFile);
          doc=parser.getDoc();
          root=doc.getDocumentElement();
        }
        catch(Exception e) {
          e.printStackTrace();
          System.err.println("不能读取连接配置文件= 请确保DataObjectConfig.xml在指定的路径中");
          log = new Log( "eip.log" );
          log.println("不能读取连接配置文件= 请确保DataObjectConfig.xml在指定的路径中");
          // Returning here skips createDaos, so the manager stays usable but holds no entries.
          return;
        }
        createDaos(root);
    }

    /**
     * 产生所有的DataObject：根节点下的每一项按其name子节点登记
     *
     * @param props
     *            Element
     */
    private void createDaos(Element props) throws Exception {
        NodeList entries = props.getChildNodes();
        for (int i = 0; i < entries.getLength(); i++) {
            // Text, whitespace and comment nodes between entries are skipped; only elements become
            // DataObjects.
            if (entries.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element entry = (Element) entries.item(i);
            DataObject dao = new DataObject();
            dao.parseProps(entry);
            dao.name = XMLManager.getNodeValue("name", entry);
            // When two entries share a name, the later one replaces the earlier in the table.
            daos.put(dao.name, dao);
        }
    }

    /**
     * 获取一个DataObject
     *
     * @param name
     *            要获取的DataObject名称
     * @return DataObject
     */
    public DataObject getDO(String name) {
        // Returns null for a name that was not configured or when the file failed to load.
        return (DataObject) daos.get(name);
    }

    /**
     * 存储错误信息
     *
     * @param msg
     *            String
     * @throws Exception
     */
    public static synchronized void log(String msg) throws Exception {
        log.println( msg );
    }

    /**
     * 存储错误信息
     *
     * @param e
     *            Throwable
     * @param msg
     *            String
     * @throws Exception
     */
    public static synchronized void log(Throwable e, String msg) throws Exception {
        log.println( e, msg );
    }

  /**
   * Loads the configuration from the working path and prints the sql and tableName of one named
   * entry.
   */
  public static void main(String[] args) throws Exception{
    DOManager domanager=DOManager.getInstance();
    DataObject dao=domanager.getDO("wf_workflowdef");
    System.out.println(dao.sql);
    System.out.println(dao.tableName);
	}

}
