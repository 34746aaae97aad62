/*
 * Tests ConnectionPool directly on pools built against the local sysdb database, and
 * ConnectionManager through its configured pools and admin calls. A pool hands out connections up
 * to its maximum and then returns null, or waits with a timeout. It reuses freed connections, and
 * its run() reclaims connections closed by their user or idle too long. The manager tests cover
 * driver errors, lookup by pool name, and adding, changing and deleting pool entries.
 */
package teldeto.eip.db;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.junit.Test;

/** J11 connection pools: hand-out, reuse, limit, waiting, housekeeping and the admin calls. */
public class ConnectionManagerTest
{
	static final String URL = "jdbc:postgresql://localhost:5432/sysdb";

	/**
	 * Builds a pool outside the manager with the given maximum; each call makes a new pool, so a
	 * test can hold two at once.
	 */
	static ConnectionPool pool(int max) throws Exception
	{
		ConnectionManager.getInstance(); // the pools log through it
		ConnectionPool pool = new ConnectionPool("t_pool", URL, "postgres", "", 1, max, "", null);
		pool.databaseType = "teldeto.eip.db.SQLServerSQL";
		return pool;
	}

	@Test
	public void aPoolReusesFreedConnectionsAndStopsAtItsMaximum() throws Exception
	{
		ConnectionPool pool = pool(2);
		Connection a = pool.getConnection();
		Connection b = pool.getConnection();
		assertNotSame(a, b);
		// At the maximum, getConnection without a timeout returns null at once.
		assertNull(pool.getConnection());
		pool.freeConnection(a);
		// The freed connection is handed out again instead of a new one.
		assertSame(a, pool.getConnection());
		pool.release();
	}

	@Test
	public void freeingAConnectionThePoolDoesNotHoldFreesNone() throws Exception
	{
		ConnectionPool pool = pool(2), other = pool(1);
		pool.getConnection();
		pool.getConnection();
		// The connection belongs to the other pool, so freeing it here frees nothing, and the full
		// pool still gives null.
		pool.freeConnection(other.getConnection());
		assertNull(pool.getConnection());
		pool.release();
		other.release();
	}

	@Test
	public void getConnectionWithATimeoutWaitsForAFreedOne() throws Exception
	{
		final ConnectionPool pool = pool(1);
		final Connection a = pool.getConnection();
		// A 100 ms wait with nothing freed gives null. The thread frees a after 300 ms, well
		// inside the 5000 ms wait that follows.
		assertNull(pool.getConnection(100));
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(300);
					pool.freeConnection(a);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
		assertSame(a, pool.getConnection(5000));
		pool.release();
	}

	@Test
	public void housekeepingTakesBackAConnectionClosedByItsUser() throws Exception
	{
		ConnectionPool pool = pool(1);
		Connection a = pool.getConnection();
		// The user's close does not give the connection back. The pool counts it as in use until
		// run() reclaims it, and the same object then comes out working.
		a.close();
		assertNull(pool.getConnection());
		pool.run();
		Connection again = pool.getConnection();
		assertSame(a, again);
		ResultSet rs = again.createStatement().executeQuery("select 1");
		assertTrue(rs.next());
		pool.release();
	}

	@Test
	public void housekeepingMeasuresEachConnectionsOwnLastUse() throws Exception
	{
		ConnectionPool pool = pool(2);
		Connection idle = pool.getConnection();
		Connection busy = pool.getConnection();
		// Reaches the private usingConns list by reflection to age one entry. Entry 0 is idle, the
		// first one handed out.
		Field using = ConnectionPool.class.getDeclaredField("usingConns");
		using.setAccessible(true);
		ConnectionObject idleObject = (ConnectionObject) ((Vector) using.get(pool)).get(0);
		// Last use is set 21 minutes back while busy is touched just before run. Only idle is
		// taken back, the in-use list drops to one, and idle comes out next.
		idleObject.setLastAccessTime(System.currentTimeMillis() - 21 * 60 * 1000L);
		busy.getAutoCommit();
		pool.run();
		assertEquals(1, ((Vector) using.get(pool)).size());
		assertSame(idle, pool.getConnection());
		pool.release();
	}

	@Test
	public void theDriversSqlExceptionReachesTheCaller() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		Connection conn = dcm.getConnection("sysdb");
		try
		{
			// A fresh pool connection is in auto-commit mode, so the driver refuses the savepoint.
			// Its SQLException reaches the test as such.
			conn.setSavepoint(); // not allowed in auto-commit mode
			fail("the driver refuses a savepoint in auto-commit mode");
		}
		catch (SQLException expected)
		{
		}
		finally
		{
			dcm.freeConnection("sysdb", conn);
		}
	}

	@Test
	public void theManagerHandsOutConnectionsOfItsConfiguredPools() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		assertEquals("teldeto.eip.db.SQLServerSQL", dcm.getPool("sysdb").databaseType);
		Connection conn = dcm.getConnection("kbtoa", 1000);
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		dcm.freeConnection("kbtoa", conn);
		assertTrue(dcm.testConnection("sysdb"));
		// An unknown pool gives null after the wait, not an exception.
		assertNull(dcm.getConnection("t_no_such_pool", 100));
	}

	/**
	 * Looks up an entry by name in the manager's current list, or returns null.
	 */
	static ConnectionPoolVO find(String name) throws Exception
	{
		ConnectionPoolVO[] list = ConnectionManager.getInstance().getConnectionList();
		for (int i = 0; i < list.length; i++)
			if (list[i].getName().equals(name))
				return list[i];
		return null;
	}

	@Test
	public void theAdminCallsRewriteDbConfig() throws Exception
	{
		ConnectionManager dcm = ConnectionManager.getInstance();
		ConnectionPoolVO vo = new ConnectionPoolVO();
		vo.setName("t_admin");
		vo.setDriverClassName("org.postgresql.Driver");
		vo.setUrl(URL);
		vo.setUser("postgres");
		vo.setPassword("");
		vo.setMaxConn(3);
		vo.setDatabaseType("teldeto.eip.db.SQLServerSQL");
		vo.setOption("");
		// newConnection adds the entry, which getConnectionList returns with its URL and limit,
		// alongside the existing sysdb entry.
		assertTrue(dcm.newConnection(vo));
		ConnectionPoolVO read = find("t_admin");
		assertEquals(URL, read.getUrl());
		assertEquals(3, read.getMaxConn());
		assertNotNull(find("sysdb"));

		vo.setOption("?ApplicationName=eip");
		vo.setName(null); // the pool to renew is the one named in the call
		// The new option reaches the server, where application_name then reads eip.
		assertTrue(dcm.updateConnection("t_admin", vo));
		assertEquals("?ApplicationName=eip", find("t_admin").getOption());
		Connection conn = dcm.getConnection("t_admin");
		ResultSet rs = conn.createStatement().executeQuery("select current_setting('application_name')");
		rs.next();
		assertEquals("eip", rs.getString(1));
		dcm.freeConnection("t_admin", conn);

		assertTrue(dcm.deleteConnection("t_admin"));
		assertNull(find("t_admin"));
		// Once deleted, the name is gone and updating it returns false.
		assertFalse(dcm.updateConnection("t_admin", vo));
	}
}
