/*
 * Caches two-column code tables for the whole process, keyed by table name. A loader sets the
 * name, then pareFieldProperty copies columns 1 and 2 of each row into a String[rows][2] array.
 * The array is stored under that name only the first time; getFieldValue returns it, or null for a
 * name never cached.
 */
package teldeto.system;

import java.util.Hashtable;

import sun.jdbc.rowset.MyCachedRowSet;

//编码表缓存
public class CodeTable {
    
    /**
     * Static, so every CodeTable instance reads and writes the same map.
     */
    public static final Hashtable codeTableHash=new Hashtable();
    private String ct_table=null;
    public CodeTable() {
    }
    
    public void setCodeTable(String table){
        ct_table=table;
    }
    public void pareFieldProperty(MyCachedRowSet rowset)throws Exception{
        try{
            String[][] array=new String[rowset.size()][2];
            //如果已经存在，则不再缓存
            if(codeTableHash.containsKey(ct_table)) return;
            int iCount=0;
            while(rowset.next()){
                array[iCount][0]=rowset.getString(1);
                array[iCount][1]=rowset.getString(2);
                iCount++;
            }
            codeTableHash.put(ct_table,array);
        }catch(Exception ex){
        }
    }
    public static String[][] getFieldValue(String table)throws Exception{
        String[][] value=null;
        try{
            value=(String[][])codeTableHash.get(table);
        }catch(Exception ex){}
        return value;
    }
}
