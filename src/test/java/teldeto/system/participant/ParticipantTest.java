/*
 * Checks the ParticipantManager lookups over a small organisation tree and the expansion of a
 * Participant into users. The fixture has dept P_D1 with sub-dept P_D2, a principal for each, a
 * staff member in P_D2, and a role held both by that user and by P_D2. A user's superior comes
 * from the dept principals and DIRECTSUPER links. User lists are sorted by id before comparison,
 * so their order does not matter.
 */
package teldeto.system.participant;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import teldeto.eip.bs.BusinessObjectBean;

/** J13 organisation: a dept P_D1 with sub-dept P_D2, their principals, a role. */
public class ParticipantTest
{
	@BeforeClass
	public static void createTree() throws Exception
	{
		// p_boss is the principal of P_D1. P_D2 has p_lead as principal and p_boss as DIRECTSUPER.
		// p_staff has role P_R, and P_R is also linked to P_D2.
		String[] statements = { "delete from SYS_USER where USERID like 'p_%'", "delete from sys_organiz where ORGANID like 'P_D%'",
				"delete from Sys_OrgizeUse where USERID like 'p_%'", "delete from Sys_UseRole where USERID like 'p_%'",
				"delete from Sys_OrgizRole where ORGANID like 'P_D%'", "delete from SYS_ROLE where ROLENUM='P_R'",
				"insert into SYS_USER values ('p_boss','Boss','1'),('p_lead','Lead','1'),('p_staff','Staff','1')",
				"insert into sys_organiz (ORGANID,ORGANNUM,ORGANNAME,PRINCIPAL,DIRECTSUPER,DIRECTSUPERPOST,LAYER) values "
						+ "('P_D1','88','Plant','p_boss',null,null,1),('P_D2','8801','Line','p_lead','p_boss','P_D1',2)",
				"insert into Sys_OrgizeUse values ('p_boss','P_D1'),('p_lead','P_D2'),('p_staff','P_D2')",
				"insert into SYS_ROLE values ('P_R','Operator')", "insert into Sys_UseRole values ('p_staff','P_R')",
				"insert into Sys_OrgizRole values ('P_D2','P_R')" };
		BusinessObjectBean bo = new BusinessObjectBean();
		for (int i = 0; i < statements.length; i++)
			bo.executeSQL("sysdb", statements[i]);
	}

	static String ids(UserObject[] users)
	{
		String[] ids = new String[users.length];
		for (int i = 0; i < users.length; i++)
			ids[i] = users[i].userID;
		Arrays.sort(ids);
		return Arrays.toString(ids);
	}

	@Test
	public void theLookupsFollowTheTree() throws Exception
	{
		DeptObject[] subDepts = ParticipantManager.getDepts("P_D1");
		assertEquals(1, subDepts.length);
		assertEquals("P_D2", subDepts[0].deptID);
		assertEquals("Line", subDepts[0].name);
		assertEquals("P_D1", subDepts[0].parent);
		// The level comes back as text.
		assertEquals("2", subDepts[0].level);
		String tops = "";
		// A null parent lists the top-level depts. Other top depts may exist in the database, so
		// only containment is checked.
		DeptObject[] topDepts = ParticipantManager.getDepts(null);
		for (int i = 0; i < topDepts.length; i++)
			tops += topDepts[i].deptID + " ";
		assertTrue(tops, tops.contains("P_D1 ") && !tops.contains("P_D2"));

		assertEquals("[p_lead, p_staff]", ids(ParticipantManager.getUsersByDept("P_D2")));
		// getUsersByDept returns only direct members, while getAllUsersByDept also descends into
		// sub-depts: P_D1 has p_boss itself plus the two members of P_D2.
		assertEquals("[p_boss, p_lead, p_staff]", ids(ParticipantManager.getAllUsersByDept("P_D1")));
		assertEquals("[p_staff]", ids(ParticipantManager.getUsersByRole("P_R")));
		assertEquals("Staff", ParticipantManager.getUserByID("p_staff").name);
		assertNull(ParticipantManager.getUserByID("p_none"));
		RoleObject[] roles = ParticipantManager.getRolesByDept("P_D2");
		assertEquals("P_R", roles[0].roleID);
		assertEquals("Operator", roles[0].name);
	}

	@Test
	public void theSuperOfAPrincipalIsTheDirectSuperOfItsDeptAndOfAnyOtherUserItsPrincipal() throws Exception
	{
		// p_lead is the principal of P_D2, so its superior is that dept's DIRECTSUPER, p_boss.
		// p_staff is not a principal, so its superior is the principal of its dept, p_lead. p_boss
		// heads a dept with no DIRECTSUPER, so it gets an empty array.
		assertEquals("[p_boss]", ids(ParticipantManager.getSuperByUserID("p_lead")));
		assertEquals("[p_lead]", ids(ParticipantManager.getSuperByUserID("p_staff")));
		assertEquals("[]", ids(ParticipantManager.getSuperByUserID("p_boss")));
	}

	@Test
	public void participantsExpandToTheirUsers() throws Exception
	{
		// A dept expands through its sub-depts, a role expands to its users and a user expands to
		// itself.
		assertEquals("[p_boss, p_lead, p_staff]", ids(new Participant("P_D1", "dept").getUserList(null)));
		assertEquals("[p_staff]", ids(new Participant("P_R", "role").getUserList(null)));
		assertEquals("[p_lead]", ids(new Participant("p_lead", "user").getUserList(null)));
		// A "super" participant ignores its own id and resolves against the user passed in.
		assertEquals("[p_boss]", ids(new Participant("x", "super").getUserList("p_lead")));
		// The names are joined with commas, and a null array gives the empty string.
		assertEquals("Plant,Operator", Participant.toString(new Participant[] { new Participant("P_D1", "Plant", "dept"),
				new Participant("P_R", "Operator", "role") }));
		assertEquals("", Participant.toString(null));
	}
}
