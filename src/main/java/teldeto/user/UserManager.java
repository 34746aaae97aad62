/*
 * Logs users in by matching id and password in SYS_USER, then registering them with the
 * RingManager singleton. That singleton may cap the number of online users. Logout clears the
 * ring's status and unregisters the user. Failures surface as Exception carrying one of the
 * message constants below.
 */
package teldeto.user;

import teldeto.eip.bs.BusinessObjectBean;
import teldeto.eip.db.SQLConvert;
import teldeto.eip.util.Define;
import teldeto.user.ring.Ring;
import teldeto.user.ring.RingManager;

import sun.jdbc.rowset.MyCachedRowSet;

public class UserManager {

	/**
	 * Thrown when no SYS_USER row matches both id and password.
	 */
	static public final String ERROR_USERIDORPASSWORDERROR = "用户名或密码错误!";

	/**
	 * Thrown when the online limit is on and the ring is already full.
	 */
	static public final String ERROR_TOOMANYONLINES = "在线用户数量过多!";

	public static boolean Login(String name, String password) throws Exception {

		boolean result = false;

		if (!checkInDatabase(new User(name, password))) {
			throw new Exception(ERROR_USERIDORPASSWORDERROR);
		}

		// Both branches register the user. The limit only adds the full check before registration.
		if (RingManager.getInstance().isLimited()) {

			if (RingManager.getInstance().isFull()) {
				throw new Exception(ERROR_TOOMANYONLINES);
			}
			// A new User is registered, not the one that passed the database check.
			RingManager.getInstance().registerIn(new User(name,password));
			result = true;
		}

		else if (!RingManager.getInstance().isLimited()) {
			RingManager.getInstance().registerIn(new User(name,password));
			result = true;
		}

		return result;
	}
	
	/**
	 * Same steps as the name and password overload, but registers the caller's own User object.
	 */
	public static boolean Login(User user) throws Exception {

		boolean result = false;

		if (!checkInDatabase(user)) {
			throw new Exception(ERROR_USERIDORPASSWORDERROR);
		}

		if (RingManager.getInstance().isLimited()) {

			if (RingManager.getInstance().isFull()) {
				throw new Exception(ERROR_TOOMANYONLINES);
			}
			RingManager.getInstance().registerIn(user);
			result = true;
		}

		else if (!RingManager.getInstance().isLimited()) {
			RingManager.getInstance().registerIn(user);
			result = true;
		}

		return result;
	}

	public static boolean LoginByAdmin(String name, String password)
			throws Exception {
		// Only the name SYSTEM, in any case, may log in here. Other names return false without a
		// database query, and a null name throws.
		if (!name.toUpperCase().equals("SYSTEM")) {
			return false;
		}
		return Login(name, password);
	}

	public static boolean Logout(User user) {

		// Requires a ring on the user; a null ring throws before registerOut runs. The status is
		// cleared before unregistering.
		user.getRing().setStatus(false);

		RingManager.getInstance().registerOut(user);

		return true;
	}

	private static boolean checkInDatabase(User user) throws Exception {
		boolean dbResult = false;
		String sql = "SELECT USERID FROM SYS_USER WHERE USERID="
				+ SQLConvert.strToStr(user.getUsername());
		// A row exists only when both id and password match, so one query checks both.
		sql += " and PASSWORD=" + SQLConvert.strToStr(user.getPassword());
		try {
			String dbname = Define.sysDbName;
			BusinessObjectBean bo = new BusinessObjectBean();
			MyCachedRowSet rs = (MyCachedRowSet) bo.query(dbname, sql);
			if (rs.next()) {
				dbResult = true;
			} else {
				if (dbResult == true) {
					return dbResult;
				}
				// Marks the user as not confirmed before reporting failure.
				user.setCheckedInDatabase(false);
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return dbResult;
	}

	public static String getStrRing(User user) {
		return user.getRing().getRingStr();
	}

	public static String getStrRing(String userID) {
		// Only users currently registered in the RingManager are found; otherwise null.
		User user = RingManager.getInstance().getUserByUserID(userID);
		if (user != null) {
			return user.getRing().getRingStr();
		}
		return null;
	}

	public Ring getRing(User user) {
		return user.getRing();
	}

	public static User getUser(String userID) throws Exception {
		User user = null;
		// Reads the stored password for the id; with no matching row the method returns null.
		String sql = "SELECT PASSWORD FROM SYS_USER WHERE USERID="
				+ SQLConvert.strToStr(userID);
		try {
			String dbname = Define.sysDbName;
			BusinessObjectBean bo = new BusinessObjectBean();
			MyCachedRowSet rs = (MyCachedRowSet) bo.query(dbname, sql);
			if (rs.next()) {
				String password = rs.getString("PASSWORD");
				user = new User(userID, password);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return user;
	}

	/**
	 * Logs in a sample user and prints the result and the ring string.
	 */
	public static void main(String[] arg) {
		String username = "system";
		String password = "1";

		User user = new User(username, password);
		try {
			boolean result = UserManager.Login(user);
			System.out.println(result);
			System.out.println(UserManager.getStrRing(user));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
