/*
 * Round-trips a participant-by-right matrix through ACLManager. Each row holds a participant id,
 * name and type, followed by four right columns that are either "true" or null; the matrix is
 * assigned to a dictionary entry and then read back. The entry is deleted first, so assignACL has
 * to create it along with the rights.
 */
package teldeto.system;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import teldeto.eip.bs.BusinessObjectBean;

/** J9 ACL administration: the participant x right matrix. */
public class ACLManagerTest
{
	/**
	 * Rows are flattened to strings and sorted, so the comparison does not depend on the order
	 * getACL returns them in.
	 */
	static String text(String[][] acl)
	{
		String[] rows = new String[acl.length];
		for (int i = 0; i < acl.length; i++)
			rows[i] = Arrays.toString(acl[i]);
		Arrays.sort(rows);
		return Arrays.toString(rows);
	}

	@Test
	public void assignThenGetGivesTheSameMatrixAndCreatesAMissingEntry() throws Exception
	{
		BusinessObjectBean bo = new BusinessObjectBean();
		bo.executeSQL("sysdb", "delete from SYS_ACL where OBJECT_ID='t_acl_admin'");
		bo.executeSQL("sysdb", "delete from sys_dictionary where OBJECT_ID='t_acl_admin'");
		DictionaryVO vo = new DictionaryVO();
		vo.setObjectID("t_acl_admin");
		vo.setName("ACL admin");
		vo.setType("module");
		vo.setUrl("t_acl_admin.jsp");
		// With no entry and no rights, getACL returns null rather than an empty matrix.
		assertNull(ACLManager.getACL(vo));

		String[][] acl = { { "jdoe", "John Doe", "user", "true", null, "true", null },
				{ "D01", "总部", "dept", "true", "true", "true", "true" } };
		ACLManager.assignACL(vo, acl);
		assertEquals("t_acl_admin.jsp", DictionaryManager.getInstance().getDictionary("t_acl_admin").getUrl());
		assertEquals(text(acl), text(ACLManager.getACL(vo)));

		String[][] fewer = { { "R01", "管理员", "role", null, null, null, "true" } };
		// A second assignment replaces the whole matrix, so rows missing from it are removed.
		ACLManager.assignACL(vo, fewer);
		assertEquals(text(fewer), text(ACLManager.getACL(vo)));
	}
}
