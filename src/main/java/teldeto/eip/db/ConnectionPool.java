/*
 * Keeps ConnectionObject wrappers for one database URL, split between a free vector and an in-use
 * vector, with countConn tracking how many the pool has created and not discarded. getConnection
 * takes the head of the free list, or creates a wrapper while under maxConn, moves it to the
 * in-use list and returns its proxy; freeConnection moves it back and wakes waiting threads. When
 * databaseType names the InterBase type, both methods bypass the pool and open or close a plain
 * connection. The timer-driven run reclaims wrappers whose proxy was closed or left idle too long,
 * drops closed free connections, trims or tops up toward minConn and keeps at least one free.
 */
package teldeto.eip.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimerTask;
import java.util.Vector;

/**
 * A timer runs this pool periodically via run(); run() and the other public methods synchronize on
 * the pool to guard the two vectors.
 */
public class ConnectionPool extends TimerTask {
    private String name; // 连接池名称
    private String url; // 连接池访问数据库的URL
    private String user; // 用户名称
    private String password; // 登录密码字符串
    private String charSet; // 字符转换
    private String option; // url上附加的参数字符串
    /**
     * Compared with equals in getConnection and freeConnection(Connection), so it must be set
     * before either is called.
     */
    public String databaseType;

    /**
     * Incremented by newConnection and decremented only in run; release does not reset it.
     */
    private int countConn; // 连接池中连接对象的计数
    private Vector usingConns = new Vector(); // 记录已经被使用的Connection
    private Vector freeConns = new Vector(); // 记录空闲的Connection

    /**
     * A value of 0 means no upper bound (see the checks in getConnection).
     */
    private int maxConn; // 连接池的最大连接上限
    private int minConn; // 连接池的最小连接上限
    private int maxUseTime; // 连接可使用的最长时间
    private int maxFreeTime; // 连接可空闲的最长时间

    /**
     * 实例化连接池对象
     *
     * @param name
     *            连接池的名称
     * @param url
     *            连接池访问的URL
     * @param user
     *            连接数据库的用户名
     * @param password
     *            登录密码
     * @param minConn
     *            数据库连接池保留的连接最小数量
     * @param maxConn
     *            数据库连接池开放的连接最大数量
     * @param option
     *            URL后添加的参数
     */
    public ConnectionPool(String name, String url, String user,
                          String password, int minConn, int maxConn,
                          String option, String charSet) throws Exception {
        this.name = name;
        this.url = url;
        if (user == null) {
            user = "";
        }
        this.user = user;
        if (password == null) {
            password = "";
        }
        this.password = password;
        if (option == null) {
            option = "";
        }
        this.option = option;
        this.charSet = charSet;
        this.maxConn = maxConn;
        this.minConn = minConn;
        // The default of 10 goes to this.minConn, which run() uses, while the loop below counts
        // the argument; with minConn 0 no connection opens here, and the first run() sees cc = 0 -
        // 10 = -10 and creates 10.
        if (this.minConn <= 0) {
            this.minConn = 10;
        }
        for (int i = 0; i < minConn; i++) {
            newConnection();
        }
    }

    /**
     * 将一个已经使用过的连接对象放回到空闲连接区中
     *
     * @param connobj
     *            ConnectionObject
     * @throws Exception
     */
    public synchronized void freeConnection(ConnectionObject connobj) throws
        Exception {
        // Only adds to the free list and does not remove from usingConns; run() removes the
        // wrapper itself right after calling this, and newConnection uses this to place a new
        // wrapper in the free list.
        try {
            connobj.setInUse(false);
            freeConns.addElement(connobj);
            notifyAll(); //通知所有等待的线程
        }
        catch (ArrayIndexOutOfBoundsException aioobe) {
            log(aioobe, "freeConnection(ConnectionObject connobj) --失败");
        }
    }

    /**
     * 将一个已经使用过的连接对象放回到空闲连接区中
     *
     * @param conn
     *            Connection
     * @throws Exception
     */
    public  synchronized void freeConnection(Connection conn) throws Exception {
        // InterBase connections are plain driver connections, so they are closed outright with no
        // pool bookkeeping.
        if (databaseType.equals("teldeto.eip.db.InterBaseSQL")) {
            try {
                conn.close();
                conn = null;
            }
            catch (Exception e) {
                log(e, e.getMessage());
            }
            return;
        }
        else {
            ConnectionObject connobj = null;
            // Matches by identity against each wrapper's cached proxy; a connection not found
            // among the in-use wrappers is ignored without logging.
            for (int i = 0; i < usingConns.size(); i++) {
                if (((ConnectionObject) usingConns.get(i)).getConnection() == conn) {
                    connobj = (ConnectionObject) usingConns.get(i);
                    break;
                }
            }
            if (connobj != null) {
                try {
                    connobj.setInUse(false);
                    freeConns.addElement(connobj);

                    usingConns.removeElement(connobj);
                    notifyAll(); //通知所有等待的线程
                }
                catch (Exception e) {
                    log(e, "回收一个连接--失败");
                }
            }
        }
    }

    /**
     * 返回一个连接对象
     *
     * @throws Exception
     * @return Connection
     */
    public synchronized Connection getConnection() throws Exception {

        ConnectionObject connobj= null;
        Connection conn = null;
        // The InterBase path returns a raw driver connection, not a proxy; a creation failure is
        // logged and gives null.
        if (databaseType.equals("teldeto.eip.db.InterBaseSQL")) {
            try {
                conn = this.createConnection();
                return conn;
            }
            catch (Exception e) {
                log(e, e.getMessage());
                return null;
            }
        }

        try {
            // Vector.get(0) on an empty list throws ArrayIndexOutOfBoundsException, which serves
            // here as the empty test.
            connobj = (ConnectionObject)freeConns.get(0);
        }
        catch (Exception ne) {
        	log("End One Part\r\n");
            if ( (maxConn == 0) || (countConn < maxConn) ) {
                connobj = newConnection();
            }
        }

        // A second attempt when the creation in the catch block returned null, still subject to
        // the maxConn limit.
        if ( (connobj == null) && ( (maxConn == 0) || (countConn < maxConn)) ) {
            log("End One Part\r\n");
            connobj = newConnection();
        }

        if (connobj != null) {
            // Stamping the time at hand-out makes run's 20-minute check count from now rather than
            // from the wrapper's last use.
            connobj.setLastAccessTime(new Date().getTime());
            connobj.setInUse(true);
            usingConns.addElement(connobj);
            // In every branch the chosen wrapper sits at index 0: either it was the head of the
            // free list, or newConnection just added it to a free list that was empty.
            freeConns.removeElementAt(0);

            conn = connobj.getConnection();
            if (conn == null){
              Exception ne=new Exception("ConnectionPool.getConnection:返回连接为空");
              log(ne,ne.getMessage());
            }
            return conn;
        }
        else {
            // Null when at the cap; getConnection(long) waits and retries on this result.
            log("获取连接" + name + "失败--连接数量已达最大上限");
            return null;
        }
    }

    /**
     * 返回一个连接对象
     *
     * @param timeout
     *            设置超时时间
     * @throws Exception
     * @return Connection
     */
    public synchronized Connection getConnection(long timeout) throws
        Exception {
        // Between attempts, wait releases the monitor until freeConnection calls notifyAll or the
        // timeout passes. A timeout of 0 makes wait block until notified, and the loop tries
        // again until it gets a connection.
        long startTime = new Date().getTime();
        Connection conn = null;
        do {
            if ( (conn = getConnection()) != null) {
                return conn;
            }
            try {
                wait(timeout);
            }
            catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                return null;
            }
        } while (timeout == 0 || (new Date().getTime() - startTime) < timeout);
        return null;
    }

    /**
     * 关闭所有的连接对象
     *
     * @throws Exception
     */
    public synchronized void release() throws Exception {
        // Closes every wrapper in both lists, including ones still handed out to callers.
        Enumeration allConnections = freeConns.elements();
        while (allConnections.hasMoreElements()) {
            ConnectionObject connobj = (ConnectionObject) allConnections.
                nextElement();
            try {
                connobj.close();
                connobj = null;
            }
            catch (SQLException sqle) {
              log(sqle, "无法关闭连接池" + name + "中的连接");
            }
        }
        freeConns.removeAllElements();

        allConnections = usingConns.elements();
        while (allConnections.hasMoreElements()) {
            ConnectionObject connobj = (ConnectionObject) allConnections.
                nextElement();
            try {
                connobj.close();
                connobj = null;
            }
            catch (SQLException sqle) {
                log(sqle, "无法关闭连接池" + name + "中的连接");
            }
        }
        usingConns.removeAllElements();
    }

    /**
     * 产生一个新的连接对象
     *
     * @throws Exception
     * @return Connection
     */
    private Connection createConnection() throws Exception {
        // option is appended with no separator, so it must carry its own leading delimiter.
        String URL = url + this.option;
        Properties props = new Properties();
        props.put("user", user);
        props.put("password", password);
        // charSet is sent to the driver only when given; user and password are empty strings when
        // the constructor received null.
        if (charSet != null) {
            props.put("charSet", charSet);
        }
        return DriverManager.getConnection(URL, props);
    }

    /**
     * 产生一个新的连接对象
     *
     * @throws Exception
     * @return ConnectionObject
     */
    private ConnectionObject newConnection() throws Exception {
        String URL = url + this.option;
        ConnectionObject connobj = null;
        try {
            Connection conn = this.createConnection();
            connobj = new ConnectionObject(conn, false);
            // Registers the wrapper in the free list and wakes waiters before counting it.
            this.freeConnection(connobj);
            countConn++;
            log("连接池" + name + "创建一个新的连接对象");
            log("URL=" + URL);
            return connobj;
        }
        catch (Exception e) {
            // Failure is logged with the password masked and gives null instead of an exception,
            // so callers must check for null.
            log(e, "无法创建下列URL的连接: " + url + " for User="
                                  + user + " Password=******");
            return null;
        }
    }

    /*
     * 定时器触发时，检查连接池中的所有连接
     */
    public synchronized void run() {
      try {
        ConnectionObject connobj = null;
        int i;
        for ( i = 0; i < usingConns.size(); i++) {
            connobj = (ConnectionObject) usingConns.get(i);
            // Not in use while still in usingConns means close was called on its proxy; the
            // wrapper goes back to the free list.
            if ( !connobj.isInUse()) {
                try {
                    freeConnection(connobj);
                    // Removing at i and stepping i back keeps the loop from skipping the element
                    // that shifted into slot i.
                    usingConns.removeElementAt(i);
                    i--;
                }
                catch (ArrayIndexOutOfBoundsException aioobe) {
                    log(aioobe, "run--回收 正在使用中的已经\"关闭\"的连接--失败");
                }
            }
            else {
                long nowtime = new Date().getTime();
                long t = nowtime - connobj.getLastAccessTime();
                try {
                    // 20 * 60 * 1000 = 1,200,000 ms, or 20 minutes, measured from this
                    // connection's own last access.
                    if (t > 20 * 60 * 1000L) {
                       freeConnection(connobj);
                       usingConns.removeElementAt(i);
                       i--;
                    }
                }
                catch (ArrayIndexOutOfBoundsException aioobe) {
                    log(aioobe, "run--回收 使用时间已经超时的连接--失败");
                }
            }
        }
        for ( i = 0; i < freeConns.size(); i++) {
            connobj = (ConnectionObject) freeConns.get(i);
            try {
                // getConnection returns the proxy, so isClosed goes through invoke; a closed free
                // wrapper is dropped without calling close and is no longer counted.
                if (connobj.getConnection().isClosed()) {
                    connobj = null;
                    freeConns.removeElementAt(i);
                    countConn--;
                    i--;
                }
            }
            catch (Exception ex) {
                log(ex, "run--删除 空闲的已经被意外关闭的连接-失败");
            }
        }
        //清除连接池多余的空闲连接
        long cc = countConn - minConn;
        // The size check keeps at least one free wrapper; if close fails, the wrapper stays in the
        // list while i still advances.
        for (i = 0; i < cc && freeConns.size() > 1; i++) {
            try {
                connobj = (ConnectionObject) freeConns.get(0);
                connobj.close();
                connobj = null;
                freeConns.removeElementAt(0);
                countConn--;
            }
            catch (SQLException sqle) {
                log(sqle, "run--从空闲连接中多余的(大于最小连接数的)连接--失败");
            }
        }
        //恢复连接池
        if (cc < 0) {
            cc = -cc;
            for (i = 0; i < cc; i++) {
                newConnection();
            }
        }
        //保证至少有一个空闲连接
        if (freeConns.size() < 1) {
            newConnection();
        }
      }catch (Exception e) {
          e.printStackTrace();
      }
    }

    /**
     * 存储错误信息
     *
     * @param msg
     *            String
     * @throws Exception
     */
    private void log(String msg) throws Exception {
        ConnectionManager.log(msg);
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
    private void log(Throwable e, String msg) throws Exception {
        ConnectionManager.log(e, msg);
    }



}
