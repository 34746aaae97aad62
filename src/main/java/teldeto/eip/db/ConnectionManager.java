/*
 * A process-wide singleton that reads dbConfig.xml and builds one ConnectionPool for each
 * datasource element, keyed by its dataSourceName. Each pool's JDBC driver is registered, and each
 * pool is scheduled on one shared daemon Timer. Callers borrow connections by name and hand them
 * back through freeConnection. The admin methods re-read the XML into the shared doc/root fields,
 * edit it, write it back, and then drop or rebuild the matching pool. release stops the timer,
 * releases every pool and deregisters the drivers it registered.
 */
package teldeto.eip.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import teldeto.eip.util.Log;
import teldeto.util.Util;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import oracle.jdbc.driver.OracleDriver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class manages JDBC connections sources. Like plug and play, it is
 * easy to run a pool of JDBC Connections. <br>
 * <br>
 * Users should change the dbConfig.xml file information.
 * 
 */

public class ConnectionManager {

	// Singleton support
	private static ConnectionManager instance;

	private static int clients;

	private static int maxonlinetime = 1800000;
	/**
	 * Drivers registered by createPool, kept so release can deregister exactly these.
	 */
	private Vector drivers = new Vector();
	/**
	 * Maps datasource name to its ConnectionPool; a later put under the same name replaces the
	 * earlier entry.
	 */
	private Hashtable pools = new Hashtable();

	/**
	 * Daemon thread, so pending pool checks do not keep the JVM alive.
	 */
	private Timer checkConnTimer = new Timer(true);
	/**
	 * Shared by the static log methods; it is assigned only in init, either from the configured
	 * file or eip.log.
	 */
	private static Log log;
	private XmlParser parser = new XmlParser();
	private String configFile = "dbConfig.xml";
	private Document doc;
	private Element root;
	/**
	 * Holds the databaseType of the datasource named "sysdb" once its pool has been built, and
	 * stays null otherwise.
	 */
	public static String sysdbType = null;

	/**
	 * Synchronized lazy creation; the first call reads the configuration and builds all pools
	 * before returning.
	 */
	public static synchronized ConnectionManager getInstance() throws Exception {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	private ConnectionManager() throws Exception {
		init();
	}

	/**
	 * Reads the configuration file, opens the log file and creates the
	 * connection pools.
	 * 
	 */
	private void init() throws Exception {
		// If the file cannot be read, init logs to eip.log and returns with no pools, so every
		// later getConnection returns null.
		try {
			parser.OpenFile(configFile);
			doc = parser.getDoc();
			root = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("不能读取连接配置文件= " + "请确保dbConfig.xml在指定的路径中");
			log = new Log("eip.log");
			log.println("不能读取连接配置文件= " + "请确保dbConfig.xml在指定的路径中");
			return;
		}

		/**
		 ** 解析xml文件哦
		 **/

		Element logElement = XMLManager.getElement("logFile", root);
		// The log file name comes from the filename child of the logFile element.
		String logFile = XMLManager.getNodeValue("filename", logElement);
		log = new Log(logFile);

		try {
			// Pool creation errors are logged, not thrown, so the singleton is still created.
			createPools(root);
		} catch (Exception e) {
			log.println(e.getMessage());
		}
	}

	/**
	 * Same read as init, but it rethrows, so the admin methods stop before editing a stale or
	 * missing document.
	 */
	private void readFile() throws Exception {
		try {
			parser.OpenFile(configFile);
			doc = parser.getDoc();
			root = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("不能读取连接配置文件= " + "请确保dbConfig.xml在指定的路径中");
			log = new Log("eip.log");
			log.println("不能读取连接配置文件= " + "请确保dbConfig.xml在指定的路径中");
			throw e;
		}
	}

	/**
	 ** Initiate the pools. one pool per datasource type.
	 **/

	private void createPools(Element props) throws Exception {
		NodeList datasources = props.getElementsByTagName("datasource");
		// A failure on one datasource is logged and skipped, so the remaining datasources still
		// get pools.
		for (int i = 0; i < datasources.getLength(); i++) {
			try {
				Element datasource = (Element) datasources.item(i);
				String dataSourceName = XMLManager.getNodeValue("dataSourceName",
						datasource);
				ConnectionPool pool = createPool(datasource); 
				if (pool != null)
					pools.put(dataSourceName, pool);
			} catch (Exception nfe) { 
				log("创建连接池出错: " + nfe);
			}
		}
	}

	private ConnectionPool createPool(Element datasource) throws Exception {
		String dataSourceName = XMLManager.getNodeValue("dataSourceName", datasource);
		String driverClassName = XMLManager.getNodeValue("driverClassName", datasource);
		String databaseUrl = XMLManager.getNodeValue("databaseUrl", datasource);
		String user = XMLManager.getNodeValue("user", datasource);
		String password = XMLManager.getNodeValue("password", datasource);
		String maxCon = XMLManager.getNodeValue("maxCon", datasource);

		String databaseType = XMLManager.getNodeValue("databaseType", datasource);

		String option = XMLManager.getNodeValue("option", datasource);
		String charSet = XMLManager.getNodeValue("charSet", datasource);
		
		if("sysdb".equals(dataSourceName)){
			sysdbType = databaseType;
		}


		// Every pool gets a minimum of 1. A maxCon that is not a number leaves the maximum at 0
		// and logs it, so "abc" yields 0.
		int min = 1;
		int i_max = 0;
		try {
			i_max = Integer.valueOf(maxCon).intValue();
		} catch (NumberFormatException e) {
			log("错误的最大连接数限制: " + maxCon + " .连接池: " + dataSourceName);
		}
		// Ask JDBCDriver to his stuff
		try {
			// A failed driver load is only logged; the pool is still built and may fail later when
			// it connects.
			Driver driver = (Driver) Class.forName(driverClassName).newInstance();
			if (driver != null) {
				DriverManager.registerDriver(driver);
				drivers.addElement(driver);
			} else {
				log("注册JDBC驱动程序" + driverClassName + "失败");
			}
		} catch (Exception e) {
			log("无法注册JDBC驱动程序: " + driverClassName + ", 错误: " + e);
		}
		// Now create a pool
		try {

			ConnectionPool pool = new ConnectionPool(dataSourceName, databaseUrl,
					user, password, min, i_max, option,charSet);
			if (pool != null) {
				pool.databaseType = databaseType;
				// The pool is a timer task: its first run comes 2000 ms after creation and then it
				// runs every 60000 ms.
				checkConnTimer.schedule(pool,2000,60000);
			}
			return pool;
		} catch (Exception e) {
			log(e, "创建DBConnectionPool出错");
			return null;
		}
	}

	/**
	 * Builds a fresh pool from the in-memory root for the named datasource and replaces the map
	 * entry; the caller must shut down the old pool first.
	 */
	private void refreshPool(String poolName) throws Exception {
		NodeList datasources = root.getElementsByTagName("datasource");
		for (int i = 0; i < datasources.getLength(); i++) {
				Element datasource = (Element) datasources.item(i);
				String dataSourceName = XMLManager.getNodeValue("dataSourceName",
						datasource);
				if (poolName.equals(dataSourceName)) {
					ConnectionPool pool = createPool(datasource);
					if (pool != null)
						pools.put(dataSourceName, pool);
				}
		}
	}

	/**
	 ** 释放连接.上交给具体的连接池
	 **/

	public void freeConnection(String name, Connection conn) throws Exception {
		// Restores auto-commit before pooling so the next borrower does not inherit an open manual
		// transaction.
		if (!conn.getAutoCommit()) {
			conn.setAutoCommit(true);
		}
		ConnectionPool pool = (ConnectionPool) pools.get(name);
		// With an unknown name the connection is neither pooled nor closed here.
		if (pool != null) {
			pool.freeConnection(conn);
		}
	}

	public ConnectionPool getPool(String name) throws Exception {
		// Get the pool from pool list
		ConnectionPool pool = (ConnectionPool) pools.get(name);
		// A missing pool is logged, but the caller still receives null.
		if (pool == null) {
			Exception e = new Exception(name + ":没有可用连接池,返回连接池为空");
			log(e, e.getMessage());
		}
		return pool;
	}

	/**
	 ** 获取连接
	 **/

	public Connection getConnection(String name) throws Exception {
		ConnectionPool pool = (ConnectionPool) pools.get(name);
		if (pool != null) {
			return pool.getConnection();
		}
		Exception e = new Exception("没有可用连接,返回连接为空");
		log(e, e.getMessage());
		return null;
	}

	/**
	 * Passes the wait time through to the pool; an unknown name returns null without logging.
	 */
	public Connection getConnection(String name, long time) throws Exception {
		ConnectionPool pool = (ConnectionPool) pools.get(name);
		if (pool != null) {
			return pool.getConnection(time);
		}
		return null;
	}

	/**
	 ** 清除并关闭
	 **/

	public synchronized void release() throws Exception {
		// Cancelling the shared timer first stops further pool checks while the pools are being
		// torn down.
		checkConnTimer.cancel();
		Enumeration allPools = pools.elements();
		while (allPools.hasMoreElements()) {
			ConnectionPool pool = (ConnectionPool) allPools.nextElement();
			pool.cancel();
			pool.release();
		}
		Enumeration allDrivers = drivers.elements();
		while (allDrivers.hasMoreElements()) {
			Driver driver = (Driver) allDrivers.nextElement();
			try {
				// A deregistration failure is logged and the loop moves on to the next driver.
				DriverManager.deregisterDriver(driver);
			} catch (SQLException e) {
				log(e, "无法撤销下列JDBC驱动程序的注册: "
						+ driver.getClass().getName());
			}
		}
	}

	/********************************************
	 * 读取配置文件并取得所有database
	 * connection
	 ***********************************************/

	/**
	 ** 取数据库连接列表
	 **/

	public ConnectionPoolVO[] getConnectionList() throws Exception {
		// Always re-reads the file, so the list reflects the file on disk rather than the running
		// pools.
		readFile();
		Vector v = new Vector();
		NodeList datasources = root.getElementsByTagName("datasource");
		for (int i = 0; i < datasources.getLength(); i++) {
			Element datasource = (Element) datasources.item(i);
			String dataSourceName = XMLManager.getNodeValue("dataSourceName",
					datasource);
			String driverClassName = XMLManager.getNodeValue("driverClassName",
					datasource);
			String databaseUrl = XMLManager.getNodeValue("databaseUrl", datasource);
			String user = XMLManager.getNodeValue("user", datasource);
			String password = XMLManager.getNodeValue("password", datasource);
			String maxCon = XMLManager.getNodeValue("maxCon", datasource);

			String databaseType = XMLManager.getNodeValue("databaseType", datasource);

			String timeOut = XMLManager.getNodeValue("timeOut", datasource);

			String initCount = XMLManager.getNodeValue("initCount", datasource);

			String timeOutFree = XMLManager.getNodeValue("timeOutFree",
					datasource);

			String option = XMLManager.getNodeValue("option", datasource);
			String charSet = XMLManager.getNodeValue("charSet", datasource);
			
			ConnectionPoolVO connectionPoolVO = new ConnectionPoolVO();
			connectionPoolVO.setName(dataSourceName);
			connectionPoolVO.setDriverClassName(driverClassName);
			connectionPoolVO.setUrl(databaseUrl);
			connectionPoolVO.setUser(user);
			connectionPoolVO.setPassword(password);
			// Numeric settings are parsed through Util.strToInt.
			connectionPoolVO.setMaxConn(Util.strToInt(maxCon));
			
			connectionPoolVO.setDatabaseType(databaseType);
			connectionPoolVO.setTimeOut(Util.strToInt(timeOut));
			connectionPoolVO.setInitCount(Util.strToInt(initCount));
			connectionPoolVO.setTimeOutFree(Util.strToInt(timeOutFree));
			connectionPoolVO.setOption(option);
			connectionPoolVO.setCharSet(charSet);

			v.add(connectionPoolVO);
		}
		ConnectionPoolVO[] connectionPoolVOs = new ConnectionPoolVO[v.size()];
		connectionPoolVOs = (ConnectionPoolVO[]) v.toArray(connectionPoolVOs);
		v.clear();
		v = null;
		return connectionPoolVOs;
	}

	/**
	 ** 新增一个数据库连接
	 **/

	public boolean newConnection(ConnectionPoolVO connectionPoolVO)
			throws Exception {
		// The new element is appended and saved, but no pool is built, so getConnection for this
		// name returns null until a pool is created for it; names are not checked for duplicates.
		try {
			readFile();
			Element el_datasource = doc.createElement("datasource");
			root.appendChild(el_datasource);

			// Write data base connection
			XMLManager.setNodeValue("dataSourceName", connectionPoolVO.getName(),
					el_datasource);
			XMLManager.setNodeValue("driverClassName", connectionPoolVO
					.getDriverClassName(), el_datasource);
			XMLManager
					.setNodeValue("databaseUrl", connectionPoolVO.getUrl(),
							el_datasource);
			XMLManager.setNodeValue("user", connectionPoolVO.getUser(),
					el_datasource);
			XMLManager.setNodeValue("password",
					connectionPoolVO.getPassword(), el_datasource);
			XMLManager.setNodeValue("maxCon",
					connectionPoolVO.getMaxConn(), el_datasource);

			XMLManager.setNodeValue("databaseType", connectionPoolVO
					.getDatabaseType(), el_datasource);

			XMLManager.setNodeValue("timeOut", connectionPoolVO.getTimeOut(),
					el_datasource);
			XMLManager.setNodeValue("initCount", connectionPoolVO.getInitCount(),
					el_datasource);
			XMLManager.setNodeValue("timeOutFree", connectionPoolVO
					.getTimeOutFree(), el_datasource);
			XMLManager.setNodeValue("option", connectionPoolVO.getOption(),
					el_datasource);

			XMLManager.setNodeValue("charSet", connectionPoolVO.getCharSet(),
					el_datasource);

			parser.writeToFile(configFile);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 ** 删除一个数据库连接
	 **/

	public boolean deleteConnection(String name) throws Exception {
		try {
			readFile();
			NodeList datasources = root.getElementsByTagName("datasource");
			for (int i = 0; i < datasources.getLength(); i++) {
					Element datasource = (Element) datasources.item(i);
					String dataSourceName = XMLManager.getNodeValue(
							"dataSourceName", datasource);
					// Only the first matching element is removed; the method returns at once,
					// which also avoids walking the live NodeList after a removal.
					if (dataSourceName.equals(name)) {
						root.removeChild(datasource);
						parser.writeToFile(configFile);
						// Shutdown errors are swallowed, including the case where no pool exists
						// under this name, so the file change still counts as success.
						try {
							ConnectionPool connPool = getPool(name);
							pools.remove(name);
							connPool.cancel();
							connPool.release();
						} catch (Exception e) {
						}
						return true;
					}
			}
			// A name that is not found still returns true.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 ** 更新一个数据库连接
	 **/

	public boolean updateConnection(String name,
			ConnectionPoolVO connectionPoolVO) throws Exception {
		boolean isExist = false;
		try {
			readFile();
			NodeList datasources = root.getElementsByTagName("datasource");
			for (int i = 0; i < datasources.getLength(); i++) {
					Element el_datasource = (Element) datasources.item(i);
					String dataSourceName = XMLManager.getNodeValue(
							"dataSourceName", el_datasource);
					// Only the driver, URL, user, password, type and option are rewritten; maxCon,
					// timeOut, initCount, timeOutFree and charSet keep their values in the file.
					if (dataSourceName.equals(name)) {
						isExist = true;
						// Write data base connection
						XMLManager.setNodeValue("driverClassName",
								connectionPoolVO.getDriverClassName(),
								el_datasource);
						XMLManager.setNodeValue("databaseUrl", connectionPoolVO
								.getUrl(), el_datasource);
						XMLManager.setNodeValue("user",
								connectionPoolVO.getUser(), el_datasource);
						XMLManager.setNodeValue("password", connectionPoolVO
								.getPassword(), el_datasource);

						XMLManager.setNodeValue("databaseType",
								connectionPoolVO.getDatabaseType(), el_datasource);

						XMLManager.setNodeValue("option", connectionPoolVO
								.getOption(), el_datasource);
						parser.writeToFile(configFile);

						// The old pool is stopped before refreshPool replaces it, and stop
						// failures are ignored.
						try {
							ConnectionPool connPool = getPool(name);
							connPool.cancel();
							connPool.release();
						} catch (Exception e) {
						}
						refreshPool(name);
						return isExist;
					}
			}
			// Returns false only when no datasource has this name.
			return isExist;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Tests a connection
	 * @param name connection name
	 * @return boolean success
	 */
	public boolean testConnection(String name) throws Exception {
		// Borrows and immediately returns one connection, so success only shows that the pool
		// handed out a connection.
		Connection conn = getInstance().getConnection(name);
		if (conn != null) {
			freeConnection(name, conn);
			return true;
		}
		return false;
	}

	/**
	 * Uses the static log set by init.
	 */
	public static synchronized void log(String msg) throws Exception {
		log.println(msg);
	}

	public static synchronized void log(Throwable e, String msg) throws Exception {
		log.println(e, msg);
	}

	/**
	 * A standalone demo that connects through DriverManager instead of a pool, creates a table,
	 * inserts four rows and prints them as HTML rows; only SQLException is caught, and the
	 * connection is closed in finally.
	 */
	static void myrunoracle() {
		Connection lConn = null;
		Statement lStat = null;
		ResultSet lRs = null;
		try {
			DriverManager.registerDriver(new OracleDriver());
			String lUrl = "java:oracle:thin:@10.0.0.60:1521:NC";
			lConn = DriverManager.getConnection(lUrl, "oa", "<password>");
			lStat = lConn.createStatement();
			String createTableCoffees = "CREATE  TABLE  "
					+ "COFFEES  (COF_NAME  VARCHAR(32), " + " SUP_ID  INTEGER, "
					+ " PRICE  FLOAT, " + " SALES  INTEGER, "
					+ " TOTAL  INTEGER)";
			lStat.executeUpdate(createTableCoffees);
			lStat.executeUpdate("INSERT " + " INTO  COFFEES  VALUES  "
					+ "('Colombian',  101,  7.99,  0,  0)");
			lStat.executeUpdate("INSERT " + " INTO  COFFEES  VALUES  "
					+ "('Espresso',  150,  9.99,  0,  0)");
			lStat.executeUpdate("INSERT " + " INTO  COFFEES  VALUES  "
					+ "('Colombian_Decaf',  101,  8.99,  0,  0)");
			lStat.executeUpdate("INSERT " + " INTO  COFFEES  VALUES  "
					+ "('French_Roast_Decaf',  49,  9.99,  0,  0)");
			lRs = lStat.executeQuery("select  *  from  COFFEES");
			System.out.println("<table>");
			while (lRs.next()) {
				System.out.print("<tr>" + "<td>" + lRs.getString(1));
				System.out.print("<td>" + lRs.getInt(2));
				System.out.print("<td>" + lRs.getFloat(3));
				System.out.print("<td>" + lRs.getInt(4));
				System.out.println("<td>" + lRs.getInt(5));
			}
			System.out.println("</table>");
			lRs.close();
			lStat.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (lConn != null)
					lConn.close();
			} catch (SQLException ex) {
			}
		}
	}

	public static void main(String[] args) throws Exception {

		// Getting the instance builds all the pools; the update then writes "test1" with an
		// option, plus whatever an otherwise empty ConnectionPoolVO returns for the other fields.
		ConnectionManager dcm = getInstance();
		ConnectionPoolVO vo = new ConnectionPoolVO();
		vo.setName("test1");
		vo.setOption("test1");
		dcm.updateConnection("test1", vo);

	}
}
