/*
 * Wraps one JDBC connection for the pool and hands out a dynamic proxy over it, with this object
 * as the handler, so every call on that proxy passes through invoke. Calling close on the proxy
 * does not close the driver connection; it only clears the in-use flag, which ConnectionPool.run
 * later reads to move the wrapper back to the free list. Each proxied call that returns normally
 * stamps lastAccessTime, which the pool's timer checks against its 20-minute limit. release and
 * the package-level close shut the real connection and drop the reference to it.
 */
package teldeto.eip.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class ConnectionObject implements InvocationHandler {
    private static final String CLOSE_METHOD_NAME = "close";
    private static final String CREATSTATMENT_METHOD_NAME = "createStatement";
    private static final String PREPARESTATEMENT_METHOD_NAME =
        "prepareStatement";
    /**
     * conn is the driver's connection; conn_proxy is built once and then reused, so the pool can
     * match a returned connection to its wrapper by identity.
     */
    private Connection conn = null, conn_proxy=null;
    /**
     * Set true by the pool when it hands the wrapper out, and false by a close call through the
     * proxy or by the pool's freeConnection.
     */
    private boolean inUse = false;
    /**
     * Each ConnectionObject keeps its own timestamp; a call through its proxy updates only it.
     */
    private long lastAccessTime=new Date().getTime();

    /**
     * 实例化数据库连接对象
     *
     * @param conn
     *            新产生的数据库连接
     * @param inUse
     *            是否正在使用标识
     */
    public ConnectionObject(Connection conn, boolean inUse) {
        this.conn = conn;
        this.inUse = inUse;
    }

    /**
     * 获得一个新的连接对象对象
     *
     * @throws Exception
     * @return Connection
     */
    public Connection getConnection() throws Exception {
        // The proxy is created only on the first call; later calls return the same object, which
        // freeConnection(Connection) in the pool relies on when it compares with ==.
        if (conn_proxy == null) {
            ClassLoader classloader = conn.getClass().getClassLoader();
            // getInterfaces lists only the interfaces declared directly on the driver's class, not
            // inherited ones; an empty list falls back to Connection alone.
            Class[] interfaces = conn.getClass().getInterfaces();
            if (interfaces == null || interfaces.length == 0) {
            	interfaces = new Class[1];
            	interfaces[0] = Connection.class;
            }
            try {
                conn_proxy = (Connection) Proxy.newProxyInstance(classloader,
                    interfaces, this);
            } catch (NullPointerException ne) {
                log(ne, "ConnectionObject getConnection()--error");
            }
        }
        // A failed proxy creation is only logged, and null goes back to the caller.
        if (conn_proxy == null) {
            Exception ne = new Exception("ConnectionObject.getConnection:返回连接为空");
            log(ne, ne.getMessage());
        }
        return conn_proxy;
    }

    /**
     * 关闭数据库连接对象
     *
     * @throws java.sql.SQLException
     */
    synchronized void close() throws SQLException {
        conn.close();
        // After this the wrapper has no connection left to forward calls to.
        conn = null;
    }

    /**
     * 返回是否正在使用标识
     *
     * @return boolean
     */
    public boolean isInUse() {
        return inUse;
    }

    /**
     * 进行返回对象 接口方法调处理
     *
     * @param proxy
     *            Object
     * @param method
     *            Method
     * @param obj_arr
     *            Object[]
     * @throws Throwable
     * @return Object
     */
    public Object invoke(Object proxy, Method method, Object[] obj_arr)
        throws Throwable {

        Object ret_obj=null;
        // The driver's own exception is rethrown unwrapped, so callers catch its SQLException.
        try {
            // close through the proxy returns null and leaves conn open, so the same physical
            // connection can be handed out again once run() reclaims the wrapper.
            if ( CLOSE_METHOD_NAME.equals(method.getName()) ) {
                setInUse(false);
            }
            else if ( CREATSTATMENT_METHOD_NAME.equals(method.getName()) ) {
                // The statement returned is the driver's own, not proxied, so calls on it do not
                // update lastAccessTime; a null result is logged and null is returned.
                Statement stm = (Statement)method.invoke(conn, obj_arr);
                if (stm != null) {
                    ret_obj = stm;
                }
                else{
                    ConnectionManager.log("ConnectionObject--invoke:Method: \""
                                          + method.getName() + "\"--失败");
                }
            }
            else if ( PREPARESTATEMENT_METHOD_NAME.equals(method.getName()) ) {
                PreparedStatement ps = (PreparedStatement)method.invoke(conn,obj_arr);
                if (ps != null) {
                    ret_obj = ps;
                }
                else{
                    log("ConnectionObject--invoke:Method: \""
                                          + method.getName() + "\"--失败");
                }
            }
            else{
                ret_obj = method.invoke(conn, obj_arr);
            }
        }
        catch (InvocationTargetException ite) {
            throw ite.getTargetException();
        }
        // Reached only when the call returned normally; a rethrown driver exception leaves the
        // timestamp unchanged.
        lastAccessTime = new Date().getTime();
        return ret_obj;
    }

    /**
     * 得到最后使用时间
     *
     * @return long
     */
    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * 设置最后使用时间
     *
     * @param latime
     *            long
     */
    public void setLastAccessTime(long latime) {
        lastAccessTime = latime;
    }

    /**
     * 设置使用标识
     *
     * @param inUse
     *            boolean
     */
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    /**
     * 释放连接资源
     *
     * @throws Exception
     */
    public synchronized void release() throws Exception {
        // A failing close is logged rather than thrown; conn then stays set, because close throws
        // before it can clear the field.
        try {
            close();
        }
        catch (SQLException sqle) {
            log(sqle, "ConnectionObject--release 调用 close 失败");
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
