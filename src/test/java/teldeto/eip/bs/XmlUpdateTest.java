/*
 * Posts DATAPACKETs to BusinessObjectBean.update_XML and checks t_stock, which is rebuilt to three
 * rows before each test. RowState 4 inserts and 2 deletes, while a 1 row followed by an 8 row
 * forms an old/new pair for one update. A packet changes the table as a whole, or after any error
 * leaves it as it was. A registered ActionPostListener sees each action before it runs and stops
 * the post by throwing.
 */
package teldeto.eip.bs;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.sql.RowSet;

import org.junit.Before;
import org.junit.Test;

import teldeto.eip.vo.XmlAction;
import teldeto.eip.vo.XmlPost;

/** J5 XML update: a posted delta applied in one transaction. */
public class XmlUpdateTest
{
	@Before
	public void createTable() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		bo.executeSQL("sysdb", "drop table if exists t_stock");
		bo.executeSQL("sysdb", "create table t_stock (id int primary key, name varchar(20), qty int)");
		bo.executeSQL("sysdb", "insert into t_stock values (1,'a',5),(2,'b',7),(3,'c',9)");
	}

	/**
	 * Wraps ROW elements in a packet whose query attribute names the table t_stock and whose
	 * FIELDS give the column types.
	 */
	static XmlPost post(String rows) throws Exception
	{
		XmlPost post = new XmlPost();
		post.Open("<DATAPACKET><QUERY name='q' database='sysdb' query='t_stock'><FIELDS>"
				+ "<FIELD name='id' type='INTEGER'/><FIELD name='name' type='VARCHAR'/><FIELD name='qty' type='INTEGER'/>"
				+ "</FIELDS></QUERY><ROWDATA>" + rows + "</ROWDATA></DATAPACKET>");
		return post;
	}

	/**
	 * Renders the table as id, name and qty run together per row, rows split by spaces, such as
	 * 1a5 2b7 3c9.
	 */
	static String table() throws Exception
	{
		RowSet rs = new BusinessObjectBean().query("sysdb", "select id,name,qty from t_stock order by id");
		StringBuilder text = new StringBuilder();
		while (rs.next())
			text.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getInt(3)).append(' ');
		return text.toString().trim();
	}

	/**
	 * Inserts id 10, updates row 1 from a/5 to O'Neil/6, and deletes id 2. The new row has no id
	 * and pairs with the old row before it, and the apostrophe checks how values are quoted.
	 */
	static final String INSERT_UPDATE_DELETE =
			"<ROW RowState='4' id='10' name='new' qty='1'/>"
			+ "<ROW RowState='1' id='1' name='a' qty='5'/><ROW RowState='8' qty='6' name=\"O'Neil\"/>"
			+ "<ROW RowState='2' id='2' name='b' qty='7'/>";

	@Test
	public void insertUpdateAndDeleteChangeTheTable() throws Exception
	{
		XmlPost result = new BusinessObjectBean().update_XML(post(INSERT_UPDATE_DELETE));
		assertNull(result.Error);
		// In id order: 1 updated, 2 gone, 3 untouched, 10 added.
		assertEquals("1O'Neil6 3c9 10new1", table());
	}

	@Test
	public void aQueryNameThatNamesNoDatasetFindsNone() throws Exception
	{
		XmlPost post = new XmlPost();
		post.Open("<DATAPACKET><QUERY name='q' database='sysdb' query='t_stock'/>"
				+ "<QUERY name='d' database='sysdb' query='t_stock' masterlink='q'/><ROWDATA/></DATAPACKET>");
		assertNull(post.GetDetail("t_none"));
		assertNull(post.GetDataSet("t_none"));
		assertEquals("d", post.GetDetail("d").GetQueryName());
	}

	@Test
	public void aChangedOldRowRollsBackTheWholePost() throws Exception
	{
		// The old row claims qty 99 where the table has 5, so no record matches. The insert and
		// delete before it are undone along with it.
		XmlPost result = new BusinessObjectBean().update_XML(post(
				"<ROW RowState='4' id='11' name='x' qty='1'/><ROW RowState='2' id='3' name='c' qty='9'/>"
				+ "<ROW RowState='1' id='1' name='a' qty='99'/><ROW RowState='8' qty='6'/>"));
		assertTrue(result.Error, result.Error.startsWith("Record not found"));
		assertTrue(result.GetXml().contains("errorcode=\"1\""));
		assertEquals("1a5 2b7 3c9", table());
	}

	@Test
	public void aListenerSeesEveryActionAndCanStopThePost() throws Exception
	{
		final List<String> seen = new ArrayList<String>();
		BusinessObjectBean bo = new BusinessObjectBean();
		bo.addActionPostListener(new ActionPostListener()
		{
			public void beforePost(XmlAction action) throws Exception
			{
				seen.add(action.ActionType);
				if (action.ActionType.equals("delete"))
					throw new Exception("no deletes here");
			}
		});
		XmlPost result = bo.update_XML(post(INSERT_UPDATE_DELETE));
		// The delete is the fourth action and throws. The post stops, and the three actions
		// already seen leave no change behind.
		assertEquals("[insert, old, update, delete]", seen.toString());
		assertTrue(result.Error, result.Error.startsWith("no deletes here"));
		assertEquals("1a5 2b7 3c9", table());
	}
}
