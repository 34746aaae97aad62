/*
 * Oracle counterpart of the InterBase dialect: it turns values into Oracle SQL literals, wraps
 * columns for text output, reads columns back as strings and writes CLOB columns through updatable
 * result sets. Date and time literals go through to_date with the mask yyyy-mm-dd hh24:mi:ss. On
 * ResultSet reads, date types come back as epoch milliseconds rather than formatted text.
 * Type-name overloads of getString map names to Types codes and delegate to the code-based
 * overloads. Apart from updateClob, which opens and closes its own DataAccessObject on the
 * caller's connection, no method keeps state.
 */
package teldeto.eip.db;

import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.RowSet;

import oracle.sql.CLOB;

public class OracleSQL implements DatabaseSQL{

	/**
	 * Same quote doubling as the InterBase dialect: a'b becomes a''b.
	 */
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * DATE and TIMESTAMP codes both become to_date('value','yyyy-mm-dd hh24:mi:ss'), so the value
	 * must be written in that layout. Text types become quoted literals, and every other code,
	 * TIME included, is returned verbatim and unquoted.
	 */
	public String valueToString(String value, int dataType) {
		if (value == null) return "null"; // SQL NULL, not the text null
		String result = "";
		if (dataType == Types.VARCHAR) {
			//VARCHAR
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType == Types.CHAR) {
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType == Types.CLOB) {
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType == Types.DATE) {
			//date
			result = "to_date('" + escape(value) + "'," + "'yyyy-mm-dd hh24:mi:ss')";

		}
		else if (dataType == Types.TIMESTAMP) {
			result = "to_date('" + escape(value) + "'," + "'yyyy-mm-dd hh24:mi:ss')";
		}
		else {
			result = value;
		}
		return result;
	}



	/**
	 * Name-keyed twin of the method above: DATETIME joins DATE and TIMESTAMP on the to_date path,
	 * while TIME falls through to the verbatim branch.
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
		else if (dataType.equals("CLOB")) {
			result = "'" + escape(value) + "'" ;
		}
		else if (dataType.equals("DATE")) {
			//date
			result = "to_date('" + escape(value) + "'," + "'yyyy-mm-dd hh24:mi:ss')";

		}
		else if (dataType.equals("DATETIME")) {
			//datetime
			result = "to_date('" + escape(value) + "'," + "'yyyy-mm-dd hh24:mi:ss')";
		}
		else if (dataType.equals("TIMESTAMP")) {
			result = "to_date('" + escape(value) + "'," + "'yyyy-mm-dd hh24:mi:ss')";
		}
		else {
			result = value;
		}
		return result;
	}

	public String getString(ResultSet rs, String fieldname, String dataType) throws Exception{
		// Starts from VARCHAR, so any unlisted name, TIME included, is read as plain text.
		// DATETIME maps to the TIMESTAMP code, and both date codes lead into the date branch of
		// the code-based overload.
		int type = Types.VARCHAR;

		if (dataType.equals("CLOB")) {
			type = Types.CLOB;
		}
		else if (dataType.equals("DATE")) {
			type = Types.DATE;
		}

		else if (dataType.equals("TIMESTAMP")) {
			type = Types.TIMESTAMP;
		}
		else if (dataType.equals("DATETIME")) {
			type = Types.TIMESTAMP;
		}

		return getString(rs, fieldname, type);
	}


	public String getString(ResultSet rs, String fieldname, int dataType) throws Exception{

		String result = "";

		if (dataType == Types.CLOB) {
			Clob clobtmp = rs.getClob(fieldname);

			// A null CLOB yields the empty string; otherwise the full text is read from position
			// 1.
			if (clobtmp != null) {
				int len = (int) clobtmp.length();

				result = clobtmp.getSubString(1, len);
			}
		}
		else if (SQLConvert.isDateTime(dataType)) {
			// Date columns are read as a Timestamp and returned as milliseconds since 1970-01-01
			// UTC; one second after the epoch gives "1000". A null column leaves the empty string.
			Timestamp time = rs.getTimestamp(fieldname);

			if (time != null) {
				result = String.valueOf(time.getTime());
			}
		}
		else {
			result = rs.getString(fieldname);
		}

		return result;
	}

	public String getString(ResultSet rs, int fieldindex, String dataType) throws Exception{

		int type = Types.VARCHAR;

		if (dataType.equals("CLOB")) {
			type = Types.CLOB;
		}
		else if (dataType.equals("DATE")) {
			type = Types.DATE;
		}

		else if (dataType.equals("TIMESTAMP")) {
			type = Types.TIMESTAMP;
		}
		else if (dataType.equals("DATETIME")) {
			type = Types.TIMESTAMP;
		}

		return getString(rs, fieldindex, type);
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
		else if (SQLConvert.isDateTime(dataType)) {
			Timestamp time = rs.getTimestamp(fieldindex);

			if (time != null) {
				result = String.valueOf(time.getTime());
			}
		}
		else {
			result = rs.getString(fieldindex);
		}

		return result;
	}



	public String getString(RowSet rs, String fieldname, String dataType) throws Exception{
		int type = Types.VARCHAR;

		if (dataType.equals("CLOB")) {
			type = Types.CLOB;
		}
		else if (dataType.equals("DATE")) {
			type = Types.DATE;
		}

		else if (dataType.equals("TIMESTAMP")) {
			type = Types.TIMESTAMP;
		}
		else if (dataType.equals("DATETIME")) {
			type = Types.TIMESTAMP;
		}

		return getString(rs, fieldname, type);
	}



	/**
	 * The RowSet overloads distinguish only CLOB, so a date column comes back from rs.getString
	 * rather than as milliseconds, even though the name-based overload maps DATE and TIMESTAMP
	 * codes.
	 */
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
		// The where text is appended after a space, so it must carry its own WHERE keyword. Field
		// NOTE, table DOC and where "where ID=1" give select NOTE from DOC where ID=1 for update,
		// which locks the selected rows.
		String sql = "select " + field + " from " + tablename + " " + where + " for update";

		DataAccessObject dao = null;
		ResultSet rs = null;

		try {

			dao = new DataAccessObject(conn);

			// The scroll-insensitive, updatable result set is what lets updateClob and updateRow
			// write back into the selected rows.
			rs = dao.executeQuery(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE) ;

			while (rs.next()) {
				// The column is cast to the Oracle driver's CLOB class to reach empty_lob. The
				// value is first reset to an empty LOB and stored with updateRow.
				CLOB clobtt = (CLOB) rs.getClob(1);

				rs.updateClob(1, clobtt.empty_lob());
				rs.updateRow();

				if (value != null) {
					// The locator is read again after updateRow, so the writer fills the freshly
					// stored empty LOB; the second updateRow follows the write. A null value
					// leaves the column as an empty LOB.
					clobtt = (CLOB) rs.getClob(1);

					Writer wr = clobtt.getCharacterOutputStream();

					wr.write(value);
					wr.flush();
					wr.close();

					rs.updateRow();
				}
			}
		} catch (Exception e) {
			// Rethrows unchanged; the finally block still closes the result set and then the
			// DataAccessObject.
			throw e;
		}
		finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}

			if (dao != null) {
				dao.close();
			}
		}
	}

	public String fieldToString(String fieldname, int datatype, String length) {
		String result = fieldname;

		if (datatype == Types.VARCHAR) {

			result = fieldname ;

		}
		else if (datatype == Types.DATE || datatype == Types.TIME
		|| datatype == Types.TIMESTAMP) {
			// Date, time and timestamp columns are formatted with to_char, using the same mask as
			// to_date in valueToString; other non-VARCHAR types are cast to varchar of the given
			// length.
			result = "to_char("+ fieldname +  ","+"'yyyy-mm-dd hh24:mi:ss'"+")";

		}
		else {
			result = "cast("+ fieldname + " as " + "varchar(" + length + "))";
		}

		return result;
	}

	public void emptyClob(ResultSet rs, String field) throws Exception {
		// Only sets the named column of the current row to an empty LOB; the caller must still
		// call updateRow to store the change.
		rs.updateClob(field,  CLOB.empty_lob());
	}

	public void updateClob(ResultSet rs, String field, String value) throws Exception {

	}

	public void setAutoCommit(Connection conn, boolean isAuto) throws Exception {
		conn.setAutoCommit(isAuto);
	}

	public String getStrLinkOperate() {
		return "||";
	}
}
