/*
 * Checks that reading and writing a data object through BusinessObjectBean respects the rights
 * stored in SYS_ACL. A right can come from the user, from a dept reached through the dept tree, or
 * from a role. The class fixture builds a user, a small dept tree, a role, a table and dictionary
 * entries for two data objects and two fields. Before each test the table is reset to one row and
 * every right is cleared, and each test then grants just what it needs. The admin account system
 * is the one login that bypasses the checks.
 */
package teldeto.system;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import teldeto.eip.bs.BusinessObjectBean;
import teldeto.eip.vo.XmlPost;
import teldeto.eip.vo.XmlRequest;
import teldeto.xml.XmlParser;

/** J8 access control on data: rights of the user, of a dept holding the user, of a role. */
public class AccessControlTest
{
	static void sql(String... statements) throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		for (int i = 0; i < statements.length; i++)
			bo.executeSQL("sysdb", statements[i]);
	}

	@BeforeClass
	public static void createUserObjectsAndFields() throws Exception
	{
		// ACL_D2 is a sub-dept of ACL_D1 and the user belongs to ACL_D2 and ACL_D3, so a right on
		// ACL_D1 reaches the user only through the parent link. Only t_acl_fields has field
		// entries under it.
		sql("delete from SYS_USER where USERID like 'acl_%'", "delete from sys_organiz where ORGANID like 'ACL_%'",
				"delete from Sys_OrgizeUse where USERID like 'acl_%'", "delete from Sys_UseRole where USERID like 'acl_%'",
				"delete from SYS_ROLE where ROLENUM='ACL_R'",
				"delete from sys_dictionary where OBJECT_ID like 't_acl%' or PARENT like 't_acl%'",
				"insert into SYS_USER values ('acl_user','ACL User','1')",
				"insert into sys_organiz (ORGANID,ORGANNUM,ORGANNAME,DIRECTSUPERPOST) values ('ACL_D1','77','ACL dept',null),('ACL_D2','7701','ACL sub-dept','ACL_D1'),"
						+ "('ACL_D3','66','ACL other dept',null)",
				// the user sits in two depts
				"insert into Sys_OrgizeUse values ('acl_user','ACL_D2'),('acl_user','ACL_D3')",
				"insert into SYS_ROLE values ('ACL_R','ACL role')",
				"insert into Sys_UseRole values ('acl_user','ACL_R')",
				"drop table if exists t_acl", "create table t_acl (id int primary key, name varchar(20), secret varchar(20))",
				"insert into sys_dictionary (OBJECT_ID,NAME,TYPE,URL,CLASSNAME,AC_LEVEL,BODY) values ('t_acl_do','t_acl_do','dao','t_acl_do','teldeto.eip.db.DataObject','O0',"
						+ "'<dao><dbName>sysdb</dbName><tableName>t_acl</tableName><sql>select id,name,secret from t_acl order by id</sql></dao>')",
				"insert into sys_dictionary (OBJECT_ID,NAME,TYPE,URL,CLASSNAME,AC_LEVEL,BODY) values ('t_acl_fields','t_acl_fields','dao','t_acl_fields','teldeto.eip.db.DataObject','O0P0',"
						+ "'<dao><dbName>sysdb</dbName><tableName>t_acl</tableName><sql>select id,name,secret from t_acl order by id</sql></dao>')",
				"insert into sys_dictionary (OBJECT_ID,NAME,TYPE,URL,PARENT) values ('t_acl_f_name','name','field','t_aclname','t_acl_fields'),"
						+ "('t_acl_f_secret','secret','field','t_aclsecret','t_acl_fields')");
	}

	@Before
	public void resetRowsAndRights() throws Exception
	{
		// Each test starts from one row, id 1, and no rights on any t_acl object.
		sql("delete from t_acl", "insert into t_acl values (1,'open','hidden')",
				"delete from SYS_ACL where OBJECT_ID like 't_acl%'");
	}

	static void grant(String id, String participant, String type, String right) throws Exception
	{
		// The key joins object, right and participant, so each distinct grant gets its own PK_ID.
		sql("insert into SYS_ACL (PK_ID,PARTICIPANT_ID,PARTICIPANT_TYPE,OBJECT_ID,PURVIEWNUM) values ('"
				+ id + right + participant + "','" + participant + "','" + type + "','" + id + "','" + right + "')");
	}

	static Element query(String user, String doname) throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		// The password "1" matches the one stored for every user in the fixture.
		assertTrue(bo.login(user, "1"));
		XmlParser parser = new XmlParser();
		parser.Open(bo.queryDO_XML(doname, new XmlRequest()).GetXml());
		return parser.getDoc().getDocumentElement();
	}

	static String post(String rows) throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		assertTrue(bo.login("acl_user", "1"));
		XmlPost post = new XmlPost();
		// Only id and name are declared, so a post never touches secret.
		post.Open("<DATAPACKET><QUERY name='q'><FIELDS><FIELD name='id' type='INTEGER'/><FIELD name='name' type='VARCHAR'/>"
				+ "</FIELDS></QUERY><ROWDATA>" + rows + "</ROWDATA></DATAPACKET>");
		// Error is null when the post succeeds, and otherwise holds the error text.
		return bo.updateDO_XML("t_acl_do", post).Error;
	}

	@Test
	public void aUserWithoutTheSelectRightGetsTheErrorPacket() throws Exception
	{
		Element result = query("acl_user", "t_acl_do");
		// A denied query still returns a packet, with errorcode 1 and a message that starts with
		// READ_ERROR.
		assertEquals("1", result.getAttribute("errorcode"));
		assertTrue(result.getAttribute("message").startsWith(ACLManager.READ_ERROR));
	}

	@Test
	public void aSelectRightOfTheUserItsDeptOrItsRoleLetsTheQueryThrough() throws Exception
	{
		String[][] grants = { { "acl_user", "user" }, { "ACL_D1", "dept" }, { "ACL_R", "role" } };
		for (int i = 0; i < grants.length; i++)
		{
			// Clearing between cases makes each source of the right prove itself alone: the user
			// directly, the parent dept, then the role.
			resetRowsAndRights();
			grant("t_acl_do", grants[i][0], grants[i][1], "select");
			Element result = query("acl_user", "t_acl_do");
			assertEquals(grants[i][1], 1, result.getElementsByTagName("ROW").getLength());
		}
	}

	@Test
	public void theAdminQueriesWithoutAccessControl() throws Exception
	{
		assertEquals(1, query("system", "t_acl_do").getElementsByTagName("ROW").getLength());
	}

	@Test
	public void aUserLoggedInOnABeanAfterTheAdminIsCheckedAgain() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		// Logging in again as acl_user on the same bean drops the admin's exemption.
		assertTrue(bo.login("system", "1"));
		assertTrue(bo.login("acl_user", "1"));
		XmlParser parser = new XmlParser();
		parser.Open(bo.queryDO_XML("t_acl_do", new XmlRequest()).GetXml());
		assertEquals("1", parser.getDoc().getDocumentElement().getAttribute("errorcode"));
	}

	@Test
	public void aPlainQueryAfterADataObjectQueryOnTheSameBeanRuns() throws Exception
	{
		grant("t_acl_do", "acl_user", "user", "select");
		BusinessObjectBean bo = new BusinessObjectBean();
		assertTrue(bo.login("acl_user", "1"));
		// A data object query must leave the bean able to run an ad hoc SQL query afterwards.
		assertNull(bo.queryDO_XML("t_acl_do", new XmlRequest()).Error);
		XmlRequest plain = bo.query_XML("sysdb", "select id from t_acl", new XmlRequest());
		assertNull(plain.Error);
		assertTrue(plain.GetXml().contains("recordcount=\"1\""));
	}

	@Test
	public void aRowExpressionThatIsNotEvaluatedGrantsNoRow()
	{
		Hashtable acl = new Hashtable();
		// Rights are keyed by table name plus right name. The select item carries a row
		// expression, and an empty row map does not satisfy it, while the update item has no
		// expression and passes.
		acl.put("t_aclselect", new ACItem("select", "kind='A'"));
		acl.put("t_aclupdate", new ACItem("update", null));
		assertFalse(ACLManager.isPass(acl, "t_acl", "select", new Hashtable()));
		assertTrue(ACLManager.isPass(acl, "t_acl", "update", new Hashtable()));
	}

	@Test
	public void insertUpdateAndDeleteRightsGateThePost() throws Exception
	{
		String[] rights = { "insert", "update", "delete" };
		// Each packet here needs the right at the same index in rights.
		String[] rows = { "<ROW RowState='4' id='2' name='new'/>", "<ROW RowState='1' id='1' name='open'/><ROW RowState='8' name='changed'/>",
				"<ROW RowState='2' id='1' name='changed'/>" };
		String[] errors = { ACLManager.INSERT_ERROR, ACLManager.UPDATE_ERROR, ACLManager.DELETE_ERROR };
		for (int i = 0; i < rights.length; i++)
		{
			String error = post(rows[i]);
			assertTrue(rights[i] + ": " + error, error != null && error.startsWith(errors[i]));
			// After the denial, granting the right lets the same packet through. The order
			// matters: row 2 is inserted, row 1 is renamed to changed, and the delete packet then
			// matches that renamed row 1.
			grant("t_acl_do", "acl_user", "user", rights[i]);
			assertNull(rights[i], post(rows[i]));
		}
		BusinessObjectBean bo = new BusinessObjectBean();
		// The end state proves every post ran: row 2 exists and row 1 is gone.
		assertEquals(1, ((sun.jdbc.rowset.MyCachedRowSet) bo.query("sysdb", "select * from t_acl where id=2")).size());
		assertEquals(0, ((sun.jdbc.rowset.MyCachedRowSet) bo.query("sysdb", "select * from t_acl where id=1")).size());
	}

	@Test
	public void aFieldWithoutTheSelectRightIsMarkedAndLeftOut() throws Exception
	{
		// Select is granted on the object, and select and update on the name field; nothing is
		// granted on secret.
		grant("t_acl_fields", "acl_user", "user", "select");
		grant("t_acl_f_name", "acl_user", "user", "select");
		grant("t_acl_f_name", "acl_user", "user", "update");
		Element result = query("acl_user", "t_acl_fields");
		NodeList fields = result.getElementsByTagName("FIELD");
		for (int i = 0; i < fields.getLength(); i++)
		{
			Element field = (Element) fields.item(i);
			boolean open = field.getAttribute("attrname").equals("name");
			// The name field carries neither attribute, while every other field, id included, gets
			// false for both.
			assertEquals(field.getAttribute("attrname"), open ? "" : "false", field.getAttribute("canselect"));
			assertEquals(field.getAttribute("attrname"), open ? "" : "false", field.getAttribute("canupdate"));
		}
		Element row = (Element) result.getElementsByTagName("ROW").item(0);
		assertEquals("open", row.getAttribute("name"));
		// The value of a field that cannot be selected is left out of the row.
		assertFalse(row.hasAttribute("secret"));
	}
}
