/*
 * Front for the dialect classes: it loads a DatabaseSQL implementation by class name, defaulting
 * to OracleSQL, and forwards value rendering, column reads and CLOB writes to it. Its
 * valueToString answers ? for date and time types instead of delegating, so those values are bound
 * as statement parameters. The static getInsertSQL and getUpdateSQL build statements whose values
 * are all ? placeholders. The implementation is created once in the constructor and shared by
 * every forwarding call.
 */
package teldeto.eip.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;

import javax.sql.RowSet;

import teldeto.util.Util;

public class SQLConvert {
	/**
	 * Class name of the dialect; changing it after construction does not replace SQLImpl.
	 */
	public String databaseType = "teldeto.eip.db.OracleSQL";
	private DatabaseSQL SQLImpl = null;

	/**
	 * 构造函数
	 */
	public SQLConvert(String dbtype) {
		databaseType = dbtype;
		
		// A null type falls back to the Oracle dialect, so OracleSQL is loaded unless a class name
		// is given.
		if (dbtype == null) {
			databaseType = "teldeto.eip.db.OracleSQL";
		}
		
		SQLImpl = (DatabaseSQL)Util.createClass(databaseType);
	}
	
	public SQLConvert() {
		databaseType = "teldeto.eip.db.OracleSQL";
		SQLImpl = (DatabaseSQL)Util.createClass(databaseType);
	}
	
	public DatabaseSQL getSQLImpl() {
		return SQLImpl;
	}

	public String valueToString(String value, int dataType) {
		// Date and time types yield the JDBC placeholder ? rather than a literal, so the caller
		// binds the value itself. ("x", Types.DATE) returns ?, and the dialect's to_date or cast
		// is not used.
		if (isDateTime(dataType)) {
			return "?";
		}
		else {
			return getSQLImpl().valueToString(value, dataType);
		}
	}
	public String valueToString(String value, String dataType) {
		if (isDateTime(dataType)) {
			return "?";
		}
		else {
			return getSQLImpl().valueToString(value, dataType);
		}
	}
	public String fieldToString(String fieldname, int datatype, String length) {
		return getSQLImpl().fieldToString(fieldname, datatype, length);
	}

	public static String strToStr(String value) {
		// Quotes and escapes without consulting the dialect: it's becomes 'it''s', and a null
		// value becomes the text 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	public static String dateToStr(Date value) {
		// Wraps the Util.dateToStr output in quotes without escaping or casting.
		return "'" + Util.dateToStr(value) + "'";
	}	
	
	public String getString(ResultSet rs, String fieldname, int dataType) 
		throws Exception{
		return getSQLImpl().getString(rs, fieldname, dataType);
	}

	public String getString(ResultSet rs, int fieldindex, int dataType)
		throws Exception{
		return getSQLImpl().getString(rs,fieldindex, dataType);
	}

	public String getString(ResultSet rs, String fieldname, String dataType)
		throws Exception{
		return getSQLImpl().getString(rs, fieldname, dataType);
	}
	public String getString(ResultSet rs, int fieldindex, String dataType)
		throws Exception{
		return getSQLImpl().getString(rs, fieldindex, dataType);
	}

	public String getString(RowSet rs, String fieldname, int dataType)
		throws Exception{
		return getSQLImpl().getString(rs, fieldname, dataType);
	}
	public String getString(RowSet rs, int fieldindex, int dataType)
		throws Exception{
		return getSQLImpl().getString(rs, fieldindex, dataType);
	}
	public String getString(RowSet rs, String fieldname, String dataType)
		throws Exception{
		return getSQLImpl().getString(rs, fieldname, dataType);
	}
	public String getString(RowSet rs, int fieldindex, String dataType)
		throws Exception{
		return getSQLImpl().getString(rs, fieldindex, dataType);
	}
	public void updateClob(Connection conn, String tablename, String where, 
		String field, String value) throws Exception {

		getSQLImpl().updateClob(conn, tablename, where, field, value);
	}

	public void emptyClob(ResultSet rs, String field) throws Exception {
		getSQLImpl().emptyClob(rs, field);
	}

	public void updateClob(ResultSet rs, String field, String value) 
		throws Exception {
			getSQLImpl().updateClob(rs, field, value);
	}
	
	public void setAutoCommit(Connection conn, boolean isAuto) throws Exception {
		getSQLImpl().setAutoCommit(conn, isAuto);
	}
	
	public static String getUpdateSQL(String table, String[] field) throws Exception {
		String sql = "UPDATE " + table + " SET ";

		// Emits only the SET list, with one ? per field and no WHERE clause: ("T", {"A","B"})
		// gives UPDATE T SET A=?,B=?. An empty array leaves a trailing SET.
		for (int i=0; i<field.length; i++) {
			if (i>0) {
				sql += ",";
			}
			sql += field[i] + "=?";
		}

		return sql;
	}

	public static String getInsertSQL(String table, String[] field) throws Exception {
		String sql = "INSERT INTO " + table + " (";

		// Two passes keep the column list and the placeholder list the same length: ("T",
		// {"A","B"}) gives INSERT INTO T (A,B) VALUES (?,?).
		for (int i=0; i<field.length; i++) {
			if (i>0) {
				sql += ",";
			}

			sql += field[i] ;
		}

		sql += ") VALUES (";

		for (int i=0; i<field.length; i++) {
			if (i>0) {
				sql += ",";
			}

			sql += "?";
		}
		sql += ")";

		return sql;
	}

	public static boolean isCONCUR_UPDATABLE(String dbtype, String sql) {
		boolean result = true;
		// Updatable result sets are refused for the InterBase dialect and for any SQL containing
		// DISTINCT anywhere, matched case-insensitively as a substring; all other queries get
		// true.
		if (dbtype.equals("teldeto.eip.db.InterBaseSQL")) {
			return false;
		}
		else {
			if (sql.toUpperCase().indexOf("DISTINCT") != -1) {
				return false;
			}
		}
		return result;
	}
	
	//连接符
	
	public String getStrLinkOperate() {
		return getSQLImpl().getStrLinkOperate();
	}
	
	public static boolean isDateTime(String dataType) {
		// The string form also counts DATETIME; a null name throws NullPointerException.
		if (dataType.equals("DATE") || dataType.equals("TIME")
			|| dataType.equals("DATETIME")  || dataType.equals("TIMESTAMP")) {
			return true;
		}
			return false;
	}
	
	public static boolean isDateTime(int dataType) {
		if (dataType ==Types.DATE|| dataType ==Types.TIME
			|| dataType==Types.TIMESTAMP) {
			return true;
		}
			return false;
	}
}
