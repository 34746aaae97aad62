/*
 * Wraps one JDBC Connection so callers can run SQL either as plain strings or through a prepared
 * statement: prepareStatement sets it up, the set* methods bind it, and the no-argument
 * executeQuery or executeUpdate runs it. Every statement it creates is recorded, so one call to
 * close() releases them all, while the connection itself is never closed here. Failed executions
 * are retried by recursion up to retryCount times, with the per-instance retry counter as shared
 * state. Errors go to standard output and to a static log, and successes are logged only when
 * logLevel is 1.
 */
package teldeto.eip.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

import teldeto.eip.util.Log;
import teldeto.eip.vo.Param;
import teldeto.util.Util;

/**
 *  DataAccessObject 是一个数据库操作类,该类根据给出的sql命令对数据库进行相应的操作。</BR>
 */
public class DataAccessObject {
	private boolean autoCommit;

	/**
	 * The statement that the no-argument executeQuery and executeUpdate and all set* methods act
	 * on. It is null until the first prepareStatement call and replaced by each later one, so
	 * those methods need prepareStatement to run first.
	 */
	public PreparedStatement pstat;

	/**
	 * Each prepareCall call replaces this statement; close() closes every one prepared.
	 */
	public CallableStatement cstat ;

	/**
	 * Every statement this object prepared or opened for a string query, closed by close().
	 */
	private Vector statements = new Vector();

	private Connection conn = null;

	/**
	 * Created on the first string update and reused by every later one, whatever result set type
	 * a later call asks for. Each string query has a statement of its own, so its result set
	 * stays open while other statements run.
	 */
	private Statement stat = null;

	/**
	 * Only the value 1 turns on logging of successful executions; failures are logged at any
	 * level.
	 */
	private int logLevel = 0;

	/**
	 * Static, so one logger is shared by all instances and reassigned by every constructor; the
	 * static log methods need at least one instance to have been constructed.
	 */
	private static Log log;

	private String logFile = "sql.log";

	/**
	 * Number of retries after the first failed attempt; with the default 1, a statement runs at
	 * most twice.
	 */
	public int retryCount = 1;

	/**
	 * Retries already made in the current call chain; set back to 0 both on success and on the
	 * final failure, so the next call starts fresh.
	 */
	private int retry = 0;

	/**
	 * Text of the last prepared statement, used only in the log messages of the no-argument
	 * executeQuery and executeUpdate.
	 */
	private String sql;
	public SQLConvert sqlConvert  = null;

	/**
	 * conn = connection;
	 */
	public DataAccessObject(Connection connection){
		// A null connection is accepted here and only rejected later by the methods that test
		// conn.
		conn = connection;
		log = new Log(logFile);
	}
	public Connection getConnection()
	{
		return conn;
	}
	public ResultSet executeQuery() throws Exception{
		if(conn == null){
			System.out.println("DataAccessObject.executeQuery:数据库连接为空!");
			throw new Exception("executeQuery:数据库连接为空!");
		}
		ResultSet rs = null;
		try{
			// Only SQLException is retried here, so a NullPointerException from a pstat never
			// prepared passes straight out.
			rs = pstat.executeQuery();
			if (logLevel == 1) {
				log("ExecuteQuery succeed:" + sql);
			}
			retry = 0;
			return rs;
		}
		catch (SQLException ex){
			// Trace with retryCount 1: the first failure sees retry 0, sets it to 1 and calls
			// itself again; a second failure sees 1 < 1 false, resets retry to 0 and rethrows, so
			// the query runs twice at most.
			if (retry < retryCount) {
				retry++;
				return executeQuery();
			}
			retry = 0;

			System.out.println("DataAccessObject.executeQuery出错:" + sql);
			log(ex, ex.getMessage());
			throw ex;
		}
	}

	public ResultSet executeQuery(String sql) throws Exception{
		if (conn == null) {
			System.out.println("DataAccessObject.executeQuery:数据库连接为空!");
			throw new Exception("executeQuery:数据库连接为空!");
		}
		ResultSet rs = null;
		try {
			// A fresh statement per query keeps earlier result sets open; it is recorded before
			// executing, so close() releases it even if the query fails.
			Statement query = conn.createStatement();
			statements.add(query);
			rs = query.executeQuery(sql);
			if (logLevel == 1) {
				log("ExecuteQuery succeed:" + sql);
			}
			retry = 0;
		}
		catch (Exception ex) {
			// Catches any Exception, not only SQLException; each retry creates another statement,
			// and all of them stay in the list until close().
			if (retry < retryCount) {
				retry++;
				return executeQuery(sql);
			}
			retry = 0;
			System.out.println(ex.getMessage());
			System.out.println("DataAccessObject.executeQuery出错:" + sql);

			log(ex, ex.getMessage());
			throw ex;
		}
		return rs;
	}

	/**
	 * The query runs on a statement of its own, with the given type and concurrency.
	 */
	public ResultSet executeQuery(String sql, int resultSetType, int resultSetConcurrency) throws Exception{
		if (conn == null) {
			System.out.println("DataAccessObject.executeQuery:数据库连接为空!");
			throw new Exception("executeQuery:数据库连接为空!");
		}
		ResultSet rs = null;
		Statement query = null;
		try {
			try	{
				query = conn.createStatement(resultSetType, resultSetConcurrency);
				statements.add(query);
				retry = 0;
			}
			catch (SQLException ex)	{
				// Only creating the statement is retried; a failure while running the query below
				// is logged and rethrown at once, without a retry.
				if (retry < retryCount) {
					retry++;
					return executeQuery(sql, resultSetType, resultSetConcurrency);
				}
				retry = 0;

				System.out.println("DataAccessObject.executeQuery:createStatement出错!");

				log(ex, ex.getMessage());
				throw ex;
			}
			try	{
				rs = query.executeQuery(sql);
				if (logLevel == 1) {
					log("ExecuteQuery succeed:" + sql);
				}
			}
			catch (SQLException ex)	{
				System.out.println(ex.getMessage());
				System.out.println("DataAccessObject.executeQuery出错:" + sql);
				log(ex, ex.getMessage());
				throw ex;
			}
		}
		catch (SQLException ex)	{
			throw ex;
		}
		return rs;
	}

	/**
	 * Runs pstat as an update. Unlike the string overloads it does not check the connection, and
	 * it discards the driver's row count, so true only means no exception was thrown.
	 */
	public boolean executeUpdate() throws Exception{
		try
		{
			pstat.executeUpdate();
			if (logLevel == 1) {
				log("ExecuteUpdate succeed:" + sql);
			}
			retry = 0;
			return true;
		}
		catch (Exception ex) {
			if (retry < retryCount) {
				retry++;
				return executeUpdate();
			}
			retry = 0;
			System.out.println("DataAccessObject.executeUpdate出错:" + sql);

			log(ex, ex.getMessage());
			throw ex;
		}
	}

	public boolean executeUpdate(String sql) throws Exception{
		if (conn == null) {
			System.out.println("DataAccessObject.executeUpdate:数据库连接为空!");
			throw new Exception("DataAccessObject.executeUpdate:数据库连接为空!");
		}
		try {
			// The shared statement is made once and reused, so consecutive string updates don't
			// each open a statement; it is not in the statements list and close() closes it
			// separately.
			if (stat == null) {
				stat = conn.createStatement();
			}
			stat.executeUpdate(sql);
			if (logLevel == 1) {
				log("ExecuteUpdate succeed:" + sql);
			}
			retry = 0;
			return true;
		}
		catch (Exception ex) {
			if (retry < retryCount) {
				retry++;
				return executeUpdate(sql);
			}
			retry = 0;
			System.out.println("DataAccessObject.executeUpdate出错:" + sql);

			// The message carries the SQL text itself, since the string overloads never set the
			// sql field.
			log(ex, "SQL:" + sql + "."+ ex.getMessage());
			throw ex;
		}
	}

	public boolean executeUpdate(String sql, int resultSetType, int resultSetConcurrency) throws Exception{
		if (conn == null) {
			System.out.println("DataAccessObject.executeUpdate:数据库连接为空!");
			throw new Exception("DataAccessObject.executeUpdate:数据库连接为空!");
		}
		try {
			if (stat == null) {
				stat = conn.createStatement(resultSetType, resultSetConcurrency);
			}
			stat.executeUpdate(sql);
			if (logLevel == 1) {
				log("ExecuteUpdate succeed:" + sql);
			}
			retry = 0;
			return true;
		}
		catch (Exception ex) {
			if (retry < retryCount) {
				retry++;
				return executeUpdate(sql, resultSetType, resultSetConcurrency);
			}
			retry = 0;
			System.out.println("DataAccessObject.executeUpdate出错:" + sql);

			log(ex, "SQL:" + sql + "." + ex.getMessage());
			throw ex;
		}
	}
	public CallableStatement prepareCall(String sql)
		throws SQLException
	{
		// No connection check here: a null conn makes this line throw NullPointerException.
		cstat = conn.prepareCall(sql);
		statements.add(cstat);
		return cstat;
	}
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		cstat = conn.prepareCall(sql, resultSetType, resultSetConcurrency);
		statements.add(cstat);
		return cstat;
	}
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
		throws SQLException
	{
		cstat = conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		statements.add(cstat);
		return cstat;
	}
	public CallableStatement getCallableStatement()
	{
		return cstat;
	}
	public void prepareStatement(String sql) throws Exception {
		// Stored first so that executeQuery() and executeUpdate() can name this text in their log
		// lines.
		this.sql = sql;
		if (conn == null) {
			System.out.println("DataAccessObject.prepareStatement出错:数据库连接为空!");
			Exception e = new Exception("DataAccessObject.prepareStatement出错:数据库连接为空!");
			log(e, e.getMessage());
			throw e;
		}
		try {
			// The previous pstat, if any, is not closed here; it stays in the statements list
			// until close().
			pstat = conn.prepareStatement(sql);
			statements.add(pstat);
		}
		catch (Exception ex) {
			System.out.println("DataAccessObject.prepareStatement出错!");
			log(ex, ex.getMessage());
			throw ex;
		}
	}

	public void prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws Exception {
		this.sql = sql;
		if (conn == null) {
			System.out.println("DataAccessObject.prepareStatement:数据库连接为空!");
			Exception e = new Exception("DataAccessObject.prepareStatement:数据库连接为空!");
			log(e, e.getMessage());
			throw e;
		}
		try {
			pstat = conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
			statements.add(pstat);
		}
		catch (Exception ex) {

			System.out.println("DataAccessObject.prepareStatement:prepareStatement出错!");
			log(ex, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Like every set* wrapper below, this passes straight to pstat with 1-based parameter indexes
	 * and needs prepareStatement to have run; none of them touch cstat.
	 */
	public void setArray(int parameterIndex, Array value) throws SQLException {
		pstat.setArray(parameterIndex, value);
	}

	public void setAsciiStream(int parameterIndex, InputStream value, int length) throws SQLException {
		pstat.setAsciiStream(parameterIndex, value, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream value, int length) throws SQLException {
		pstat.setBinaryStream(parameterIndex, value, length);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal value)	throws SQLException {
		pstat.setBigDecimal(parameterIndex, value);
	}
	public void setByte(int parameterIndex, byte value) throws SQLException {
		pstat.setByte(parameterIndex, value);
	}
	public void setBytes(int parameterIndex, byte[] value) throws SQLException {
		pstat.setBytes(parameterIndex, value);
	}
	/**
	 * Drops the values bound to pstat so it can be bound again and re-executed.
	 */
	public void clearParameters() throws SQLException {
		pstat.clearParameters();
	}
	/**
	 * 返回 PreparedStatement 各参数的类型和属性信息
	 * @return ParameterMetaData
	 * @throws SQLException
	 */
	public ParameterMetaData getParameterMetaData()	throws SQLException {
		return pstat.getParameterMetaData();
	}
	public ResultSetMetaData getMetaData() throws SQLException {
		return pstat.getMetaData();
	}
	public void setObject(int parameterIndex, Object value, int targetSqlType, int scale) throws SQLException {
		pstat.setObject(parameterIndex, value, targetSqlType, scale);
	}
	public void setObject(int parameterIndex, Object value, int targetSqlType) throws SQLException {
		pstat.setObject(parameterIndex, value, targetSqlType);
	}
	public void setObject(int parameterIndex, Object value)	throws SQLException {
		pstat.setObject(parameterIndex, value);
	}
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		pstat.setNull(parameterIndex, sqlType);
	}
	/**
	  * 给指定的参数设置成 null ，需要关于该参数的附加信息。此版本的方法 setNull 应该用于为用户定义的类型和 REF 类型的参数（例如， STRUCT 、 DISTINCT 和 REF 类型的）。
	  * @param paramIndex
	  * @param sqlType
	  * @param typeName
	  */
	public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
	{
		pstat.setNull(paramIndex, sqlType, typeName);
	}
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		pstat.setCharacterStream(parameterIndex, reader, length);
	}
	/**
	  * 给指定的参数赋 REF(<structured-type>). 值
	  * @param parameterIndex
	  * @param value
	  */
	public void setRef(int parameterIndex, Ref value) throws SQLException{
		pstat.setRef(parameterIndex, value);
	}

	public void setBlob(int parameterIndex, Blob value) throws SQLException
	{
		pstat.setBlob(parameterIndex, value);
	}

	/**
	  * 给指定的参数赋 CLOB 值
	  * @param parameterIndex
	  * @param value
	  * @throws SQLException
	   */
	public void setClob(int parameterIndex, Clob value) throws SQLException
	{
		pstat.setClob(parameterIndex, value);
	}
	public void setClobString(int parameterIndex, String value) throws SQLException
	{
		// Binds the text as an ordinary string, except when the converter reports the OracleSQL
		// type; in that case this call binds null and the given value is not written.
		if (sqlConvert == null)
		{
			pstat.setString(parameterIndex, value);
		}
		else if ("teldeto.eip.db.OracleSQL".equals(sqlConvert.databaseType))
		{
			pstat.setString(parameterIndex, null);
		}
		else
		{
			pstat.setString(parameterIndex, value);
		}
	}
	public void setDate(int parameterIndex, Date value, Calendar cal) throws SQLException
	{
		pstat.setDate(parameterIndex, value, cal);
	}
	public void setDate(int parameterIndex, Date value) throws SQLException
	{
		pstat.setDate(parameterIndex, value);
	}
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
	{
		pstat.setTime(parameterIndex, x, cal);
	}
	public void setTime(int parameterIndex, Time x) throws SQLException
	{
		pstat.setTime(parameterIndex, x);
	}
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		pstat.setTimestamp(parameterIndex, x);
	}
	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		pstat.setBoolean(parameterIndex, x);
	}
	public void setShort(int parameterIndex, short x) throws SQLException
	{
		pstat.setShort(parameterIndex, x);
	}
	public void setInt(int parameterIndex, int x) throws SQLException
	{
		pstat.setInt(parameterIndex, x);
	}
	public void setLong(int parameterIndex, long x) throws SQLException
	{
		pstat.setLong(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float value)throws SQLException
	{
		pstat.setFloat(parameterIndex, value);
	}

	public void setDouble(int parameterIndex, double value) throws SQLException
	{
		pstat.setDouble(parameterIndex, value);
	}

	/**
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	public void setString(int parameterIndex, String value) throws SQLException{
		pstat.setString(parameterIndex, value);
	}
	/**
	 * Binds each Param in order, so params[0] fills placeholder 1; a null array binds nothing.
	 */
	public void setParams(Param [] params) throws Exception {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			Param param = params[i];
			// Type names match case-insensitively. For example, Type "int" with Value "5" at
			// params[1] becomes setInt(2, ...) with the converted value, and any unrecognised type
			// falls back to setString.
			String datatype = param.Type.toUpperCase();
			int index = i + 1;

			if (datatype.equals("STRING") || datatype.equals("VARCHAR") || datatype.equals("VARCHAR2") || datatype.equals(
					"CHAR")) {
				pstat.setString(index, param.Value);
			}
			else if (datatype.equals("INT")) {
				pstat.setInt(index, Util.strToInt(param.Value));
			}
			else if (datatype.equals("FLOAT")) {
				pstat.setFloat(index, Util.strToFloat(param.Value));
			}
			else if (datatype.equals("DOUBLE")) {
				pstat.setDouble(index, Util.strToDouble(param.Value));
			}
			else if (datatype.equals("LONG")) {
				pstat.setLong(index, Util.strToLong(param.Value));
			}
			else if (datatype.equals("DATE")) {
				pstat.setDate(index, new Date(Util.strToDate(param.Value).getTime()));
			}
			else if (datatype.equals("DATETIME") || datatype.equals("TIME")) {
				// bound as a timestamp, so the time of day is kept
				pstat.setTimestamp(index, new Timestamp(Util.strToDate(param.Value).getTime()));
			}
			else {
				pstat.setString(index, param.Value);
			}
		}
	}

	/**
	 * 释放对象
	 */
	public void close() throws Exception{
		// Each of the three fields is closed in its own try, so a failure on one is logged and the
		// others are still closed; a field is set to null only on that failure path.
		try	{
			if (stat != null) {
				stat.close();
			}
		}
		catch (Exception ex) {
			stat = null;
			log(ex, ex.getMessage());
		}
		try	{
			if (pstat != null) {
				pstat.close();
			}
		}
		catch (Exception ex) {
			pstat = null;
			log(ex, ex.getMessage());
		}
		try	{
			if (cstat != null) {
				cstat.close();
			}
		}
		catch (Exception ex) {
			cstat = null;
			log(ex, ex.getMessage());
		}
		// the statements replaced by later ones, and those of the string queries
		for (int i = 0; i < statements.size(); i++) {
			((Statement) statements.get(i)).close();
		}
		// Reached only if every close in the loop succeeded, since a failure there propagates and
		// leaves the list uncleared. pstat and cstat are also in the list and get a second close,
		// which JDBC defines as having no effect.
		statements.clear();
	}
	/**
	 * Counts '?' characters by cutting the string just past each one found: "a=? and b=?" gives 2,
	 * and a string without '?' gives 0. Every '?' counts, including one inside a quoted literal.
	 */
	public static int getParamerCount(String sql)
	{
		String tmpsql = sql;
		int pos = -1;
		int count = 0;
		while(true)
		{
			pos = tmpsql.indexOf("?");
			if (pos == -1)
			{
				break;
			}
			tmpsql = tmpsql.substring(pos+1);
			count++;
		}
		return count;
	}
	/**
	 * Reads the result columns by running the query once with every placeholder bound to an empty
	 * string. This replaces pstat and sql, so any statement prepared earlier stops being the
	 * current one.
	 */
	public ResultSetMetaData getMetaData(String sql) throws Exception
	{
		int paramCount = getParamerCount(sql);
		prepareStatement(sql);
		for(int i=1; i<=paramCount; i++)
		{
			setString(i,"");
		}
		ResultSet rs = executeQuery();
		ResultSetMetaData md = rs.getMetaData();
		// The metadata is taken before the result set is closed; the statement stays open until
		// close().
		rs.close();
		rs = null;
		return md;
	}
	public void setAutoCommit(boolean isAuto)
		throws Exception
	{
		// With no converter set, this call does nothing and the connection's own auto-commit
		// setting is left as it is.
		if (sqlConvert != null)
		{
			sqlConvert.setAutoCommit(conn, isAuto);
		}
	}
	/**
	 * 向log里写一段话
	 *
	 * @param msg 需要记录的信息
	 * @throws Exception 操作失败时抛出此异常
	 */
	public static synchronized void log(String msg) throws Exception{
		log.println(msg);
	}

	public static synchronized void log(Throwable e, String msg) throws Exception{
		log.println(e, msg);
	}
	/**
	 * Prepares one UPDATE on a connection borrowed from ConnectionManager, then in finally always
	 * closes the wrapper and hands the connection back; the statement is never executed.
	 */
	public static void main(String[] argv) throws Exception
	{
		ConnectionManager dcm = null;
		Connection conn = null;
		String dbName = "kbtoa";
		DataAccessObject dao = null;
		try
		{
			dcm = ConnectionManager.getInstance();
			conn = dcm.getConnection(dbName);
			dao = new DataAccessObject(conn);
			String sql = "UPDATE WF_PROCESSDEFINE SET pk_id=?,name=?,KINDID=?,description=?,STARTTOOLID=?,CREATEDATE=?,BODY=? where pk_id='00001'";
			dao.prepareStatement(sql);
		}
		catch(Exception e)
		{
			System.out.print(e.toString());
			e.printStackTrace();
		}
		finally
		{
			if (dao != null)
			{
				dao.close();
			}
			if ((dcm != null) && (conn != null))
			{
				dcm.freeConnection(dbName, conn);
			}
		}
	}
}
