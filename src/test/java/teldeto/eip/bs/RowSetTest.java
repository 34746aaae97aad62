/*
 * Exercises BusinessObjectBean's row-set calls on the sysdb pool. Before each test, t_row is
 * rebuilt with three rows and a dictionary entry t_row_do is registered whose SQL selects id and
 * name by kind. Parameters go in through a MyCachedRowSet and queries return row sets. Changes are
 * written back either by table name or through the data object. The last two tests check how the
 * bean's statements meet a connection's transaction, whether it was handed one or drew one from
 * the pool.
 */
package teldeto.eip.bs;

import static org.junit.Assert.*;

import java.sql.Connection;

import javax.sql.RowSet;

import org.junit.Before;
import org.junit.Test;

import sun.jdbc.rowset.MyCachedRowSet;
import teldeto.eip.db.ConnectionManager;

/** J6 row sets: query and queryDO with parameters, update, updateDO, executeSQL. */
public class RowSetTest
{
	@Before
	public void createTable() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		bo.executeSQL("sysdb", "drop table if exists t_row");
		bo.executeSQL("sysdb", "create table t_row (id int primary key, name varchar(20), kind varchar(5), day date)");
		bo.executeSQL("sysdb", "insert into t_row values (1,'one','A','2026-05-01'),(2,'two','A','2026-05-02'),(3,'three','B','2026-05-01')");
		// Removing the entry first keeps the insert below from adding a second t_row_do row on a
		// later run.
		bo.executeSQL("sysdb", "delete from sys_dictionary where OBJECT_ID='t_row_do'");
		bo.executeSQL("sysdb", "insert into sys_dictionary (OBJECT_ID,NAME,TYPE,URL,CLASSNAME,BODY) values ('t_row_do','t_row_do','dao','t_row_do',"
				+ "'teldeto.eip.db.DataObject','<dao><dbName>sysdb</dbName><tableName>t_row</tableName><sql>select id,name from t_row where kind=? order by id</sql></dao>')");
	}

	/**
	 * Joins the name column of every row with single spaces. beforeFirst rewinds a row set the
	 * caller has already moved. An empty set gives an empty string.
	 */
	static String names(RowSet rs) throws Exception
	{
		StringBuilder text = new StringBuilder();
		rs.beforeFirst();
		while (rs.next())
			text.append(rs.getString("name")).append(' ');
		return text.toString().trim();
	}

	@Test
	public void queryBindsTheParametersOfTheRowSet() throws Exception
	{
		MyCachedRowSet params = new MyCachedRowSet();
		params.setString(1, "A");
		params.setInt(2, 1);
		params.setDate(3, java.sql.Date.valueOf("2026-05-02"));
		// Parameters bind by position. Kind A leaves ids 1 and 2, id>1 leaves 2, and its day
		// matches, so only two remains.
		RowSet rs = new BusinessObjectBean().query("sysdb", "select name from t_row where kind=? and id>? and day=?", params);
		assertEquals("two", names(rs));

		params = new MyCachedRowSet();
		params.setString(1, "B");
		// The data object's SQL has one placeholder, kind, so B selects only three.
		assertEquals("three", names(new BusinessObjectBean().queryDO("t_row_do", params)));
	}

	@Test
	public void updateWritesAChangedRowBack() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		MyCachedRowSet rs = (MyCachedRowSet) bo.query("sysdb", "select id,name from t_row order by id");
		rs.absolute(2);
		rs.updateString("name", "zwei");
		rs.updateRow();
		// The row set came from free SQL, so its target table is given before update. The
		// data-object update below sets none, since its entry names t_row.
		rs.setTableName("t_row");
		assertTrue(bo.update("sysdb", rs));

		MyCachedRowSet params = new MyCachedRowSet();
		params.setString(1, "A");
		rs = (MyCachedRowSet) bo.queryDO("t_row_do", params);
		// Row 1 of kind A in id order is id 1. After both writes, ids 1, 2 and 3 read eins, zwei
		// and three.
		rs.absolute(1);
		rs.updateString("name", "eins");
		rs.updateRow();
		assertTrue(bo.updateDO("t_row_do", rs));
		assertEquals("eins zwei three", names(bo.query("sysdb", "select name from t_row order by id")));
	}

	@Test
	public void executeSqlCommitsItsStatement() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		// The query at the end sees four next to three, so this insert stays in place despite the
		// failed duplicate below.
		assertTrue(bo.executeSQL("sysdb", "insert into t_row values (4,'four','B',null)"));
		try
		{
			// Id 4 is taken, so the primary key rejects this insert and the exception reaches the
			// caller.
			bo.executeSQL("sysdb", "insert into t_row values (4,'again','B',null)");
			fail("a duplicate key must throw");
		}
		catch (Exception expected)
		{
		}
		assertEquals("three four", names(bo.query("sysdb", "select name from t_row where kind='B' order by id")));
	}

	@Test
	public void executeSqlOnASetConnectionLeavesTheTransactionToItsOwner() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		Connection shared = dcm.getConnection("sysdb");
		try
		{
			// With auto-commit off, the bean's insert below stays inside this test's transaction.
			shared.setAutoCommit(false);
			BusinessObjectBean bo = new BusinessObjectBean();
			bo.setConnection(shared);
			assertTrue(bo.executeSQL("sysdb", "insert into t_row values (7,'seven','D',null)"));
			// The bean left auto-commit off and committed nothing. The rollback then removes
			// seven, which the query after the connection is freed confirms.
			assertFalse(shared.getAutoCommit());
			assertEquals("seven", names(bo.query("sysdb", "select name from t_row where kind='D'")));
			shared.rollback();
		}
		finally
		{
			dcm.freeConnection("sysdb", shared);
		}
		assertEquals("", names(new BusinessObjectBean().query("sysdb", "select name from t_row where kind='D'")));
	}

	@Test
	public void aBeanDoesNotWorkOnAConnectionItHasHandedBack() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		// The bean draws a connection for this query before any setConnection; that connection may
		// be the one the pool hands out next.
		bo.query("sysdb", "select 1");
		ConnectionManager dcm = ConnectionManager.getInstance();
		Connection other = dcm.getConnection("sysdb");
		try
		{
			other.setAutoCommit(false);
			other.createStatement().executeUpdate("insert into t_row values (5,'five','C',null)");
			// If the bean still worked on the connection it had given back, that could be other,
			// and six would vanish in other's rollback. The final query expects six alone, with
			// five rolled back.
			bo.executeSQL("sysdb", "insert into t_row values (6,'six','C',null)");
			assertFalse(other.getAutoCommit());
			other.rollback();
		}
		finally
		{
			dcm.freeConnection("sysdb", other);
		}
		assertEquals("six", names(bo.query("sysdb", "select name from t_row where kind='C'")));
	}
}
