/*
 * Static helpers that borrow a connection by name from ConnectionManager, read table names or
 * result-column names through JDBC metadata, and return the connection in a finally block. It also
 * checks whether a table exists on a given connection and tests whether an SQL type counts as
 * binary.
 */
package teldeto.eip.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Vector;

public class Database
{
	public static String [] getTables(String dbName, String tableName)
		throws Exception
	{
		ConnectionManager dcm = null;
		Connection conn = null;
		DatabaseMetaData dbmd = null;
		ResultSet rs = null;
		Vector v = new Vector();
		try
		{
			dcm = ConnectionManager.getInstance();
			conn = dcm.getConnection(dbName);
			dbmd =  conn.getMetaData();
			// tableName is a JDBC search pattern, so "WF_%" matches every name starting with WF
			// followed by any one character (the underscore is itself a wildcard); column 3 of
			// each row is TABLE_NAME.
			rs = dbmd.getTables(null, null, tableName, null);

			while(rs.next())
			{
				v.add(rs.getString(3));
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
			// The connection goes back to the manager even when the lookup throws.
			if ((dcm != null) && (conn != null))
			{
				dcm.freeConnection(dbName, conn);
			}
		}
		String [] result = new String[v.size()];
		result = (String[])v.toArray(result);
		return result;
	}

	public static String [] getMetaData(String dbName, String sql) throws Exception
	{
		String [] result = null;
		ConnectionManager dcm = null;
		Connection conn = null;
		DataAccessObject dao = null;
		ResultSet rs = null;
		try
		{

			dcm = ConnectionManager.getInstance();
			conn = dcm.getConnection(dbName);
			dao = new DataAccessObject(conn);
			int paramCount = DataAccessObject.getParamerCount(sql);
			dao.prepareStatement(sql);
			// Every placeholder is bound to "" so the query can run just to expose its column
			// names; columns are 1-based, hence result[i-1].
			for(int i=1; i<=paramCount; i++)
			{
				dao.setString(i,"");
			}
			rs = dao.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			result = new String[md.getColumnCount()];
			for(int i=1; i<=md.getColumnCount(); i++)
			{
				result[i-1] = md.getColumnName(i);
			}
			md = null;
			rs.close();
			rs = null;
		}
		catch(Exception e)
		{
			throw e;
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
		return result;
	}
	public static boolean isExistTable(Connection conn, String tableName)
		throws Exception
	{
		// The name is upper-cased before the lookup, so only names the database stores in upper
		// case match; any error is reported and the method returns false.
		tableName = tableName.toUpperCase();
		ResultSet rs = null;
		DatabaseMetaData dbmd = null;
		boolean result = false;
		try
		{
			dbmd =  conn.getMetaData();
			rs = dbmd.getTables(null, null, tableName, null);

			if (rs!=null)
			{
				result =  rs.next();
			}
		}
		catch(Exception e)
		{
			teldeto.util.Error.reportException(e);
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		return result;
	}
	public static boolean dataTypeIsBinary(int datatype)
	{
		// CLOB is counted together with the binary types here.
		if ((datatype == Types.CLOB) || (datatype == Types.BLOB) ||
			(datatype == Types.BINARY) || (datatype == Types.VARBINARY) ||
			(datatype == Types.LONGVARBINARY))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public static void main(String [] argv) throws Exception
	{
		System.out.println(getTables("kbtoa", "WF_%").length);
	}
}
