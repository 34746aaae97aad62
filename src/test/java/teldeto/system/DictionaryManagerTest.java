/*
 * Exercises DictionaryManager, the store of sys_dictionary entries that also keeps them cached in
 * memory. Entries are found by id, by url and type, or as a list of one type. Renaming an entry
 * moves its children's PARENT and its SYS_ACL rows to the new id, and deleting it removes both.
 * Each entry's className decides which subclass its XML body is parsed into, and objectToXML
 * writes the body back out. Every test id starts with t_dict, so cleaning by that prefix isolates
 * the tests.
 */
package teldeto.system;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sun.jdbc.rowset.MyCachedRowSet;
import teldeto.eip.bs.BeanObject;
import teldeto.eip.bs.BusinessObjectBean;
import teldeto.eip.db.DataObject;

/** J10 data dictionary. */
public class DictionaryManagerTest
{
	/**
	 * The level is 0 for a top entry and 1 for an entry with a parent. The url is the id plus
	 * ".url", which the lookups below rely on.
	 */
	static DictionaryVO entry(String id, String parent, String type, String className, String body)
	{
		DictionaryVO vo = new DictionaryVO();
		vo.setObjectID(id);
		vo.setName(id + " name");
		vo.setParent(parent);
		vo.setLevel(parent == null ? 0 : 1);
		vo.setType(type);
		vo.setUrl(id + ".url");
		vo.setClassName(className);
		vo.setBody(body);
		return vo;
	}

	static int count(String sql) throws Exception
	{
		// The number of rows that the query returns.
		return ((MyCachedRowSet) new BusinessObjectBean().query("sysdb", sql)).size();
	}

	@Before
	public void clean() throws Exception
	{
		// Rights go first, then the entries, so no SYS_ACL row is left pointing at a deleted
		// entry.
		BusinessObjectBean bo = new BusinessObjectBean();
		bo.executeSQL("sysdb", "delete from SYS_ACL where OBJECT_ID like 't_dict%'");
		bo.executeSQL("sysdb", "delete from sys_dictionary where OBJECT_ID like 't_dict%'");
	}

	@Test
	public void insertedEntriesAreFoundByIdAndByUrlParentAndTypeFromTheCache() throws Exception
	{
		DictionaryManager manager = DictionaryManager.getInstance();
		manager.insert(entry("t_dict_a", null, "t_dict_type", null, null));
		manager.insert(entry("t_dict_b", "t_dict_a", "t_dict_type", null, null));
		Dictionary byID = manager.getDictionary("t_dict_b");
		assertEquals("t_dict_b name", byID.getName());
		assertEquals(1, byID.getLevel());

		// A lookup by url and type; the other criteria stay null.
		Dictionary byString = manager.getDictionary(null, "t_dict_a.url", null, "t_dict_type");
		assertEquals("t_dict_a", byString.getID());
		new BusinessObjectBean().executeSQL("sysdb", "update sys_dictionary set NAME='changed' where OBJECT_ID='t_dict_a'");
		// The row was changed directly in the database, yet the same object comes back, so this
		// lookup is served from the cache.
		assertSame(byString, manager.getDictionary(null, "t_dict_a.url", null, "t_dict_type"));
		assertNull(manager.getDictionary(null, "t_dict_none.url", null, "t_dict_type"));

		Vector all = manager.getDictionarysByType("t_dict_type");
		assertEquals(2, all.size());
		// t_dict_b comes second in the list.
		assertEquals("t_dict_b", ((Dictionary) all.get(1)).getID());
	}

	@Test
	public void aRenamedEntryTakesItsChildrenAndRightsAlongAndDeleteRemovesThemAll() throws Exception
	{
		DictionaryManager manager = DictionaryManager.getInstance();
		manager.insert(entry("t_dict_old", null, "module", null, null));
		manager.insert(entry("t_dict_child", "t_dict_old", "module", null, null));
		BusinessObjectBean bo = new BusinessObjectBean();
		// Rights on both the parent and the child, so the rename and the delete can be seen to
		// carry them along.
		bo.executeSQL("sysdb", "insert into SYS_ACL (PK_ID,PARTICIPANT_ID,PARTICIPANT_TYPE,OBJECT_ID,PURVIEWNUM) values ('t_dict_1','jdoe','user','t_dict_old','select'),('t_dict_2','jdoe','user','t_dict_child','select')");
		assertNotNull(manager.getDictionary("t_dict_old"));
		assertEquals("t_dict_old", manager.getDictionary("t_dict_child").getParent());

		// Updating with a different id renames the entry. The old id disappears, and the child's
		// PARENT and the rights move to t_dict_new, which the cached child also reflects.
		manager.update("t_dict_old", entry("t_dict_new", null, "module", null, null));
		assertNull(manager.getDictionary("t_dict_old"));
		assertEquals("t_dict_new.url", manager.getDictionary("t_dict_new").getUrl());
		assertEquals(1, count("select * from sys_dictionary where PARENT='t_dict_new'"));
		assertEquals(1, count("select * from SYS_ACL where OBJECT_ID='t_dict_new'"));
		assertEquals("t_dict_new", manager.getDictionary("t_dict_child").getParent());

		// Deleting the parent also removes the child and the rights of both.
		manager.delete("t_dict_new");
		assertEquals(0, count("select * from sys_dictionary where OBJECT_ID like 't_dict%'"));
		assertEquals(0, count("select * from SYS_ACL where OBJECT_ID like 't_dict%'"));
		assertNull(manager.getDictionary("t_dict_child"));
	}

	@Test
	public void updateOfAMissingEntryInsertsIt() throws Exception
	{
		// There is no row for t_dict_x, so the update inserts one.
		DictionaryManager.getInstance().update("t_dict_x", entry("t_dict_x", null, "module", null, null));
		assertEquals(1, count("select * from sys_dictionary where OBJECT_ID='t_dict_x'"));
	}

	@Test
	public void bodiesParseIntoTheirClassesAndWriteBackTheSame() throws Exception
	{
		DictionaryManager manager = DictionaryManager.getInstance();
		// className picks the class the body is parsed into, and getDictionary returns an instance
		// of that class.
		manager.insert(entry("t_dict_module", null, "module", "teldeto.system.ModuleObject",
				"<module><system>oa</system><moduletype>menu</moduletype></module>"));
		manager.insert(entry("t_dict_bean", null, "bean", "teldeto.eip.bs.BeanObject",
				"<bean><className>demo.Simple</className><ejbName>SimpleEJB</ejbName></bean>"));
		manager.insert(entry("t_dict_dao", null, "dao", "teldeto.eip.db.DataObject",
				"<dao><dbName>sysdb</dbName><tableName>t</tableName><sql>select * from t</sql>"
				+ "<details><dao><dbName>kbtoa</dbName><tableName>d</tableName><sql>select * from d</sql></dao></details></dao>"));

		ModuleObject module = (ModuleObject) manager.getDictionary("t_dict_module");
		assertEquals("oa", module.getSystem());
		Dictionary plain = new Dictionary();
		// A plain Dictionary reads a properties block, addressed by property name and attribute.
		plain.parseXML("<item><properties><property name='color' value='red'/></properties></item>");
		assertEquals("red", plain.getProperty("color", "value"));
		assertEquals("menu", module.getModuleType());
		BeanObject bean = (BeanObject) manager.getDictionary("t_dict_bean");
		assertEquals("demo.Simple", bean.beanName);
		assertEquals("SimpleEJB", bean.ejbName);
		DataObject dao = (DataObject) manager.getDictionary("t_dict_dao");
		assertEquals("select * from t", dao.sql);
		assertEquals("d", dao.getDetail(0).tableName);
		// An index past the last detail gives null.
		assertNull(dao.getDetail(1));

		ModuleObject module2 = new ModuleObject();
		// Each body written by objectToXML parses back into the same values.
		module2.parseXML(module.objectToXML());
		assertEquals("menu", module2.getModuleType());
		BeanObject bean2 = new BeanObject();
		bean2.parseXML(bean.objectToXML());
		assertEquals("SimpleEJB", bean2.ejbName);
		DataObject dao2 = new DataObject();
		dao2.parseXML(dao.objectToXML());
		assertEquals("sysdb", dao2.dbName);
		assertEquals("t", dao2.tableName);
	}
}
