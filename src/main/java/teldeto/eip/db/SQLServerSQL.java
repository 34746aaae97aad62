package teldeto.eip.db;

import java.sql.ResultSet;
import java.util.Date;

import javax.sql.RowSet;

import teldeto.util.Util;

/**
 * <p>文件名:	SQLServerSQL.java</p> 
 * <p>文件功能:处理与数据库特性相应的SQL语句	</p>
 *
 */
public class SQLServerSQL implements DatabaseSQL{
	
	/**Quote a value as a SQL string literal.*/
	private String quote(String value){
		if(value == null){
			return "null";
		}
		// Doubling each single quote is the SQL escape for it, so the value O'Neil becomes the
		// literal 'O''Neil'.
		return "'" + value.replace("'", "''") + "'";
	}
	/**According to you JDBC type to deal with JDBC value.*/
	public String valueToString(String value,int dataType){
		String result = "";
		if(dataType == java.sql.Types.CHAR){
			result = quote(value);
		}else if(dataType == java.sql.Types.VARCHAR){
			result = quote(value);
		}else if(dataType == java.sql.Types.CLOB){
			result = quote(value);
		}else if(dataType == java.sql.Types.DATE){
			// CONVERT style 20 reads text in the form yyyy-mm-dd hh:mi:ss, so date, time and
			// timestamp values must arrive in that form.
			result = "CONVERT(datetime," + quote(value) + ","+"20" + ")";
		}else if(dataType == java.sql.Types.TIME){
			result = "CONVERT(datetime," + quote(value) + ","+"20" + ")";
		}else if(dataType == java.sql.Types.TIMESTAMP){
			result = "CONVERT(datetime," + quote(value) + ","+ "20" + ")";
		}else {
			// Any other type is inserted unquoted, so the value must already be valid SQL, such as
			// a number.
			result = value;
		}
		return result;
	}
	/**According to you db string type to deal with db value.*/
	public String valueToString(String value,String dataType){
		String result = "";
		// The type names are compared case-sensitively, and a null dataType throws a
		// NullPointerException.
		if(dataType.equals("VARCHAR")){
			result = quote(value);
		}else if(dataType.equals("CHAR")){
			result = quote(value);
		}else if(dataType.equals("VARCHAR2")){
			result = quote(value);
		}else if(dataType.equals("CLOB")){
            result = quote(value);
        }else if(dataType.equals("DATE")){
			result = "CONVERT(datetime," + quote(value) + ","+"20" + ")";
		}else if(dataType.equals("TIME")){
			result = "CONVERT(datetime," + quote(value) + ","+"20" + ")";
		}else if(dataType.equals("DATETIME")){
			result = "CONVERT(datetime," + quote(value) + ","+"20" + ")";
		}else if(dataType.equals("TIMESTAMP")){
			result = "CONVERT(datetime," + quote(value) + ","+"20" + ")";
		}else {
			result = value;
		}
		return result;
	}
	/**According to you JDBC type to deal with field string
	 */
	public String fieldToString(String fieldname,int datatype,String length){
		String result = fieldname;
		// VARCHAR fields are returned as they are, and every other non-date type is cast to
		// varchar of the given length.
		if(datatype == java.sql.Types.VARCHAR){
			result = fieldname;
		}else if(datatype != java.sql.Types.DATE
		&& 		 datatype != java.sql.Types.TIME
		&&		 datatype != java.sql.Types.TIMESTAMP){
			// The length text goes straight into the SQL, so it must be a valid varchar length
			// such as 50.
			result = "cast(" + fieldname + " as " + "varchar(" + length + "))";
		}else{
			// Date, time and timestamp fields use the same style 20 conversion as the values in
			// valueToString.
			result = "CONVERT(datetime,"+fieldname+","+"20" + ")";
		}
		return result;
	}
	/**change a date to string by db spec
	 */
	public String dateToStr(Date value){
		// The text from Util.dateToStr must be in a form that CONVERT style 20 accepts.
		return valueToString(Util.dateToStr(value),java.sql.Types.TIMESTAMP);
	}
	/**get a string value from resultset	
	 */
	public String getString(ResultSet rs,String fieldname,String dataType)
	throws Exception{
		// Type names not listed here, CHAR among them, are read as plain strings.
		int type = java.sql.Types.VARCHAR;
		if(dataType.equals("CLOB")){
			type = java.sql.Types.CLOB;
		}else if(dataType.equals("DATE")){
			type = java.sql.Types.DATE;
		}else if(dataType.equals("TIMESTAMP")){
			type = java.sql.Types.TIMESTAMP;
		}else if(dataType.equals("DATETIME")){
			type = java.sql.Types.TIMESTAMP;
		}
		return getString(rs,fieldname,type);
	}
	/**get a string value from resultset	
	 */
	public String getString(ResultSet rs,String fieldname,int dataType)
	throws Exception{
		// A SQL NULL CLOB or date gives "", but the plain getString branch returns null for SQL
		// NULL.
		String result = "";
		if(dataType == java.sql.Types.CLOB){
			java.sql.Clob clobtmp = rs.getClob(fieldname);
			if(clobtmp != null){
				// The length is cast to int, so a CLOB longer than Integer.MAX_VALUE characters
				// wraps, and getSubString counts from 1.
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1,len);
			}
		}else if(SQLConvert.isDateTime(dataType)){
        	java.sql.Timestamp time = rs.getTimestamp(fieldname);
        	if(time != null){
	        	// Dates come back as epoch milliseconds in decimal text, for example "1000" for
	        	// one second after the epoch. This is not the form that valueToString expects for
	        	// dates.
	        	result = String.valueOf(time.getTime());
        	}
		}else {
			result = rs.getString(fieldname);
		}
		return result;
	}
	/**get a string value from resultset	
	 */
	public String getString(ResultSet rs,int fieldindex,String dataType)
	throws Exception{
		int type = java.sql.Types.VARCHAR;
		if(dataType.equals("CLOB")){
			type = java.sql.Types.CLOB;
		}else if(dataType.equals("DATE")){
			type = java.sql.Types.DATE;
		}else if(dataType.equals("TIMESTAMP")){
			type = java.sql.Types.TIMESTAMP;
		}else if(dataType.equals("DATETIME")){
			type = java.sql.Types.TIMESTAMP;
		}		
		return getString(rs,fieldindex,type);
	}
	/**get a string value from resultset	
	 */
	public String getString(ResultSet rs,int fieldindex,int dataType)
	throws Exception	{
		String result = "";
		if(dataType == java.sql.Types.CLOB){
			java.sql.Clob clobtmp = rs.getClob(fieldindex);
			if(clobtmp != null){
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1,len);
			}
		}else if(SQLConvert.isDateTime(dataType)){
        	java.sql.Timestamp time = rs.getTimestamp(fieldindex);
        	if(time != null){
        		result = String.valueOf(time.getTime());
        	}
		}else {
			result = rs.getString(fieldindex);
		}
		return result;
	}
	/**get a string value from resultset by jdbc data type
	 */
	public String getString(RowSet rs,String fieldname
	,String dataType) throws Exception{
		// RowSet reads only treat CLOB specially, so dates come back as driver strings, not
		// milliseconds.
		if(dataType.equals("CLOB")){
			return getString(rs,fieldname,java.sql.Types.CLOB);
		}else{
			return getString(rs,fieldname,java.sql.Types.VARCHAR);
		}
	}
	/**get a string value from resultset	by jdbc data type
	 */
	public String getString(RowSet rs,String fieldname,int dataType)
	throws Exception	{
		String result = "";
		if(dataType == java.sql.Types.CLOB){
			java.sql.Clob clobtmp = rs.getClob(fieldname);
			if(clobtmp != null){
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1,len);
			}
		}else {
			result = rs.getString(fieldname);
		}
		return result;
	}
	/**get a string value from resultset by jdbc data type
	 */
	public String getString(RowSet rs,int fieldindex,
	String dataType) throws Exception{
		if(dataType.equals("CLOB")){
			return getString(rs,fieldindex,java.sql.Types.CLOB);
		}else{
			return getString(rs,fieldindex,java.sql.Types.VARCHAR);
		}		
	}
	/**get a string value from resultset by jdbc data type
	 */
	public String getString(RowSet rs,int fieldindex,int dataType) 
	throws Exception	{
		String result = "";
		if(dataType == java.sql.Types.CLOB){
			java.sql.Clob clobtmp = rs.getClob(fieldindex);
			if(clobtmp != null){
				int len = (int) clobtmp.length();
				result = clobtmp.getSubString(1,len);
			}
		}else {
			result = rs.getString(fieldindex);
		}
		return result;
	}
	/**update clob field by pk of table; does nothing for SQL Server
	 */
	public void updateClob(java.sql.Connection conn,String tablename
	,String where,String field,String value) throws Exception{
	}
	/**empty the clob field; does nothing for SQL Server
	 */
	public void emptyClob(java.sql.ResultSet rs,String field){
	}
	/**update clob field by resultset; does nothing for SQL Server
	 */
	public void updateClob(java.sql.ResultSet rs,String field,String value) 
	throws Exception{
	}
	/**set auto commit property
	 */
	public void setAutoCommit(java.sql.Connection conn, boolean isAuto)
	throws Exception{
		conn.setAutoCommit(isAuto);
	}
	/**get linkoperate to connect string.
	 */
	public String getStrLinkOperate(){
		// SQL Server joins strings with +.
		return "+";
	}	
}
