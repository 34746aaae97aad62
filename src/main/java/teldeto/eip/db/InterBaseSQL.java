/*
 * Renders Java string values and column names as InterBase SQL literals and expressions, and reads
 * column values back as strings; it is one DatabaseSQL implementation that SQLConvert loads by
 * class name. The two valueToString overloads choose quoting or a cast from either a
 * java.sql.Types code or a type name. The getString overloads that take a type name funnel into
 * the ones that take a Types code, which read a CLOB in full and use getString for everything
 * else. The class holds no state, so one instance can serve any number of calls.
 */
package teldeto.eip.db;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;

import javax.sql.RowSet;

import teldeto.util.Util;

public class InterBaseSQL implements DatabaseSQL {

	/**
	 * Doubles each single quote so the text can sit inside a SQL string literal: O'Brien becomes
	 * O''Brien. String.valueOf would turn null into the text null, but both callers return earlier
	 * on null.
	 */
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	public String valueToString(String value, int dataType) {
		if (value == null) return "null"; // SQL NULL, not the text null
		String result = "";
		// Text types become a quoted, escaped literal, and date and time types become a quoted
		// literal cast to the InterBase type; for value 12:30:00 the TIME branch gives
		// cast('12:30:00' as time).
		if (dataType == Types.VARCHAR) {
			//VARCHAR
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType == Types.CHAR) {
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType == Types.CLOB) {
			result = "'" + escape(value) + "'";
		}
		else if (dataType == Types.DATE) {
			result = "cast('" + escape(value) + "' as " + "date)";
		}
		else if (dataType == Types.TIME) {
			result = "cast('" + escape(value) + "' as " + "time)";
		}

		else if (dataType == Types.TIMESTAMP) {
			result = "cast('" + escape(value) + "' as " + "Timestamp)";

		}
		else {
			// Any other type code, such as a numeric one, goes into the SQL verbatim, without
			// quotes or escaping, so the caller must pass text that is already a valid SQL token.
			result = value;
		}
		return result;
	}



	/**
	 * Same mapping keyed by type name; it adds VARCHAR2 as text, and DATETIME, which is cast to
	 * date rather than Timestamp. A null dataType throws NullPointerException at the first equals,
	 * after the null value check.
	 */
	public String valueToString(String value, String dataType) {
		if (value == null) return "null"; // SQL NULL, not the text null
		String result = "";
		if (dataType.equals("VARCHAR") ) {
			//VARCHAR
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType.equals("CHAR")) {
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType.equals("VARCHAR2")) {
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType.equals("CLOB") ) {
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType.equals("DATE")) {
			//date

			result = "cast('" + escape(value) + "' as " + "date)";
		}
		else if (dataType.equals("TIME")) {
			//time
			result = "cast('" + escape(value) + "' as " + "time)";
		}

		else if (dataType.equals("DATETIME")) {
			//datetime
			result = "cast('" + escape(value) + "' as date)";
		}

		else if (dataType.equals("TIMESTAMP")) {
			result = "cast('" + escape(value) + "' as " + "Timestamp)";

		}
		else {
			result = value;
		}
		return result;
	}




	public String fieldToString(String fieldname, int datatype, String length) {
		String result = fieldname;

		// Non-VARCHAR columns are cast to text of the given length: ("AGE", Types.INTEGER, "10")
		// gives cast(AGE as varchar(10)), while a VARCHAR column name is returned unchanged.
		if (datatype == Types.VARCHAR) {

			result = fieldname ;

		}
		else {
			result = "cast("+ fieldname + " as " + "varchar(" + length + "))";
		}

		return result;
	}



	public String dateToStr(Date value) {
		// Formats the date through Util.dateToStr, then quotes it and casts it as a Timestamp
		// literal through the TIMESTAMP branch of valueToString.
		return valueToString(Util.dateToStr(value),Types.TIMESTAMP);
	}



	public String getString(ResultSet rs, String fieldname, String dataType) throws Exception{
		// Only the name CLOB selects the CLOB path; every other name, date names included, is read
		// through rs.getString.
		if (dataType.equals("CLOB")) {
			return getString(rs, fieldname, Types.CLOB);
		}
		else {
			return getString(rs, fieldname, Types.VARCHAR);
		}
	}


	public String getString(ResultSet rs, String fieldname, int dataType) throws Exception{

		String result = "";

		// Reads the whole CLOB from position 1, with the length cast to int. A null CLOB leaves
		// the result as the empty string, whereas a null column read through getString returns
		// null.
		if (dataType == Types.CLOB) {
			Clob clobtmp = rs.getClob(fieldname);

			if (clobtmp != null) {
				int len = (int) clobtmp.length();

				result = clobtmp.getSubString(1, len);
			}
		}
		else {
			result = rs.getString(fieldname);
		}

		return result;
	}

	public String getString(ResultSet rs, int fieldindex, String dataType) throws Exception{
		if (dataType.equals("CLOB")) {
			return getString(rs, fieldindex, Types.CLOB);
		}
		else {
			return getString(rs, fieldindex, Types.VARCHAR);
		}
	}


	public String getString(ResultSet rs, int fieldindex, int dataType) throws Exception{

		String result = "";

		if (dataType == Types.CLOB) {
			Clob clobtmp = rs.getClob(fieldindex);

			if (clobtmp != null) {
				int len = (int) clobtmp.length();

				result = clobtmp.getSubString(1, len);
			}
		}
		else {
			result = rs.getString(fieldindex);
		}

		return result;
	}



	public String getString(RowSet rs, String fieldname, String dataType) throws Exception{
		if (dataType.equals("CLOB")) {
			return getString(rs, fieldname, Types.CLOB);
		}
		else {
			return getString(rs, fieldname, Types.VARCHAR);
		}
	}



	public String getString(RowSet rs, String fieldname, int dataType) throws Exception{

		String result = "";

		if (dataType == Types.CLOB) {
			Clob clobtmp = rs.getClob(fieldname);

			if (clobtmp != null) {
				int len = (int) clobtmp.length();

				// Clob positions start at 1
				result = clobtmp.getSubString(1, len);
			}
		}
		else {
			result = rs.getString(fieldname);
		}

		return result;
	}

	public String getString(RowSet rs, int fieldindex, String dataType) throws Exception{
		if (dataType.equals("CLOB")) {
			return getString(rs, fieldindex, Types.CLOB);
		}
		else {
			return getString(rs, fieldindex, Types.VARCHAR);
		}
	}



	public String getString(RowSet rs, int fieldindex, int dataType) throws Exception{
		String result = "";

		if (dataType == Types.CLOB) {
			Clob clobtmp = rs.getClob(fieldindex);

			if (clobtmp != null) {
				int len = (int) clobtmp.length();

				// Clob positions start at 1
				result = clobtmp.getSubString(1, len);
			}
		}
		else {
			result = rs.getString(fieldindex);
		}

		return result;
	}



	public void updateClob(Connection conn, String tablename, String where, String field, String value) throws Exception {

	}

	public void emptyClob(ResultSet rs, String field) throws Exception {

	}

	public void updateClob(ResultSet rs, String field, String value) throws Exception {

	}

	public void setAutoCommit(Connection conn, boolean isAuto) throws Exception {
		conn.setAutoCommit(isAuto);
	}

	//连接符

	public String getStrLinkOperate() {
		// Returned as the SQL operator for joining two strings.
		return "||";
	}
}
