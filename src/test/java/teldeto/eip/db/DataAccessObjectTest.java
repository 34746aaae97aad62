/*
 * Exercises DataAccessObject on a pool connection. It runs plain SQL strings, prepares statements
 * and calls, binds Param arrays by type name, and closes every statement it opened. Each test
 * closes the object and frees the connection in finally. The last test shows that a failing
 * statement is run a second time before its exception reaches the caller, and that the object
 * keeps working afterwards.
 */
package teldeto.eip.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import teldeto.eip.vo.Param;
import teldeto.util.Util;

/** J11 DataAccessObject: prepare, typed parameters, execute, and the retry on failure. */
public class DataAccessObjectTest
{
	@Test
	public void parametersOfEveryTypeAreBoundAndExecuted() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		Connection conn = dcm.getConnection("sysdb");
		DataAccessObject dao = new DataAccessObject(conn);
		try
		{
			dao.executeUpdate("drop table if exists t_dao");
			dao.executeUpdate("create table t_dao (s varchar(10), i int, f real, d double precision, l bigint, day date, other varchar(10))");
			dao.prepareStatement("insert into t_dao values (?,?,?,?,?,?,?)");
			// Dates travel as text in Util.dateToStr's default format, the same form
			// MyCachedRowSet.getAllParams produces.
			String day = Util.dateToStr(java.sql.Date.valueOf("2026-04-30"));
			// Lower-case varchar and int bind as well as upper-case names, and NVARCHAR binds as
			// plain text.
			dao.setParams(new Param[] { new Param("s", "text", "varchar"), new Param("i", "42", "INT"),
					new Param("f", "1.5", "FLOAT"), new Param("d", "2.25", "DOUBLE"), new Param("l", "9000000000", "LONG"),
					new Param("day", day, "DATE"), new Param("o", "plain", "NVARCHAR") });
			assertTrue(dao.executeUpdate());

			dao.prepareStatement("select * from t_dao where i=?");
			dao.setParams(new Param[] { new Param("i", "42", "int") });
			ResultSet rs = dao.executeQuery();
			assertTrue(rs.next());
			assertEquals("text", rs.getString("s"));
			assertEquals(1.5f, rs.getFloat("f"), 0);
			assertEquals(2.25, rs.getDouble("d"), 0);
			// 9000000000 exceeds the int range, so it comes back intact only because LONG binds a
			// long.
			assertEquals(9000000000L, rs.getLong("l"));
			assertEquals(java.sql.Date.valueOf("2026-04-30"), rs.getDate("day"));
			assertEquals("plain", rs.getString("other"));
			rs.close();
		}
		finally
		{
			dao.close();
			dcm.freeConnection("sysdb", conn);
		}
	}

	@Test
	public void aStringQueryKeepsItsRowsWhileOtherStatementsRunAndCloseClosesEveryStatement() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		Connection conn = dcm.getConnection("sysdb");
		DataAccessObject dao = new DataAccessObject(conn);
		try
		{
			ResultSet first = dao.executeQuery("select 1 union all select 2 order by 1");
			assertTrue(first.next());
			assertTrue(dao.executeQuery("select 3").next());
			dao.executeUpdate("drop table if exists t_no_table");
			// The first result set is still readable after a later query and an update on the same
			// object.
			assertTrue(first.next());
			assertEquals(2, first.getInt(1));
			Statement firstStatement = first.getStatement();

			dao.prepareStatement("select 4");
			// pstat and cstat are read directly to keep statements that a later prepare replaces;
			// close closes these as well as the latest ones.
			Statement earlier = dao.pstat;
			dao.prepareStatement("select 5");
			dao.prepareCall("select 6");
			Statement earlierCall = dao.cstat;
			dao.prepareCall("select 7");
			dao.close();
			assertTrue(earlier.isClosed());
			assertTrue(earlierCall.isClosed());
			assertTrue(firstStatement.isClosed());
		}
		finally
		{
			dao.close();
			dcm.freeConnection("sysdb", conn);
		}
	}

	@Test
	public void aFailingStatementIsRetriedThenThrownAndTheNextOneRuns() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		Connection conn = dcm.getConnection("sysdb");
		DataAccessObject dao = new DataAccessObject(conn);
		try
		{
			dao.executeUpdate("drop sequence if exists t_retry_seq");
			dao.executeUpdate("create sequence t_retry_seq");
			// The function raises on the sequence's first value and returns 1 after that. Doubled
			// single quotes stand for one quote inside the quoted body.
			dao.executeUpdate("create or replace function t_retry_once() returns int as "
					+ "'begin if nextval(''t_retry_seq'') = 1 then raise exception ''first try''; end if; return 1; end' language plpgsql");
			// the first try fails; the sequence has moved on, so the retry passes
			assertTrue(dao.executeQuery("select t_retry_once()").next());
			try
			{
				// A missing table fails on both tries, so the exception is thrown; the select
				// after it shows the object still runs statements.
				dao.executeUpdate("insert into t_no_such_table values (1)");
				fail("a bad statement must throw after its retry");
			}
			catch (Exception expected)
			{
			}
			assertTrue(dao.executeQuery("select 1").next());
		}
		finally
		{
			dao.close();
			dcm.freeConnection("sysdb", conn);
		}
	}
}
