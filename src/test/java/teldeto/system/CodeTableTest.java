/*
 * Creates two code tables, one with rows and one empty, and then constructs CodeTableManage, which
 * fills the static CodeTable cache from the database. Each cached table is an array of [code,
 * name] rows in insertion order. An empty table is not cached, so its lookup gives null.
 */
package teldeto.system;

import static org.junit.Assert.*;

import org.junit.Test;

import teldeto.eip.bs.BusinessObjectBean;

/** J14 code tables. */
public class CodeTableTest
{
	@Test
	public void everyNonEmptyCodeTableIsCached() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		bo.executeSQL("sysdb", "drop table if exists CT_T_COLOR, CT_T_EMPTY");
		bo.executeSQL("sysdb", "create table CT_T_COLOR (code varchar(5), name varchar(20))");
		bo.executeSQL("sysdb", "insert into CT_T_COLOR values ('R','red'),('G','green')");
		bo.executeSQL("sysdb", "create table CT_T_EMPTY (code varchar(5), name varchar(20))");
		// The constructor does the loading, so the tables must exist and hold their rows before it
		// runs.
		new CodeTableManage();

		String[][] colors = CodeTable.getFieldValue("CT_T_COLOR");
		assertEquals(2, colors.length);
		assertEquals("R", colors[0][0]);
		assertEquals("green", colors[1][1]);
		// CT_POLITY is a code table already present in the test database, and it holds three rows.
		assertEquals(3, CodeTable.getFieldValue("CT_POLITY").length);
		assertNull(CodeTable.getFieldValue("CT_T_EMPTY"));
	}
}
