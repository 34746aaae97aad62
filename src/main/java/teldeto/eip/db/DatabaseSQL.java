package teldeto.eip.db;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.RowSet;

/**
 * Operations whose SQL or JDBC handling differs between databases, such as CLOB writes, value
 * formatting and the string concatenation operator.
 */
public interface DatabaseSQL
{
	/**
	 * 值转换成字符串
	 * @param value
	 * @param sqlType
	 * @return
	 */
	public String valueToString(String value, int sqlType);
	/**
	 * Same conversion as the int overload, with the SQL type passed as a string instead of a
	 * java.sql.Types code.
	 */
	public String valueToString(String value, String sqlType);

	/**
	*  从 ResultSet 中获得字符串值。
	*  @param rs  从该 ResultSet 中获得字符串值
	*  @param columnName 字段名称
	*  @param encode 编码
	*  @return 返回一个该列的字符串值。
	*  @throws Exception
	 */
	public String getString(ResultSet rs, String columnName, String encode) throws Exception;
	/**
	 * Variant taking a scale instead of an encoding, for a column picked by name.
	 */
	public String getString(ResultSet rs, String columnName, int scale) throws Exception;
	/**
	 *
	 * @param rs
	 * @param columnIndex
	 * @param encode
	 * @return
	 * @throws Exception
	 */
	public String getString(ResultSet rs, int  columnIndex, String encode) throws Exception;
	/**
	 *
	 * @param rs
	 * @param columnIndex
	 * @param scale
	 * @return
	 * @throws Exception
	 */
	public String getString(ResultSet rs, int  columnIndex, int scale) throws Exception;

	/**
	 * 从 RowSet 中获得字符串值。
	 * @param rowSet 从该 RowSet 中获得字符串值
	 * @param columnName 字段名称
	 * @param encode 编码
	 * @return 返回一个该列的字符串值。
	 * @throws Exception
	 */
	public String getString(RowSet rowSet, String columnName, String encode) throws Exception;
	/**
	 * RowSet variant taking a scale instead of an encoding, for a column picked by name.
	 */
	public String getString(RowSet rowSet, String columnName, int scale) throws Exception;
	/**
	 *
	 * @param rowSet
	 * @param columnIndex
	 * @param encode
	 * @return
	 * @throws Exception
	 */
	public String getString(RowSet rowSet, int columnIndex, String encode) throws Exception;
	/**
	 * RowSet variant taking a scale, for a column picked by 1-based index.
	 */
	public String getString(RowSet rowSet, int columnIndex, int scale) throws Exception;

	/**
	 * 更新 Clob 字段
	 * @param conn
	 * @param tableName
	 * @param where
	 * @param columnName
	 * @param value
	 * @throws Exception
	 */
	public void updateClob(Connection conn, String tableName, String where, String columnName, String value) throws Exception;

	/**
	 * 字段值 to 转换成字符串
	 * @param fieldValue 字段值
	 * @param sqlType java.sql.Types
	 * @param encoding 编码
	 * @return 字符串形式的值
	 */
	public String fieldToString(String fieldValue, int sqlType, String encoding);

	/**
	 * 设置 Clob 空值
	 * @param rs
	 * @param columnName
	 * @throws Exception
	 */
	public void emptyClob(ResultSet rs, String columnName) throws Exception;
	/**
	 * 更新 Clob 数据，该数据是一个 字符串
	 * @param rs
	 * @param columnName
	 * @param value
	 * @throws Exception
	 */
	public void updateClob(ResultSet rs, String columnName, String value) throws Exception;

	/**
	 * 设置 Connection 事务状态
	 * @param conn
	 * @param autoCommit
	 * @throws Exception
	 */
	public void setAutoCommit(Connection conn, boolean autoCommit) throws Exception;
	/**
	 * 返回字符串连接操作符
	 * @return
	 */
	public String getStrLinkOperate();
}
