/*
 * Static lookups against the system database named by Define.sysDbName. Each method builds SQL,
 * runs it through a new BusinessObjectBean, copies the rows of the returned MyCachedRowSet into
 * DeptObject, UserObject or RoleObject instances collected in a Vector, and returns them as an
 * array. Errors are printed and rethrown to the caller. getSuperByUserID reuses getUserByID for
 * each superior it finds, and ParticipantQuery implementations call these methods to expand
 * participants.
 */
package teldeto.system.participant;

import java.util.Vector;

import teldeto.eip.bs.BusinessObjectBean;
import teldeto.eip.db.SQLConvert;
import teldeto.eip.util.Define;

import sun.jdbc.rowset.MyCachedRowSet;


public class ParticipantManager{
	public ParticipantManager() {
	}

	// Doubles single quotes for use inside a quoted SQL literal; null becomes "null".
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	public static DeptObject[] getDepts(String parentDeptID ) throws Exception {
		
		BusinessObjectBean bo = new BusinessObjectBean();
		Vector data = new Vector();
			
		try {

			// The statement stops after DirectSuperPost so the branch below can finish it. A given
			// parent is compared with =. A null parent uses "is null" to fetch top-level
			// departments, since "= null" matches no row in SQL.
			String sql = "select ORGANID, ORGANNUM, ORGANNAME, ORGANFUNC, PRINCIPAL, DIRECTSUPER, DIRECTSUPERPOST, LAYER, WORKSUMMARY, WORKAIMDESC, HOLDESTSCHOOL, HOLDAGE, ORGANGRADE, MEMO from Sys_Organiz where DirectSuperPost";
			if (parentDeptID != null) {
				sql += "=" + SQLConvert.strToStr(parentDeptID);
			} else {
				sql += " is null";
			}
			String dbName = Define.sysDbName;
			
			MyCachedRowSet rowset = (MyCachedRowSet) bo.query(dbName, sql);
			while(rowset.next()){
				DeptObject deptobj = new DeptObject();
				deptobj.deptID = rowset.getString( "OrganID" );
				deptobj.name = rowset.getString( "OrganName" );
				// parent is read from the same column the query filters on, so every returned row
				// carries the requested parent id.
				deptobj.parent = rowset.getString( "DirectSuperPost" );
				deptobj.level = rowset.getString("layer");
				
				data.add(deptobj);
			}

			// Copying into a presized array keeps the element type. No rows gives a zero-length
			// array, never null.
			DeptObject[] objects = new DeptObject[ data.size() ];
			data.toArray( objects );
			
			return objects;
			
		}catch ( Exception e ) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		}

	}
	
	public static UserObject[] getUsersByDept( String deptID ) throws Exception {

		BusinessObjectBean bo = new BusinessObjectBean();
		Vector data = new Vector();
			
		try {

			// Only users linked directly to this OrganID; getAllUsersByDept also covers
			// sub-departments.
			String sql = "select username, USERID from VIEW_EMPLOYEEUSER where USERID in (select USERID from Sys_OrgizeUse where OrganID ='" + escape(deptID) + "')" ;
			String dbName = Define.sysDbName;
			
			MyCachedRowSet rowset = (MyCachedRowSet) bo.query(dbName, sql);
			while(rowset.next()){
				UserObject userobj = new UserObject();
				userobj.userID = rowset.getString( "USERID" );
				userobj.name = rowset.getString( "USERNAME" );
				
				data.add(userobj);
			}
			
			UserObject[] objects = new UserObject[ data.size() ];
			data.toArray( objects );
			
			return objects;
			
		}catch ( Exception e ) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		}
	}
	
	public static UserObject[] getUsersByRole( String roleID ) throws Exception {
		
		BusinessObjectBean bo = new BusinessObjectBean();
		Vector data = new Vector();
			
		try {

			// Users are selected through their role links in Sys_UseRole, keyed by RoleNum.
			String sql = "select username, USERID from VIEW_EMPLOYEEUSER where USERID in (select USERID from Sys_UseRole where RoleNum ='" + escape(roleID) + "')" ;
			String dbName = Define.sysDbName;
			
			MyCachedRowSet rowset = (MyCachedRowSet) bo.query(dbName, sql);
			while(rowset.next()){
				UserObject userobj = new UserObject();
				userobj.userID = rowset.getString( "USERID" );
				userobj.name = rowset.getString( "USERNAME" );
				
				data.add(userobj);
			}
			
			UserObject[] objects = new UserObject[ data.size() ];
			data.toArray( objects );
			
			return objects;
			
		}catch ( Exception e ) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		}
	}
	
	public static UserObject getUserByID( String userID ) throws Exception {
		
		BusinessObjectBean bo = new BusinessObjectBean();
		UserObject userobj = null;
		
		try {

			String sql = "select username, USERID from VIEW_EMPLOYEEUSER where USERID='" + escape(userID) + "'" ;
			String dbName = Define.sysDbName;
			
			MyCachedRowSet rowset = (MyCachedRowSet) bo.query(dbName, sql);
			// Only the first row is read; with no match the method returns null instead of
			// throwing.
			if(rowset.next()){
				userobj = new UserObject();
				userobj.userID = rowset.getString( "USERID" );
				userobj.name = rowset.getString( "USERNAME" );
			}
			
			return userobj;
			
		}catch ( Exception e ) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		}
	}
	
	public static RoleObject[] getRolesByDept( String deptID ) throws Exception {

		BusinessObjectBean bo = new BusinessObjectBean();
		Vector data = new Vector();
			
		try {

			// Roles are selected through the department-role links in Sys_OrgizRole.
			String sql = "select ROLENUM, ROLENAME from SYS_ROLE where RoleNum in (select RoleNum from Sys_OrgizRole where OrganID ='" + escape(deptID) + "')" ;
			String dbName = Define.sysDbName;
			
			MyCachedRowSet rowset = (MyCachedRowSet) bo.query(dbName, sql);
			while(rowset.next()){
				RoleObject roleobj = new RoleObject();
				roleobj.roleID = rowset.getString( "RoleNum" );
				roleobj.name = rowset.getString( "RoleName" );
				
				data.add(roleobj);
			}
			
			RoleObject[] objects = new RoleObject[ data.size() ];
			data.toArray( objects );
			
			return objects;
			
		}catch ( Exception e ) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		}
	}
	
	public static UserObject[] getAllUsersByDept( String deptID ) throws Exception {
		
		BusinessObjectBean bo = new BusinessObjectBean();
		Vector data = new Vector();
			
		try {
			String dbName = Define.sysDbName;
			// Collects users of the department and every department whose OrganNum starts with
			// this department's OrganNum.
			String sql = "select username, USERID from VIEW_EMPLOYEEUSER where USERID in (select USERID from Sys_OrgizeUse where OrganID ";
			sql += "in (select OrganID from Sys_Organiz where OrganNum like " ;
			// The concatenation operator comes from SQLConvert for the pool's database type, so
			// the pattern is built inside the query. Example: OrganNum "01" gives "01%", which
			// matches "01", "0101" and "0102". An unknown deptID makes the subquery empty, so LIKE
			// matches nothing and an empty array results.
			sql += "(select OrganNum"+new SQLConvert(bo.getDcm().getPool(dbName).databaseType).getStrLinkOperate()+"'%' from Sys_Organiz where OrganID='"+escape(deptID)+"')";
			sql += "))";
			MyCachedRowSet rowset = (MyCachedRowSet) bo.query(dbName, sql);
			while(rowset.next()){
				UserObject userobj = new UserObject();
				userobj.userID = rowset.getString( "USERID" );
				userobj.name = rowset.getString( "USERNAME" );
				
				data.add(userobj);
			}
			
			UserObject[] objects = new UserObject[ data.size() ];
			data.toArray( objects );
			
			return objects;
			
		}catch ( Exception e ) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		}
	}
	
	public static UserObject[] getSuperByUserID( String userID ) throws Exception {

		BusinessObjectBean bo = new BusinessObjectBean();
		UserObject userobj = null;
		Vector data = new Vector();
		String superID=null;
		
		try {
			// Fetches principal and DirectSuper for each department the user belongs to, via the
			// SYS_USER and Sys_OrgizeUse join.
			String sql = "SELECT principal,DirectSuper FROM Sys_Organiz WHERE OrganID IN(";
			sql += "select Sys_OrgizeUse.OrganID from SYS_USER, Sys_OrgizeUse ";
			sql += "WHERE SYS_USER.UserID=Sys_OrgizeUse.UserID AND SYS_USER.UserID='"+ escape(userID)+"'";
			sql += ")";
			String dbName = Define.sysDbName;
			MyCachedRowSet rowset = (MyCachedRowSet) bo.query(dbName, sql);
			while(rowset.next()){
				String principal=rowset.getString("principal");
				String directSuper=rowset.getString("DirectSuper");
				// The user's superior is the department principal, unless the user is that
				// principal, in which case it is the department's DirectSuper. Example: u1 in a
				// department led by p1 gets p1, while p1 gets the DirectSuper value.
				if(userID.equals(principal))
					superID=directSuper;
				else
					superID=principal;
				// One lookup per membership row, so a user in two departments with the same
				// principal gets that principal twice.
				userobj = getUserByID(superID);
				if(userobj!=null){
					// The user themself is never listed as their own superior.
					if (userobj!=null && !userobj.userID.equals(userID))
						data.add(userobj);
				}
				else{
					if (userobj!=null)
						data.add(userobj);
				}

			}
			
			UserObject[] objects = new UserObject[ data.size() ];
			data.toArray( objects );
			
			return objects;
		}catch ( Exception e ) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			throw e;
		}
	}
		
	/**
	 * Prints how many superiors the sample id resolves to.
	 */
	public static void main(String[] args) {
		UserObject[] user;
		try {
			user = ParticipantManager.getSuperByUserID("sampleuser");
			System.out.println(user.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
