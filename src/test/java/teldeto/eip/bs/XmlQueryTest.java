/*
 * Drives BusinessObjectBean.query_XML and queryDO_XML with XML requests and reads each answer back
 * as a DOM tree. Tables t_item and t_part and the dictionary entry t_item_do are built once for
 * the class. Each test wraps QUERY elements in a REQUEST, sends it, and checks the ROW elements,
 * their attributes and the ROWDATA record count. Other cases cover the error packet, paging with
 * recno and maxrows, master-detail nesting, XMLRowSet positioning and BOClient.main's printed
 * output.
 */
package teldeto.eip.bs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import teldeto.eip.vo.XMLRowSet;
import teldeto.eip.vo.XmlRequest;
import teldeto.xml.XmlParser;

/** J2 XML query by SQL, J3 master-detail, J4 query by data object. */
public class XmlQueryTest
{
	/**
	 * Stored on item 1. The first test expects it back as milliseconds, computed with
	 * Timestamp.valueOf in the JVM's time zone.
	 */
	static final String MADE = "2026-03-01 10:20:30";

	/**
	 * Runs once for the class; the tests below only query these rows.
	 */
	@BeforeClass
	public static void createTables() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		bo.executeSQL("sysdb", "drop table if exists t_item");
		bo.executeSQL("sysdb", "drop table if exists t_part");
		bo.executeSQL("sysdb", "create table t_item (id int primary key, name varchar(20), kind varchar(5), made timestamp)");
		bo.executeSQL("sysdb", "create table t_part (item_id int, part varchar(20))");
		bo.executeSQL("sysdb", "insert into t_item values (1,'bolt','A','" + MADE + "'),(2,'nut','A',null),(3,'gear','B',null),(4,'cam','A',null)");
		bo.executeSQL("sysdb", "insert into t_part values (1,'head'),(1,'thread'),(3,'tooth')");
		bo.executeSQL("sysdb", "delete from sys_dictionary where OBJECT_ID='t_item_do'");
		bo.executeSQL("sysdb", "insert into sys_dictionary (OBJECT_ID,NAME,TYPE,URL,CLASSNAME,BODY) values ('t_item_do','t_item_do','dao','t_item_do',"
				+ "'teldeto.eip.db.DataObject','<dao><dbName>sysdb</dbName><tableName>t_item</tableName><sql>select id,name from t_item order by id</sql></dao>')");
	}

	/**
	 * Wraps the QUERY elements in a REQUEST root and parses them. An invalid request, such as a
	 * masterlink to no query, throws here.
	 */
	static XmlRequest request(String queries) throws Exception
	{
		XmlRequest request = new XmlRequest();
		request.Open("<REQUEST>" + queries + "</REQUEST>");
		return request;
	}

	/**
	 * Parses the result's XML text again, so checks see what a client would receive.
	 */
	static Element root(XmlRequest result) throws Exception
	{
		XmlParser parser = new XmlParser();
		parser.Open(result.GetXml());
		return parser.getDoc().getDocumentElement();
	}

	/**
	 * Matches only elements named exactly ROW, at any depth, so detail rows named ROWparts are not
	 * counted.
	 */
	static NodeList rows(XmlRequest result) throws Exception
	{
		return root(result).getElementsByTagName("ROW");
	}

	@Test
	public void queryWithFieldsAndParamReturnsTheMatchingRows() throws Exception
	{
		XmlRequest result = new BusinessObjectBean().query_XML(request(
				"<QUERY name='q' database='sysdb' query='select id,name,made from t_item where kind=? order by id'>"
				+ "<FIELDS><FIELD name='id' type='INTEGER'/><FIELD name='name' type='VARCHAR'/><FIELD name='made' type='DATETIME'/></FIELDS>"
				+ "<PARAM name='kind' type='VARCHAR' value='A'/></QUERY>"));
		NodeList rows = rows(result);
		// Kind A is ids 1, 2 and 4 in id order, so the third row is cam.
		assertEquals(3, rows.getLength());
		Element first = (Element) rows.item(0);
		assertEquals("1", first.getAttribute("id"));
		assertEquals("bolt", first.getAttribute("name"));
		// A DATETIME field comes back as a millisecond count, not as the stored text.
		assertEquals(String.valueOf(Timestamp.valueOf(MADE).getTime()), first.getAttribute("made"));
		assertEquals("cam", ((Element) rows.item(2)).getAttribute("name"));
		assertEquals("3", ((Element) root(result).getElementsByTagName("ROWDATA").item(0)).getAttribute("recordcount"));
	}

	@Test
	public void recnoAndMaxrowsPageThroughTheRows() throws Exception
	{
		// recno is a zero-based start. Start 1 skips id 1, maxrows 2 returns ids 2 and 3, and
		// recordcount stays 4, the size of the whole result.
		XmlRequest result = new BusinessObjectBean().query_XML(request(
				"<QUERY name='q' database='sysdb' query='select id,name from t_item order by id' recno='1' maxrows='2'/>"));
		NodeList rows = rows(result);
		assertEquals(2, rows.getLength());
		assertEquals("2", ((Element) rows.item(0)).getAttribute("id"));
		assertEquals("3", ((Element) rows.item(1)).getAttribute("id"));
		assertEquals("4", ((Element) root(result).getElementsByTagName("ROWDATA").item(0)).getAttribute("recordcount"));

		result = new BusinessObjectBean().query_XML(request(
				"<QUERY name='q' database='sysdb' query='select id from t_item order by id' recno='3' maxrows='2'/>"));
		// Start 3 of four rows leaves only id 4, fewer than maxrows.
		assertEquals(1, rows(result).getLength());
	}

	@Test
	public void badSqlGivesTheErrorPacket() throws Exception
	{
		// On bad SQL the answer is a result root with errorcode 1, and the message carries the
		// failing SQL after SQL:.
		XmlRequest result = new BusinessObjectBean().query_XML(request(
				"<QUERY name='q' database='sysdb' query='select nothing from t_no_such_table'/>"));
		Element error = root(result);
		assertEquals("result", error.getTagName());
		assertEquals("1", error.getAttribute("errorcode"));
		assertTrue(error.getAttribute("message").contains("SQL:select nothing from t_no_such_table"));
	}

	@Test
	public void detailRowsNestUnderTheirMasterRow() throws Exception
	{
		// The detail query has no WHERE. masterlink names the master and masterfield/detailfield
		// join id to item_id, so each master row gets only its own parts.
		XmlRequest result = new BusinessObjectBean().query_XML(request(
				"<QUERY name='item' database='sysdb' query='select id,name from t_item where id in (1,2,3)'>"
				+ "<FIELDS><FIELD name='id' type='INTEGER'/><FIELD name='name' type='VARCHAR'/></FIELDS></QUERY>"
				+ "<QUERY name='parts' database='sysdb' query='select part from t_part' masterlink='item' masterfield='id' detailfield='item_id'/>"));
		NodeList rows = rows(result);
		assertEquals(3, rows.getLength());
		for (int i = 0; i < rows.getLength(); i++)
		{
			Element row = (Element) rows.item(i);
			NodeList parts = row.getElementsByTagName("ROWparts");
			String id = row.getAttribute("id");
			// Per t_part, item 1 has head and thread, item 3 has tooth, and item 2 has none.
			int expected = id.equals("1") ? 2 : id.equals("3") ? 1 : 0;
			assertEquals("parts of item " + id, expected, parts.getLength());
			if (id.equals("3"))
				assertEquals("tooth", ((Element) parts.item(0)).getAttribute("part"));
		}
	}

	@Test
	public void aQueryNameThatNamesNoDatasetFindsNone() throws Exception
	{
		String item = "<QUERY name='item' database='sysdb' query='select id from t_item'/>";
		String parts = "<QUERY name='parts' database='sysdb' query='select part from t_part' masterlink='item' masterfield='id' detailfield='item_id'/>";
		XmlRequest request = request(item + parts);
		// Both lookups go by query name, and t_none names no query, so both return null.
		assertNull(request.GetDetail("t_none"));
		assertNull(request.GetDataSet("t_none"));
		try
		{
			// A masterlink naming no query makes Open throw.
			request(item + parts + "<QUERY name='more' database='sysdb' query='select 1' masterlink='t_none' masterfield='id' detailfield='id'/>");
			fail("a masterlink to no query must not open");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void appendedRowsAreFoundAgainByPosition()
	{
		XMLRowSet rows = new XMLRowSet();
		rows.addField("name", "VARCHAR");
		rows.append();
		rows.setValue("name", "first");
		rows.append();
		rows.setValue("name", "second");
		// recNo is zero-based: after two appends the cursor is at 1, and previous moves back to
		// the first row.
		assertEquals(1, rows.recNo);
		assertTrue(rows.previous());
		assertEquals("first", rows.getValue("name"));
	}

	@Test
	public void distinctMasterAndDetailQueriesReturnTheirRows() throws Exception
	{
		// Only items 1 and 3 have parts, so the distinct master gives two rows. Item 1's parts
		// head and thread stay two distinct detail rows.
		XmlRequest result = new BusinessObjectBean().query_XML(request(
				"<QUERY name='item' database='sysdb' query='select distinct item_id from t_part order by item_id'>"
				+ "<FIELDS><FIELD name='item_id' type='INTEGER'/></FIELDS></QUERY>"
				+ "<QUERY name='parts' database='sysdb' query='select distinct part from t_part' masterlink='item' masterfield='item_id' detailfield='item_id'/>"));
		NodeList rows = rows(result);
		assertEquals(2, rows.getLength());
		Element first = (Element) rows.item(0);
		assertEquals("1", first.getAttribute("item_id"));
		assertEquals(2, first.getElementsByTagName("ROWparts").getLength());
		assertEquals("tooth", ((Element) ((Element) rows.item(1)).getElementsByTagName("ROWparts").item(0)).getAttribute("part"));
	}

	@Test
	public void queryByDataObjectReturnsItsRowsOrNamesTheMissingOne() throws Exception
	{
		// With an empty request the data object's own SQL runs: all four items in id order, so the
		// third is gear.
		XmlRequest result = new BusinessObjectBean().queryDO_XML("t_item_do", new XmlRequest());
		NodeList rows = rows(result);
		assertEquals(4, rows.getLength());
		assertEquals("gear", ((Element) rows.item(2)).getAttribute("name"));

		// An unknown data object gives errorcode 1, with its name at the end of the message after
		// a colon.
		result = new BusinessObjectBean().queryDO_XML("t_no_such_do", new XmlRequest());
		assertEquals("1", root(result).getAttribute("errorcode"));
		assertTrue(root(result).getAttribute("message").endsWith(":t_no_such_do"));
	}

	@Test
	public void boClientMainPrintsTheWorkflowDefinitions() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures main's printing in a buffer. The finally block restores System.out even if main
		// throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			BOClient.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		// The printed packet is expected to report three rows, one of them carrying the name
		// checked next.
		assertTrue(text, text.contains("<ROWDATA recordcount=\"3\">"));
		assertTrue(text, text.contains("name=\"收文流程\""));
	}
}
