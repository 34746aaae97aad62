/*
 * Plain bean for one pool's settings, with no checks or defaults beyond Java's, so unset ints stay
 * 0 and strings null. ConnectionManager returns an array of these from getConnectionList and takes
 * one in newConnection and updateConnection, as ConnectionManagerTest shows.
 */
package teldeto.eip.db;

/**
 * 连接池配置：dbConfig.xml中一个datasource的内容，由ConnectionManager读写。
 */
public class ConnectionPoolVO {
	/**
	 * Key that pools are found by in getConnection, freeConnection and the admin calls.
	 * updateConnection takes the pool name from its own first argument, and ConnectionManagerTest
	 * leaves this null there.
	 */
	private String name;
	private String driverClassName;
	private String url;
	private String user;
	private String password;
	/**
	 * Connection limit of the pool; ConnectionManagerTest stores 3 and reads 3 back after
	 * newConnection.
	 */
	private int maxConn;
	private String databaseType;
	private int timeOut;
	private int initCount;
	private int timeOutFree;
	/**
	 * Extra connection setting text. ConnectionManagerTest puts a query string here and sees it
	 * take effect on the server as the application name.
	 */
	private String option;
	private String charSet;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMaxConn() {
		return maxConn;
	}

	public void setMaxConn(int maxConn) {
		this.maxConn = maxConn;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getInitCount() {
		return initCount;
	}

	public void setInitCount(int initCount) {
		this.initCount = initCount;
	}

	public int getTimeOutFree() {
		return timeOutFree;
	}

	public void setTimeOutFree(int timeOutFree) {
		this.timeOutFree = timeOutFree;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
}
