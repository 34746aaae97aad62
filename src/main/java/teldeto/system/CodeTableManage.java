/*
 * Loads every table whose name starts with CT_ from the system database and passes each non-empty
 * one's rows to a new CodeTable. The constructor runs the whole load: table names are collected
 * first, and then each table is queried in turn through the shared rowset field, which holds the
 * result of the most recent query.
 */
package teldeto.system;

import java.util.Vector;

import teldeto.eip.bs.BusinessObjectBean;
import teldeto.eip.util.Define;

import sun.jdbc.rowset.MyCachedRowSet;

/**
 * @程序管理代码表插件的类
 */
public class CodeTableManage {
	private String db;
	private BusinessObjectBean bo = null;
	private MyCachedRowSet rowset = null;
	
	/**
	 * @构造初始化 
	 */
	public CodeTableManage() {
		// Any exception from setup or loading is dropped here, so construction returns normally
		// even when no table was loaded.
		try {
			db = Define.sysDbName;
			bo = new BusinessObjectBean();
			InitAllCodeTable();
		} catch(Exception e) {}
	}
	/**
	 * @注册代码表到缓存中
	 */
	public void InitAllCodeTable() throws Exception {
		try {
			// The name list is fully read before SetCodeTables runs, so the later queries can
			// reuse the rowset field without cutting the list short.
			Vector vector = getCodeTableVector();
			if (vector == null)
				return;
			for (int i=0;i<vector.size();i++) {
				SetCodeTables((String)vector.get(i));	
			}
		} catch(Exception e) {}
	}
	/**
	 * @生成代码表对象并放到缓存中
	 * @param ct_table：代码表名称
	 */
	public void SetCodeTables(String ct_table) throws Exception {
		try {
			CodeTable codeTable = new CodeTable();
			if (ct_table == null)
				return;
			String sql = "select * from "+ct_table;
			rowset = (MyCachedRowSet)bo.query(db, sql);
			if (rowset == null)
				return;
			// An empty table yields no CodeTable, and the object created above is left unused.
			if (rowset.size()==0)
				return;
			codeTable.setCodeTable(ct_table);
			codeTable.pareFieldProperty(rowset);
		} catch(Exception e) {}
	}
	/**
	 * @获取所有代码表名称
	 */
	public Vector getCodeTableVector() throws Exception {
		Vector vector = new Vector();
		try {
			String sql = "select tname from tab where ";
			// Only tables whose names start with CT_ are treated as code tables; the underscore is
			// escaped, since like reads a bare one as any character.
			sql += " tname like 'CT!_%' escape '!'";
			rowset = (MyCachedRowSet)bo.query(db, sql);
			if (rowset == null)
				return null;
			while(rowset.next()) {
				// Column 1 is tname, the table name returned by the query above.
				vector.add(rowset.getString(1));
			}
		} catch(Exception e) {}
		// After a failure partway through, the names read so far are still returned; null comes
		// back only when the query gives no rowset.
		return vector;
	}
	
	public static void main(String[] args) {
		try {
			new CodeTableManage();
			CodeTable.getFieldValue("CT_POLITY");
		} catch (Exception e) {}
	}
}
