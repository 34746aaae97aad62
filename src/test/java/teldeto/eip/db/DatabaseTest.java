/*
 * Checks the metadata helpers of Database against tables created once before the tests run. The
 * helpers cover listing table names by pattern, naming the columns of a query with placeholders,
 * an existence check that looks the name up in capitals, and sorting JDBC type codes into binary
 * and non-binary. The fixture drops and recreates three tables, so every run starts from the same
 * set.
 */
package teldeto.eip.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Types;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import teldeto.eip.bs.BusinessObjectBean;

/** J12 database metadata. */
public class DatabaseTest
{
	@BeforeClass
	public static void createTables() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		// Dropping first lets the class run again on a database that kept these tables from an
		// earlier run.
		bo.executeSQL("sysdb", "drop table if exists t_meta_a, t_meta_b, \"T_META_UPPER\"");
		bo.executeSQL("sysdb", "create table t_meta_a (id int, name varchar(10))");
		bo.executeSQL("sysdb", "create table t_meta_b (id int)");
		// Only this name is quoted, so it keeps its capitals, while the unquoted names are stored
		// as the lower-case names that the assertions expect.
		bo.executeSQL("sysdb", "create table \"T_META_UPPER\" (id int)");
	}

	@Test
	public void getTablesMatchesAPattern() throws Exception
	{
		// The pattern uses SQL LIKE wildcards, and the capitalised table fails the lower-case
		// match. Sorting makes the check independent of the order the driver returns names in.
		String[] tables = Database.getTables("sysdb", "t_meta_%");
		Arrays.sort(tables);
		assertEquals("[t_meta_a, t_meta_b]", Arrays.toString(tables));
	}

	@Test
	public void getMetaDataNamesTheColumnsOfAQueryWithPlaceholders() throws Exception
	{
		// The two placeholders stay unbound; the names follow the select list in order, and the
		// alias replaces the column name.
		String[] columns = Database.getMetaData("sysdb", "select name, id as key from t_meta_a where name=? or name=?");
		assertEquals("[name, key]", Arrays.toString(columns));
	}

	@Test
	public void isExistTableLooksTheNameUpInCapitals() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		// The connection is borrowed from the pool and must go back under the same database name,
		// hence the finally block.
		Connection conn = dcm.getConnection("sysdb");
		try
		{
			assertTrue(Database.isExistTable(conn, "t_meta_upper"));
			assertFalse(Database.isExistTable(conn, "t_meta_a"));
		}
		finally
		{
			dcm.freeConnection("sysdb", conn);
		}
	}

	@Test
	public void lobsAndBinariesAreBinary()
	{
		// CLOB counts as binary here even though it holds character data.
		assertTrue(Database.dataTypeIsBinary(Types.CLOB));
		assertTrue(Database.dataTypeIsBinary(Types.VARBINARY));
		assertFalse(Database.dataTypeIsBinary(Types.VARCHAR));
	}
}
