/*
 * Implements the DatabaseSQL contract for Access. It turns raw values into SQL literals for a
 * given column type, reads column values back as strings from a ResultSet or RowSet, and gives the
 * operator used to join strings. Every overload that takes a type name maps that name to a
 * java.sql.Types code and delegates to the matching int overload. The CLOB-update and auto-commit
 * hooks do nothing here.
 */
package teldeto.eip.db;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import javax.sql.RowSet;

import teldeto.util.Util;

/*
* 此类为ACCESS数据库语句处理类
*/
public class AccessSQL implements DatabaseSQL
{
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#valueToString(java.lang.String, int)
	 */
	public String valueToString(String value, int dataType)
	{
		// A null value becomes the unquoted literal null, so the column is set to SQL NULL rather
		// than to a four-letter string.
		if (value == null) return "null"; // SQL NULL, not the text null
		String result = "";
		// Character, CLOB and all date/time codes become single-quoted literals; any other code,
		// such as a numeric one, is inserted as it stands, so "42" stays 42.
		if (dataType == Types.VARCHAR)
		{
			result = quote(value);
		}
		else if (dataType == Types.CHAR)
		{
			result = quote(value);
		}
		else if (dataType == Types.CLOB)
		{
			result = quote(value);
		}
		else if (dataType == Types.DATE)
		{
			// Unlike the name-based overload, date and time codes are single-quoted here, not
			// wrapped in # delimiters.
			result = quote(value);
		}
		else if (dataType == Types.TIME)
		{
			result = quote(value);
		}
		else if (dataType == Types.TIMESTAMP)
		{
			result = quote(value);
		}
		else
			result = value;
		return result;
	}

	/**
	 * Doubles each embedded apostrophe before wrapping, so O'Neil becomes 'O''Neil' and cannot end
	 * the literal early.
	 */
	private static String quote(String value)
	{
		String text = (value == null) ? null : value.replace("'", "''");
		return "'" + text + "'";
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#valueToString(java.lang.String, java.lang.String)
	 */
	public String valueToString(String value, String dataType)
	{
		if (value == null) return "null"; // SQL NULL, not the text null
		String result = "";
		// Type names are compared case-sensitively, so "varchar" falls through to the unquoted
		// branch.
		if (dataType.equals("VARCHAR"))
		{
			result = quote(value);
		}
		else if (dataType.equals("CHAR"))
		{
			result = quote(value);
		}
		else if (dataType.equals("VARCHAR2"))
		{
			result = quote(value);
		}
		else if (dataType.equals("CLOB"))
		{
			result = quote(value);
		}
		else if (dataType.equals("DATE"))
		{
			// Date and time names use Access's # delimiters with no escaping, giving #value# for a
			// value v; the value must already be in a form Access parses as a date.
			result = "#" + value + "#";
		}
		else if (dataType.equals("TIME"))
		{
			result = "#" + value + "#";
		}
		else if (dataType.equals("DATETIME"))
		{
			result = "#" + value + "#";
		}
		else if (dataType.equals("TIMESTAMP"))
		{
			result = "#" + value + "#";
		}
		else
			result = value;
		return result;
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#fieldToString(java.lang.String, int, java.lang.String)
	 */
	public String fieldToString(String fieldname, int datatype, String length)
	{
		// Access needs no conversion around a column reference, so the name is returned unchanged
		// and the type and length are ignored.
		return fieldname;
	}

	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#dateToStr(java.util.Date)
	 */
	public String dateToStr(Date value) {
		// Goes through the int overload with TIMESTAMP, so the formatted date comes out
		// single-quoted, not #-delimited.
		return this.valueToString(Util.dateToStr(value),Types.TIMESTAMP);
	}
	
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(java.sql.ResultSet, java.lang.String, java.lang.String)
	 */
	public String getString(ResultSet rs, String fieldname, String dataType) throws Exception {
		// Names not listed, including VARCHAR2 and TIME, are read as plain strings.
		int type = Types.VARCHAR;
		if (dataType.equals("CLOB"))
			type = Types.CLOB;
		else if (dataType.equals("DATE"))
			type = Types.DATE;
		else if (dataType.equals("TIMESTAMP"))
			type = Types.TIMESTAMP;		
		else if (dataType.equals("DATETIME"))
			type = Types.TIMESTAMP;
			
		return getString(rs, fieldname, type);
	}

	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(java.sql.ResultSet, java.lang.String, int)
	 */
	public String getString(ResultSet rs, String fieldname, int dataType) throws Exception{
		String result = "";
		
		// A null CLOB or timestamp yields an empty string, but the plain-string branch can return
		// null for SQL NULL, because that is what ResultSet.getString gives.
		if (dataType == Types.CLOB)
		{
			Clob clobtmp = rs.getClob(fieldname);
			if (clobtmp != null)
			{
				// CLOB positions start at 1, and the length is narrowed to int before the whole
				// content is read in one call.
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1, len);
			}
		}
		else if(SQLConvert.isDateTime(dataType))
		{
			Timestamp time = rs.getTimestamp(fieldname);
			if (time != null)
			{
				result = String.valueOf(time.getTime());
			}
		}
		else
		{
			result = rs.getString(fieldname);
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(java.sql.ResultSet, int, java.lang.String)
	 */
	public String getString(ResultSet rs, int fieldindex, String dataType) throws Exception {
		int type = Types.VARCHAR;
		if (dataType.equals("CLOB"))
			type = Types.CLOB;
		else if (dataType.equals("DATE"))
			type = Types.DATE;
		else if (dataType.equals("TIMESTAMP"))
			type = Types.TIMESTAMP;
		else if (dataType.equals("DATETIME"))
			type = Types.TIMESTAMP;
		return getString(rs, fieldindex, type);
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(java.sql.ResultSet, int, int)
	 */
	public String getString(ResultSet rs, int fieldindex, int dataType) throws Exception {
		String result = "";
		
		if (dataType == Types.CLOB)
		{
			Clob clobtmp = rs.getClob(fieldindex);
			if (clobtmp!=null)
			{
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1, len);
			}
		}
		else if(SQLConvert.isDateTime(dataType))
		{
			Timestamp time = rs.getTimestamp(fieldindex);
			if (time != null)
			{
				result = String.valueOf(time.getTime());
			}
		}
		else
		{
			result = rs.getString(fieldindex);
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(javax.sql.RowSet, java.lang.String, java.lang.String)
	 */
	public String getString(RowSet rs, String fieldname, String dataType) throws Exception {
		// For RowSet, only CLOB gets special handling; every other name, dates included, goes
		// through getString.
		if(dataType.equals("CLOB"))
		{
			return getString(rs,fieldname,Types.CLOB);
		}
		else
		{
			return getString(rs,fieldname,Types.VARCHAR);
		}
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(javax.sql.RowSet, java.lang.String, int)
	 */
	public String getString(RowSet rs, String fieldname, int dataType) throws Exception{
		String result = "";
		
		if (dataType == Types.CLOB)
		{
			Clob clobtmp = rs.getClob(fieldname);
			if (clobtmp != null)
			{
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1, len);
			}
		}
		else
		{
			// Unlike the ResultSet variant, date and time columns here come back in the driver's
			// own string form, not as milliseconds.
			result = rs.getString(fieldname);
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(javax.sql.RowSet, int, java.lang.String)
	 */
	public String getString(RowSet rs, int fieldindex, String dataType) throws Exception {
		if(dataType.equals("CLOB"))
		{
			return getString(rs,fieldindex,Types.CLOB);
		}
		else
		{
			return getString(rs,fieldindex,Types.VARCHAR);
		}
		
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#getString(javax.sql.RowSet, int, int)
	 */
	public String getString(RowSet rs, int fieldindex, int dataType) throws Exception {
		String result = "";
		
		if (dataType == Types.CLOB)
		{
			Clob clobtmp = rs.getClob(fieldindex);
			if (clobtmp!=null)
			{
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1, len);
			}
		}
		else
		{
			result = rs.getString(fieldindex);
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#updateClob(java.sql.Connection, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void updateClob(Connection conn, String tablename, String where,
			String field, String value) throws Exception {
		//doNothing;
	}
	
	/* (non-Javadoc)
	 * @see teldeto.eip.db.DatabaseSQL#emptyClob(java.sql.ResultSet, java.lang.String)
	 */
	public void emptyClob(ResultSet rs, String field) throws Exception {
		//doNothing;
	}
	/**
	 * Access CLOB content is written with ordinary SQL, so there is no separate CLOB update step.
	 */
	public void updateClob(ResultSet rs, String field, String value)throws Exception {
		//doNothing;
	}
	/**
	 * The connection's auto-commit mode is left as it is.
	 */
	public void setAutoCommit(Connection conn, boolean isAuto) throws Exception {
		//doNothing;
	}
	/**
	 * Used when generated SQL joins string expressions.
	 */
	public String getStrLinkOperate() {
		return "+";
	}
}
