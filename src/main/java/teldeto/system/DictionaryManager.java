/*
 * Serves data-dictionary entries from the sys_dictionary table through a process-wide singleton
 * and two static caches: one keyed by object ID, the other by the string an entry builds with
 * getString. Single-entry lookups check a cache first; on a miss they query, create the class
 * named in the row's CLASSNAME (Dictionary by default), parse it and store it in both caches.
 * insert, update and delete each write on one pooled connection and commit once, and update and
 * delete evict the affected entry and its cached children only after the commit. Because the
 * constructor is private, getInstance is the only way in, and its first call creates both caches.
 */
package teldeto.system;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import teldeto.eip.bs.BusinessObjectBean;
import teldeto.eip.db.ConnectionManager;
import teldeto.eip.db.DataAccessObject;
import teldeto.eip.db.SQLConvert;
import teldeto.eip.util.Define;
import teldeto.util.Util;

import sun.jdbc.rowset.MyCachedRowSet;

/**
 * 数据字典项的管理类-DictionaryManager。此类定义为单例，管理字典项的查询、
 * 修改、删除操作。其中在getDictionary()方法中，规定如果缓存中存在某项，则直接读取内存，而不是数据库。
 */
public class DictionaryManager {
    private static DictionaryManager instance;

    private static Hashtable objectsByStr; //根据字符串来定位数据字典的Hashtable.

    private static Hashtable objectsByID; //根据ID号来定位数据字典的Hashtable.	

    private Date startTime = new Date(); // The date the cache was started

    /**
     * 得到本类的单例对象，首次调用时创建缓存。
     */
    public static synchronized DictionaryManager getInstance()
        throws Exception {
        // The method is synchronized, so concurrent first calls create only one instance and one
        // pair of caches.
        if (instance == null) {
            instance = new DictionaryManager();
            objectsByStr = new Hashtable();
            objectsByID = new Hashtable();
        }
        return instance;
    }

    /**
     * The cache constructor is private to ensure the singleton status of the
     * class.
     */
    private DictionaryManager() {
    }

    /**
     * 查询数据字典某一项的方法。
     * 
     * @param objectID 字典ID号；url 链接的url；parent 父项；type 字典类型。
     * @return Dictionary对象
     */
    public Dictionary getDictionary(String objectID, String url,
        String parent, String type) throws Exception {
        if (!checkRegister()) {
            return null;
        }

        // A non-null objectID takes priority: the lookup goes to the by-ID method and url, parent
        // and type are ignored.
        if (objectID != null) {
            return getDictionary(objectID);
        }

        // The lookup key comes from the arguments, and it finds a cached entry only if it equals
        // the getString() value that entry was stored under.
        String key = Dictionary.getString(objectID, url, parent, type);

        if (key == null) {
            return null;
        }

        Dictionary obj_Dict = (Dictionary) objectsByStr.get(key);

        if (obj_Dict != null) {
            return obj_Dict;
        }

        BusinessObjectBean bo = new BusinessObjectBean();
        String db = Define.sysDbName;
        String sql = "select OBJECT_ID, NAME, DESCRIPTION, PARENT, \"level\", TYPE, CLASSNAME, BODY, URL, AC_LEVEL ";
        sql += " from sys_dictionary where";
        // url and type are always in the filter, and parent only when it is non-null. For example,
        // url u, parent null and type dao give "url=u and type=dao", with the values passed
        // through strToStr.
        sql += " url=" + SQLConvert.strToStr(url) + " and ";

        if (parent != null) {
            sql += " parent=" + SQLConvert.strToStr(parent) + " and ";
        }

        sql += " type=" + SQLConvert.strToStr(type);

        MyCachedRowSet rowset = (MyCachedRowSet) bo.query(db, sql);
		
		// The pool's database type chooses the SQLConvert used to read BODY.
		String dbtype = (ConnectionManager.getInstance().getPool(db)).databaseType;
		SQLConvert sc = new SQLConvert(dbtype);
        // Only the first matching row is used; with no row, obj_Dict stays null and nothing is
        // cached.
        if (rowset.next()) {
        	String className = rowset.getString("classname");
			if(className == null)
				className = "teldeto.system.Dictionary";
            // CLASSNAME lets a row produce a subclass such as ModuleObject; the named class must
            // extend Dictionary, or this cast throws.
            obj_Dict = (Dictionary)Util.createClass(className);
            obj_Dict.parse(rowset,sc);
            objectsByStr.put(obj_Dict.getString(), obj_Dict);
            objectsByID.put(obj_Dict.getObjectID(), obj_Dict);
        }

        return obj_Dict;
    }

    public void removeDictionary(String objectID) {
        // Removes the entry from both caches; an ID that is not in the ID cache is ignored.
        Dictionary dict = (Dictionary) objectsByID.get(objectID);

        if (dict != null) {
            objectsByID.remove(objectID);
            objectsByStr.remove(dict.getString());
        }
    }

    private void removeChildren(String parentID) {
        // The values are copied to an array so removals don't disturb the walk. Only direct
        // children of parentID are evicted, so grandchildren stay cached.
        Object[] dicts = objectsByID.values().toArray();
        for (int i = 0; i < dicts.length; i++) {
            if (parentID.equals(((Dictionary) dicts[i]).getParent())) {
                removeDictionary(((Dictionary) dicts[i]).getID());
            }
        }
    }

    public Dictionary getDictionary(String objectID) throws Exception {
        if (!checkRegister()) {
            return null;
        }

        // A cache hit returns the stored object itself, and every caller shares it.
        Dictionary obj_Dict = (Dictionary) objectsByID.get(objectID);
        if (obj_Dict != null) {
            return obj_Dict;
        }

        BusinessObjectBean bo = new BusinessObjectBean();
        String db = Define.sysDbName;
        String sql = "select OBJECT_ID, NAME, DESCRIPTION, PARENT, \"level\", TYPE, CLASSNAME, BODY, URL, AC_LEVEL ";
        sql += " from sys_dictionary where";
        sql += " OBJECT_ID=" + SQLConvert.strToStr(objectID);
        MyCachedRowSet rowset = (MyCachedRowSet) bo.query(db, sql);
	
		String dbtype = (ConnectionManager.getInstance().getPool(db)).databaseType;
		SQLConvert sc = new SQLConvert(dbtype);
        // An unknown ID returns null and caches nothing, so each later lookup for it queries the
        // database again.
        if (rowset.next()) {
			String className = rowset.getString("classname");
			if(className == null)
				className = "teldeto.system.Dictionary";
			obj_Dict = (Dictionary)Util.createClass(className);			
            obj_Dict.parse(rowset,sc);
            objectsByStr.put(obj_Dict.getString(), obj_Dict);
            objectsByID.put(obj_Dict.getID(), obj_Dict);
        }
        return obj_Dict;
    }
   /**
     * 按照字典的类型，找到该类型的所有字典项
     * 
     * @param type 字典类型
     * @return Dictionary对象的Vector
     */
    public Vector getDictionarysByType(String type) throws Exception {
    	// Always queries the database and never reads or fills the caches, so each call returns
    	// new objects ordered by OBJECT_ID; when nothing matches, the Vector is empty.
    	BusinessObjectBean bo = new BusinessObjectBean();
    	String db = Define.sysDbName;
    	String sql = "select OBJECT_ID, NAME, DESCRIPTION, PARENT, \"level\", TYPE, CLASSNAME, BODY, URL, AC_LEVEL from sys_dictionary where";
    	sql += " type=" + SQLConvert.strToStr(type);
    	sql += " order by OBJECT_ID";
    	MyCachedRowSet rowset = (MyCachedRowSet) bo.query(db, sql);
    	
    	Vector obj_Dicts = new Vector();
    	Dictionary obj_Dict = null;
		String dbtype = (ConnectionManager.getInstance().getPool(db)).databaseType;
		SQLConvert sc = new SQLConvert(dbtype);
    	while (rowset.next()) {
			String className = rowset.getString("classname");
			if(className == null)
				className = "teldeto.system.Dictionary";
			obj_Dict = (Dictionary)Util.createClass(className);
    		obj_Dict.parse(rowset,sc);
    		obj_Dicts.add(obj_Dict);
    	}
		return obj_Dicts;
    }
    
    /**
     * 数据字典中增加一项
     * 
     * @param dict 待添加的字典对象
     */
    public void insert(DictionaryVO dict) throws Exception {
        String dbname = Define.sysDbName;
        ConnectionManager dcm = null;
        DataAccessObject dao = null;
        Connection conn = null;
        ResultSet rs = null;
        // The insert and the body rewrite share one commit. On failure the connection is rolled
        // back, and the catch passes the exception to Error.reportException instead of rethrowing
        // it.
        try {
            dcm = ConnectionManager.getInstance();
           	String dbtype = (dcm.getPool(dbname)).databaseType;
			SQLConvert sc = new SQLConvert(dbtype);
			
            conn = dcm.getConnection(dbname);
            
            // The order here fixes the parameter indexes below, with BODY last at index 10, so
            // every setX index must follow this array.
            String[] fields = {"OBJECT_ID","NAME","DESCRIPTION","PARENT","\"level\"","TYPE","CLASSNAME","URL","AC_LEVEL","BODY"};
	        String execSQL = SQLConvert.getInsertSQL("sys_dictionary",fields);

            dao = new DataAccessObject(conn);
            dao.sqlConvert = sc;
            dao.setAutoCommit(false);

            dao.prepareStatement(execSQL);
            dao.setString(1, dict.objectID);
            dao.setString(2, dict.name);
            dao.setString(3,dict.description);
            dao.setString(4,dict.parent);
            dao.setInt(5,dict.level);
            dao.setString(6,dict.type);
            dao.setString(7,dict.className);
            dao.setString(8,dict.url);
            dao.setString(9,dict.ac_Level);
            dao.setClobString(10,dict.body);
            dao.executeUpdate();
            
            // Once the row exists, a non-null body is written again through updateClob, keyed by
            // the new OBJECT_ID.
            if(dict.body!=null)
            sc.updateClob(conn,"sys_dictionary","where OBJECT_ID="+SQLConvert.strToStr(dict.objectID),"body",dict.body);

            // insert leaves both caches untouched; the new entry is loaded on its first lookup.
            conn.commit();

        } catch (Exception e) {
            if (conn != null)
                conn.rollback();
            teldeto.util.Error.reportException(e);
        } finally {
            if (rs != null) {
                rs.close();
                rs = null;
            }

            if (dao != null) {
                dao.close();
            }

            if ((dcm != null) && (conn != null)) {
                dcm.freeConnection(dbname, conn);
            }
        }
    }

    /**
     * 更新数据字典的一项。如果oldID与dict.getObjectID()不同时，
     * 同时更新其子项的parent和ACL中的object_id，并从缓存中移除原项。
     * 若原项不存在，则增加此项。
     * 
     * @param oldID 原字典的ID号；dict 需要更新的字典对象。
     */
    public void update(String oldID, DictionaryVO dict) throws Exception {
        String dbname = Define.sysDbName;
        // This query only tests whether oldID exists; the row is closed as soon as it is found.
        String sql = "select OBJECT_ID,NAME,DESCRIPTION,PARENT,\"level\" as level1,TYPE,CLASSNAME,URL,AC_LEVEL,BODY from sys_dictionary where OBJECT_ID=";
        sql += SQLConvert.strToStr(oldID);
        ConnectionManager dcm = null;
        DataAccessObject dao = null;
        Connection conn = null;
	    ResultSet rs = null;
        try {
	        dcm = ConnectionManager.getInstance();
            String dbtype = (dcm.getPool(dbname)).databaseType;
			SQLConvert sc = new SQLConvert(dbtype);
			
            conn = dcm.getConnection(dbname);
            dao = new DataAccessObject(conn);
			dao.sqlConvert = sc;
			
            dao.setAutoCommit(false);
            dao.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
	        rs = dao.executeQuery();
	        // If oldID exists, its row is rewritten with all ten fields, possibly under a new
	        // OBJECT_ID; otherwise dict is inserted instead.
	        if (rs.next()) {
				rs.close();
        		rs = null;
        		// The query's statement is closed, and a new DataAccessObject on the same
        		// connection runs the writes that the commit below completes.
        		dao.close();

				String[] fields = {"OBJECT_ID","NAME","DESCRIPTION","PARENT","\"level\"","TYPE","CLASSNAME","URL","AC_LEVEL","BODY"};
	        	String execSQL = SQLConvert.getUpdateSQL("sys_dictionary",fields);

				execSQL += " where OBJECT_ID=" + SQLConvert.strToStr(oldID);

				dao = new DataAccessObject(conn);
				dao.sqlConvert = sc;
	        
				dao.prepareStatement(execSQL);
				dao.setString(1, dict.objectID);
				dao.setString(2, dict.name);
				dao.setString(3,dict.description);
				dao.setString(4,dict.parent);
				dao.setInt(5,dict.level);
				dao.setString(6,dict.type);
				dao.setString(7,dict.className);
				dao.setString(8,dict.url);
				dao.setString(9,dict.ac_Level);
				dao.setClobString(10,dict.body);
				dao.executeUpdate();
				
				// Unlike insert, the body is rewritten even when it is null, keyed by the new ID
				// because the row now carries it.
				sc.updateClob(conn,"sys_dictionary","where OBJECT_ID="+SQLConvert.strToStr(dict.objectID),"body",dict.body);
				
				// When the ID changes, child rows and SYS_ACL rows that point at oldID are moved
				// to the new ID before the commit. For example, renaming A to B turns PARENT=A
				// into PARENT=B.
				if (!oldID.equals(dict.getObjectID())) {
					String sql_updateParent = "update sys_dictionary set PARENT=" + SQLConvert.strToStr(dict.getObjectID()) + " where PARENT =";
					sql_updateParent += SQLConvert.strToStr(oldID);
		
					String sql_updateACL = "update SYS_ACL set object_id=" + SQLConvert.strToStr(dict.getObjectID()) + " where object_id =";
					sql_updateACL += SQLConvert.strToStr(oldID);
		
					dao.executeUpdate(sql_updateParent);
					dao.executeUpdate(sql_updateACL);
				}
				conn.commit();
          
				// The old entry and its cached children are evicted only after the commit, so the
				// next lookup reloads the updated rows.
				removeDictionary(oldID);
				removeChildren(oldID);
			}else{
				// insert takes, commits and frees its own pooled connection, while this method
				// keeps conn until its finally block.
				insert(dict);
			}		

        } catch (Exception e) {
            // A failure before the commit also undoes the parent and ACL rewrites.
            if (conn != null)
                conn.rollback();
            teldeto.util.Error.reportException(e);
        } finally {	
	            if (rs != null) {
	                rs.close();
	                rs = null;
            	}

            if (dao != null) {
                dao.close();
            }

            if ((dcm != null) && (conn != null)) {
                dcm.freeConnection(dbname, conn);
            }
	    }
    }

    /**
     * 删除字典(还包括了删除此字典项及其子项相关的ACL权限）。
     * 
     * @param ID 字典ID
     */
    public void delete(String ID) throws Exception {
        String dbname = Define.sysDbName;
        // Both statements match the entry and its direct children only (OBJECT_ID=ID or
        // PARENT=ID), so grandchildren and their ACL rows remain.
        String sql_deleteACL = "delete from SYS_ACL where object_id in";
        sql_deleteACL += "(select OBJECT_ID from sys_dictionary where OBJECT_ID=";
        sql_deleteACL += SQLConvert.strToStr(ID);
        sql_deleteACL += " OR PARENT=";
        sql_deleteACL += SQLConvert.strToStr(ID);
        sql_deleteACL += ")";

        String sql = "delete from sys_dictionary where OBJECT_ID=";
        sql += SQLConvert.strToStr(ID);
        sql += " OR PARENT=";
        sql += SQLConvert.strToStr(ID);

        ConnectionManager dcm = null;
        DataAccessObject dao = null;
        Connection conn = null;

        try {
            dcm = ConnectionManager.getInstance();
			String dbtype = (dcm.getPool(dbname)).databaseType;
            conn = dcm.getConnection(dbname);

			SQLConvert sc = new SQLConvert(dbtype);

            dao = new DataAccessObject(conn);
			dao.sqlConvert = sc;
            dao.setAutoCommit(false);

            // The ACL rows go first because their subquery reads IDs from sys_dictionary, and the
            // next statement deletes those rows.
            dao.executeUpdate(sql_deleteACL);
            dao.executeUpdate(sql);

            conn.commit();
            // ID and its cached children, removed from the table, are evicted from the cache.
            removeDictionary(ID);
            removeChildren(ID);

        } catch (Exception e) {
            if (conn != null)
                conn.rollback();
            teldeto.util.Error.reportException(e);
        } finally {
            if (dao != null) {
                dao.close();
            }

            if ((dcm != null) && (conn != null)) {
                dcm.freeConnection(dbname, conn);
            }
        }
    }

    /**
     * Gets the date the cache was initialized, not when the cache was last reset.
     * 
     * @返回类实例化的时间
     */
    private Date getStartTime() {
        return startTime;
    }

    /**
     * 检验系统管理员是否完成了数据字典的注册。
     */
    private boolean checkRegister() {
		// Always returns true, so every lookup passes this check.
		return true;
    }

    
    public static void main(String[] args) throws Exception{
		// Sends a sample entry through update; if no row with that ID exists, update inserts it
		// instead.
		Dictionary dict = new Dictionary();
		dict.objectID = "workflowdefine1";
		dict.name="workflowdefine1";
		dict.body="11111111";	
		dict.type = "dao";
		DictionaryManager.getInstance().update("workflowdefine1",dict);
	}
}
