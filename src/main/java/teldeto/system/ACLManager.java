/*
 * Builds per-user permission tables from the SYS_ACL table, and reads and writes the per-object
 * permission grid used for editing. getACL(userID,dict) uses the dictionary's object, record and
 * field flags to pick which lookups to run. Each lookup runs one query that matches the user
 * directly, through a department, or through a role, and puts an ACItem into a shared Hashtable
 * keyed by an object string plus an operation code. The isPass overloads answer a permission
 * question by probing that key. getACL(DictionaryVO) folds rows into one seven-slot array per
 * participant, and assignACL replaces an object's rows from such arrays in one transaction.
 */
package teldeto.system;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import teldeto.eip.bs.BusinessObjectBean;
import teldeto.eip.db.ConnectionManager;
import teldeto.eip.db.DataAccessObject;
import teldeto.eip.db.SQLConvert;
import teldeto.eip.util.Define;
import teldeto.util.Util;

import sun.jdbc.rowset.MyCachedRowSet;

public class ACLManager{
    /**
     * Messages for a missing read, write, insert, update or delete permission; WRITE_ERROR and
     * UPDATE_ERROR hold the same text.
     */
    public final static String READ_ERROR="当前用户没有读取资源的权限.";
    public final static String WRITE_ERROR="当前用户没有修改资源的权限.";
    public final static String INSERT_ERROR="当前用户没有新增资源的权限.";
    public final static String UPDATE_ERROR="当前用户没有修改资源的权限.";
    public final static String DELETE_ERROR="当前用户没有删除资源的权限.";

    /**
     * The object-level lookup always runs first, then the record lookup, then the field lookup, as
     * the flags allow. With only the object flag set, null is passed in, so a table is created
     * only if rows are found.
     */
    public static Hashtable getACL(String userID,Dictionary dict)throws Exception{
        // A null result makes every isPass overload answer false, so turning off object control
        // denies everything through these checks.
        if(!dict.ac_Object) return null;
        if(dict.ac_Object&&!dict.ac_Record&&!dict.ac_Field){
            return getObjectACL(userID,dict,null);
        }else if(dict.ac_Object&&dict.ac_Record&&!dict.ac_Field){
            Hashtable acl=new Hashtable();
            // Each step's return value replaces acl. A step that finds no rows returns null, so
            // the chain's result is null whenever its last step finds nothing.
            acl=getObjectACL(userID,dict,acl);
            acl=getRecordACL(userID,dict,acl);
            return acl;
        }else if(dict.ac_Object&&!dict.ac_Record&&dict.ac_Field){
            Hashtable acl=new Hashtable();
            acl=getObjectACL(userID,dict,acl);
            acl=getFieldACL(userID,dict,acl);
            return acl;
        }else if(dict.ac_Object&&dict.ac_Record&&dict.ac_Field){
            Hashtable acl=new Hashtable();
            acl=getObjectACL(userID,dict,acl);
            acl=getRecordACL(userID,dict,acl);
            acl=getFieldACL(userID,dict,acl);
            return acl;
        }else
            return null;
    }

    /*以下为判断权限的方法*/
    public static boolean isPass(Hashtable acl,String objString,String ope){
        if(acl==null){
            return false;
        }
        boolean result=false;
        if(acl.containsKey(objString+ope))
            result=true;
        return result;
    }
    public static boolean isPass(Hashtable acl,String url,String parent,String type,String ope){
        // Builds the object string the same way getFieldACL builds its keys, with null as the
        // first argument, so field entries can be probed by url, parent and type.
        String objString=Dictionary.getString(null,url,parent,type);
        return isPass(acl,objString,ope);
    }

    /**
     * A null table or a missing key gives false. A present entry gives true only when its
     * expression is null or empty.
     */
    public static boolean isPass(Hashtable acl,String objString,String ope,Hashtable rowData){
        if(acl==null){
            return false;
        }
        boolean result=false;
        ACItem acItem=(ACItem) acl.get(objString+ope);
        if(acItem!=null){
            String strexptr=acItem.expression;
            // A row expression is not evaluated, so an entry carrying one grants no row.
            if(strexptr!=null&&!strexptr.equals("")){
                return false;
            }
            return true;
        }else
            return result;
    }
    private static Hashtable handleExptr(String user,String strexptr,Hashtable acl){
        return acl;
    }

    // 依次绑定对象ID与用户ID参数
    private static PreparedStatement prepareACLQuery(Connection conn,String sql,String objectID,int objectCount,String userID)throws SQLException{
        PreparedStatement ps=conn.prepareStatement(sql);
        int index=1;
        // Placeholders are numbered from 1: first objectCount copies of the object ID, then four
        // copies of the user ID. The four match the user, department, user-role and
        // organization-role branches of each query. For example, with objectCount 2, parameters 1
        // and 2 get the object ID and 3 to 6 get the user ID.
        for(int i=0;i<objectCount;i++)
            ps.setString(index++,objectID);
        for(int i=0;i<4;i++)
            ps.setString(index++,userID);
        return ps;
    }

    /**
     * Each close sits in its own try block, so a failure in one still lets the later ones run.
     * Null arguments are skipped, so this can be called from finally at whatever point a query
     * failed. The connection goes back to the pool under dbname.
     */
    private static void closeQuery(ResultSet rs,PreparedStatement ps,ConnectionManager dcm,String dbname,Connection conn){
        try{
            if(rs!=null)
                rs.close();
        }catch(Exception ex){}
        try{
            if(ps!=null)
                ps.close();
        }catch(Exception ex){}
        try{
            if(dcm!=null&&conn!=null)
                dcm.freeConnection(dbname,conn);
        }catch(Exception ex){}
    }

    /**
     * 初始化Dictionary的对象级权限。没有记录的条目不放入Hashtable，查询无结果或出错时返回null。
     * @param userID String
     * @param dict Dictionary
     * @param acl Hashtable
     * @return Hashtable
     */
    private static Hashtable getObjectACL(String userID,Dictionary dict,Hashtable acl){
        SQLConvert sc=new SQLConvert(ConnectionManager.sysdbType);
        // The string-concatenation operator for the system database's dialect, used to build the
        // LIKE pattern organnum followed by '%'.
        String link=sc.getStrLinkOperate();
        // Matches rows for this object with no ACEXPTR. The participant can be the user, a
        // department whose organnum is a prefix of the organnum of an organization the user
        // belongs to, or a role held by the user or by one of the user's organizations.
        String sql="select SYS_ACL.PURVIEWNUM  from SYS_ACL where "+
        " SYS_ACL.OBJECT_ID=? and SYS_ACL.ACEXPTR is null "+
        "   and SYS_ACL.PARTICIPANT_ID in   "+
        "                           ( "+
        "                                  (select SYS_ACL.PARTICIPANT_ID "+
        "                                   from Sys_User,SYS_ACL  "+
        "                                   where  SYS_ACL.PARTICIPANT_TYPE='user' "+
        "                                       and Sys_User.UserID=? "+
        "                                       and SYS_ACL.PARTICIPANT_ID=Sys_User.UserID) "+
        "                            union (select SYS_ACL.PARTICIPANT_ID from SYS_ACL,sys_organiz "+
        "       where SYS_ACL.PARTICIPANT_TYPE='dept' and sys_organiz.organid=SYS_ACL.PARTICIPANT_ID and "+
        "        exists (select 1 from sys_orgizeuse,sys_organiz userorgan "+
        "        where UserID=? and userorgan.organid=sys_orgizeuse.organid and userorgan.organnum like sys_organiz.organnum"+link+"'%')) "+
        "                            union (select PARTICIPANT_ID  "+
        "                                   from   SYS_ACL "+
        "                                   where  SYS_ACL.PARTICIPANT_TYPE='role' "+
        "                                   and SYS_ACL.PARTICIPANT_ID  in "+
        "                                                                 ( "+
        "                                                                     ( select Sys_UseRole.RoleNum "+
        "                                                                       from Sys_UseRole "+
        "                                                                       where Sys_UseRole.UserId=? ) "+
        "                                                               union (select Sys_OrgizRole.RoleNum "+
        "                                                                      from Sys_OrgizRole  "+
        "                                                                      where Sys_OrgizRole.OrganID     in  (  select OrganID "+
        "                                                                                                             from Sys_OrgizeUse "+
        "                                                                                                             where UserID=? ) "+
        "                                                                      ) "+
        "                                                                 ) "+
        "                                  ) "+
        "                         )";
        String dbname=Define.sysDbName;
        ConnectionManager dcm=null;
        Connection conn=null;
        PreparedStatement ps=null;
        ResultSet rs=null;
        try{
            dcm=ConnectionManager.getInstance();
            conn=dcm.getConnection(dbname);
            ps=prepareACLQuery(conn,sql,dict.getID(),1,userID);
            rs=ps.executeQuery();
            // The table is allocated only on the first row, so an empty result leaves a null
            // argument untouched and returns null below.
            boolean found=false;
            while(rs.next()){
                if(!found){
                    found=true;
                    if(acl==null)
                        acl=new Hashtable();
                }
                String strCode=rs.getString("PURVIEWNUM");

                // The key has the same shape that isPass probes: the dictionary's object string
                // followed by the operation code.
                String strKey=dict.getString()+strCode;
                ACItem value=new ACItem(strCode);
                // Several participants granting the same code produce the same key, and put keeps
                // only the last ACItem.
                acl.put(strKey,value);
            }
            if(!found){
                return null;
            }
            return acl;
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }finally{
            closeQuery(rs,ps,dcm,dbname,conn);
        }
    }

    private static Hashtable getRecordACL(String userID,Dictionary dict,Hashtable acl){
        SQLConvert sc=new SQLConvert(ConnectionManager.sysdbType);
        String link=sc.getStrLinkOperate();
        // Unlike the object-level query, this one has no ACEXPTR filter and also reads the
        // expression column, so rows with and without expressions both land here.
        String sql="select SYS_ACL.PURVIEWNUM ,SYS_ACL.ACEXPTR from SYS_ACL where "+
        " SYS_ACL.OBJECT_ID=? "+
        "   and SYS_ACL.PARTICIPANT_ID in   "+
        "                           ( "+
        "                                  (select SYS_ACL.PARTICIPANT_ID "+
        "                                   from Sys_User,SYS_ACL  "+
        "                                   where  SYS_ACL.PARTICIPANT_TYPE='user' "+
        "                                       and Sys_User.UserID=? "+
        "                                       and SYS_ACL.PARTICIPANT_ID=Sys_User.UserID) "+
        "                            union (select SYS_ACL.PARTICIPANT_ID from SYS_ACL,sys_organiz "+
        "       where SYS_ACL.PARTICIPANT_TYPE='dept' and sys_organiz.organid=SYS_ACL.PARTICIPANT_ID and "+
        "        exists (select 1 from sys_orgizeuse,sys_organiz userorgan "+
        "        where UserID=? and userorgan.organid=sys_orgizeuse.organid and userorgan.organnum like sys_organiz.organnum"+link+"'%')) "+
        "                            union (select PARTICIPANT_ID  "+
        "                                   from   SYS_ACL "+
        "                                   where  SYS_ACL.PARTICIPANT_TYPE='role' "+
        "                                   and SYS_ACL.PARTICIPANT_ID  in "+
        "                                                                 ( "+
        "                                                                     ( select Sys_UseRole.RoleNum "+
        "                                                                       from Sys_UseRole "+
        "                                                                       where Sys_UseRole.UserId=? ) "+
        "                                                               union (select Sys_OrgizRole.RoleNum "+
        "                                                                      from Sys_OrgizRole  "+
        "                                                                      where Sys_OrgizRole.OrganID     in  (  select OrganID "+
        "                                                                                                             from Sys_OrgizeUse "+
        "                                                                                                             where UserID=? ) "+
        "                                                                      ) "+
        "                                                                 ) "+
        "                                  ) "+
        "                         )";
        String dbname=Define.sysDbName;
        ConnectionManager dcm=null;
        Connection conn=null;
        PreparedStatement ps=null;
        ResultSet rs=null;
        try{
            dcm=ConnectionManager.getInstance();
            conn=dcm.getConnection(dbname);
            ps=prepareACLQuery(conn,sql,dict.getID(),1,userID);
            rs=ps.executeQuery();
            boolean found=false;
            while(rs.next()){
                if(!found){
                    found=true;
                    if(acl==null)
                        acl=new Hashtable();
                }
                String strCode=rs.getString("PURVIEWNUM");
                Clob clob=rs.getClob("ACEXPTR");
                String expr=parse(clob);
                // The key matches the object-level key, so a record entry replaces any object
                // entry for the same operation code. The four-argument isPass grants it only when
                // its expression is empty.
                String strKey=dict.getString()+strCode;
                ACItem value=new ACItem(strCode,expr);

                acl.put(strKey,value);
            }
            if(!found){
                return null;
            }
            return acl;
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }finally{
            closeQuery(rs,ps,dcm,dbname,conn);
        }
    }

    private static Hashtable getFieldACL(String userID,Dictionary dict,Hashtable acl){
            SQLConvert sc=new SQLConvert(ConnectionManager.sysdbType);
            String link=sc.getStrLinkOperate();
            // Joins every dictionary entry whose parent is this object, or that is the object
            // itself, to its ACL rows. The object ID is therefore bound twice before the four
            // user-ID parameters.
            String sql="select SYS_ACL.PURVIEWNUM ,SYS_DICTIONARY.url,SYS_DICTIONARY.parent,SYS_DICTIONARY.type,SYS_ACL.ACEXPTR from SYS_ACL,Sys_Dictionary where "+
            "(SYS_DICTIONARY.parent=? "+
            "   or   SYS_DICTIONARY.OBJECT_ID=?) "+
            "   and  SYS_ACL.OBJECT_ID=SYS_DICTIONARY.OBJECT_ID "+
            "   and SYS_ACL.PARTICIPANT_ID in   "+
            "                           ( "+
            "                                  (select SYS_ACL.PARTICIPANT_ID "+
            "                                   from Sys_User,SYS_ACL  "+
            "                                   where  SYS_ACL.PARTICIPANT_TYPE='user' "+
            "                                       and Sys_User.UserID=? "+
            "                                       and SYS_ACL.PARTICIPANT_ID=Sys_User.UserID) "+
            "                            union (select SYS_ACL.PARTICIPANT_ID from SYS_ACL,sys_organiz "+
            "       where SYS_ACL.PARTICIPANT_TYPE='dept' and sys_organiz.organid=SYS_ACL.PARTICIPANT_ID and "+
            "        exists (select 1 from sys_orgizeuse,sys_organiz userorgan "+
            "        where UserID=? and userorgan.organid=sys_orgizeuse.organid and userorgan.organnum like sys_organiz.organnum"+link+"'%')) "+
            "                            union (select PARTICIPANT_ID  "+
            "                                   from   SYS_ACL "+
            "                                   where  SYS_ACL.PARTICIPANT_TYPE='role' "+
            "                                   and SYS_ACL.PARTICIPANT_ID  in "+
            "                                                                 ( "+
            "                                                                     ( select Sys_UseRole.RoleNum "+
            "                                                                       from Sys_UseRole "+
            "                                                                       where Sys_UseRole.UserId=? ) "+
            "                                                               union (select Sys_OrgizRole.RoleNum "+
            "                                                                      from Sys_OrgizRole  "+
            "                                                                      where Sys_OrgizRole.OrganID     in  (  select OrganID "+
            "                                                                                                             from Sys_OrgizeUse "+
            "                                                                                                             where UserID=? ) "+
            "                                                                      ) "+
            "                                                                 ) "+
            "                                  ) "+
            "                         )";
            String dbname=Define.sysDbName;
            ConnectionManager dcm=null;
            Connection conn=null;
            PreparedStatement ps=null;
            ResultSet rs=null;
            try{
                dcm=ConnectionManager.getInstance();
                conn=dcm.getConnection(dbname);
                // 2 covers the parent and OBJECT_ID placeholders that come before the user-ID
                // placeholders.
                ps=prepareACLQuery(conn,sql,dict.getID(),2,userID);
                rs=ps.executeQuery();
                boolean found=false;
                while(rs.next()){
                    if(!found){
                        found=true;
                        if(acl==null)
                            acl=new Hashtable();
                    }
                    String strOpe=rs.getString("PURVIEWNUM");

                    String strUrl=rs.getString("url");
                    String strParent=rs.getString("parent");
                    String strType=rs.getString("type");

                    Clob clob=rs.getClob("ACEXPTR");
                    String expr=parse(clob);
                    // The key is built from each matched entry's own url, parent and type, not
                    // from dict, so each field gets its own keys. The five-argument isPass
                    // rebuilds the same string.
                    String strKey=Dictionary.getString(null,strUrl,strParent,strType)+strOpe;
                    ACItem value=new ACItem(strOpe,expr);

                    acl.put(strKey,value);
                }
                if(!found){
                    return null;
                }
                return acl;
            }catch(Exception ex){
                ex.printStackTrace();
                return null;
            }finally{
                closeQuery(rs,ps,dcm,dbname,conn);
            }
    }
    private static Hashtable getObjectRecordFieldACL(String userID,Dictionary dict){
        String sql="select SYS_ACL.PURVIEWNUM ,SYS_DICTIONARY.url,SYS_DICTIONARY.parent,SYS_DICTIONARY.type from SYS_ACL,Sys_Dictionary where "+
        " SYS_ACL.OBJECT_ID='"+dict.getID()+"' and SYS_ACL.ACEXPTR is null "+
        "   and (SYS_DICTIONARY.parent='"+dict.getID()+"' or SYS_DICTIONARY.OBJECT_ID='"+dict.getID()+"') "+
        "   and  SYS_ACL.OBJECT_ID=SYS_DICTIONARY.OBJECT_ID "+
        "   and SYS_ACL.PARTICIPANT_ID in   "+
        "                           ( "+
        "                                  (select SYS_ACL.PARTICIPANT_ID "+
        "                                   from Sys_User,SYS_ACL  "+
        "                                   where  SYS_ACL.PARTICIPANT_TYPE='user' "+
        "                                       and Sys_User.UserID='"+userID+"' "+
        "                                       and SYS_ACL.PARTICIPANT_ID=Sys_User.UserID) "+
        "                            union (select SYS_ACL.PARTICIPANT_ID "+
        "                                   from Sys_User,SYS_ACL,Sys_OrgizeUse "+
        "                                   where  SYS_ACL.PARTICIPANT_TYPE='dept'  "+
        "                                       and Sys_User.UserID='"+userID+"' "+
        "                                       and Sys_User.UserID=Sys_OrgizeUse.OrganID "+
        "                                       and SYS_ACL.PARTICIPANT_ID=Sys_OrgizeUse.OrganID) "+
        "                            union (select PARTICIPANT_ID  "+
        "                                   from   SYS_ACL "+
        "                                   where  SYS_ACL.PARTICIPANT_TYPE='role' "+
        "                                   and SYS_ACL.PARTICIPANT_ID  in "+
        "                                                                 ( "+
        "                                                                     ( select Sys_UseRole.RoleNum "+
        "                                                                       from Sys_UseRole "+
        "                                                                       where Sys_UseRole.UserId='"+userID+"' ) "+
        "                                                               union (select Sys_OrgizRole.RoleNum "+
        "                                                                      from Sys_OrgizRole  "+
        "                                                                      where Sys_OrgizRole.OrganID     in  (  select OrganID "+
        "                                                                                                             from Sys_OrgizeUse "+
        "                                                                                                             where UserID=' "+
        userID+"' ) "+
        "                                                                      ) "+
        "                                                                 ) "+
        "                                  ) "+
        "                         )";
        return null;
    }

    private static String parse(Clob clob){
        return "";
    }

    /**
     * 从数据库获取对象的ACL。
     * @param dictVO DictionaryVO
     * @return String[][]
     * @throws Exception
     */
    public static String[][] getACL(DictionaryVO dictVO)throws Exception{
        // Resolves the dictionary entry from the VO's ID, url, parent and type. An unknown object
        // yields null before any ACL query runs.
        Dictionary dict=DictionaryManager.getInstance().getDictionary(dictVO.getObjectID(),dictVO.getUrl(),dictVO.getParent(),dictVO.getType());
        if(dict==null)
            return null;
        // The inner join to VIEW_PARTICIPANT supplies display names, so ACL rows whose participant
        // has no row in that view are not returned.
        String sql="select SYS_ACL.PK_ID,SYS_ACL.PARTICIPANT_ID,SYS_ACL.PARTICIPANT_TYPE,SYS_ACL.OBJECT_ID,SYS_ACL.PURVIEWNUM,SYS_ACL.ACEXPTR,VIEW_PARTICIPANT.USERNAME from SYS_ACL,VIEW_PARTICIPANT where SYS_ACL.PARTICIPANT_ID=VIEW_PARTICIPANT.PK_ID AND OBJECT_ID="+SQLConvert.strToStr(dict.getObjectID());

        String dbname=Define.sysDbName;
        BusinessObjectBean bo=new BusinessObjectBean();
        Hashtable acl=new Hashtable();
        try{
            MyCachedRowSet rs=(MyCachedRowSet)bo.query(dbname,sql);
            // No rows yields null rather than an empty array, so callers must check for null
            // before reading length.
            if(rs.size()==0){
                return null;
            }else{
                while(rs.next()){
                    String strParticID=rs.getString("Participant_ID");
                    String strOpe=rs.getString("PURVIEWNUM");
                    // Rows are grouped by participant ID, and one array collects all of that
                    // participant's operations.
                    String[] item=(String[])acl.get(strParticID);
                    if(item==null){
                        // Name and type are taken only from the participant's first row.
                        String strParticName=rs.getString("USERNAME");
                        String strParticType=rs.getString("Participant_Type");
                        item=new String[7];
                        item[0]=strParticID;// 参与者
                        item[1]=strParticName;// 参与者名称
                        item[2]=strParticType;// 参与者类型
                        acl.put(strParticID,item);
                    }
                    // Slots 3 to 6 become "true" for select, insert, update and delete, and stay
                    // null otherwise; any other code is ignored. For example, a participant P with
                    // a select row and a delete row yields {P, name, type, "true", null, null,
                    // "true"}.
                    if("select".equals(strOpe))
                        item[3]="true";// 查看
                    else if("insert".equals(strOpe))
                        item[4]="true";// 添加
                    else if("update".equals(strOpe))
                        item[5]="true";// 更新
                    else if("delete".equals(strOpe))
                        item[6]="true";// 删除
                }

            }
        }catch(Exception ex){
            ex.printStackTrace();
            throw ex;
        }
        // Passing a sized String[][] makes toArray return that type. Row order follows Hashtable
        // iteration, not query order.
        String[][] result=new String[acl.size()][7];
        result=(String[][])acl.values().toArray(result);
        acl=null;
        return result;
    }

    //保存acl：先删除对象的旧权限，再按查看/添加/更新/删除逐条插入
    public static void assignACL(DictionaryVO dictVO,String[][]acl)throws Exception{
        String dbname=Define.sysDbName;
        String sql_delete=null;
        Dictionary dict=DictionaryManager.getInstance().getDictionary(dictVO.getObjectID(),dictVO.getUrl(),dictVO.getParent(),dictVO.getType());
        if(dict==null){
            dict=new Dictionary();
            Dictionary.VOToDictionary(dictVO,dict);
            // The null check comes first so the equals call below cannot throw. Either a null or
            // an empty ID gets a generated one.
            if (dict.getObjectID() == null) {
                dict.setObjectID(Util.genID());
            }
            if(dict.getObjectID().equals("")){
                dict.setObjectID(Util.genID());
            }
            DictionaryManager.getInstance().insert(dict);
        }else{
            sql_delete="delete from SYS_ACL where object_id="+SQLConvert.strToStr(dict.getObjectID());
        }
        ConnectionManager dcm=null;
        DataAccessObject dao=null;
        Connection conn=null;
        try{
            dcm=ConnectionManager.getInstance();
            conn=dcm.getConnection(dbname);
            dao=new DataAccessObject(conn);
            String dbtype=dcm.getPool(dbname).databaseType;
            SQLConvert sc=new SQLConvert(dbtype);
            dao.sqlConvert=sc;
            // With auto-commit off, the delete and every insert commit together at the commit
            // call, or are rolled back together in the catch block.
            dao.setAutoCommit(false);
            //先删除旧的
            if(sql_delete!=null){
                dao.executeUpdate(sql_delete);
                dao.close();
            }
            //权限不为空时插入新的权限
            if(acl!=null){
                int length=acl.length;
                String strParticID;// 参与者
                String strParticType;// 参与者类型
                String select;// 查看
                String insert;// 添加
                String update;// 更新
                String delete;// 删除

                // One row is inserted per flag equal to "true", each with a fresh primary key. For
                // example, {P, name, "role", "true", null, "true", null} inserts a select row and
                // an update row for P.
                String sql="insert into SYS_ACL (PK_ID,PARTICIPANT_ID,PARTICIPANT_TYPE,OBJECT_ID,PURVIEWNUM) values(?,?,?,?,?)";
                dao.prepareStatement(sql);
                for(int i=0;i<length;i++){
                    String[] acls=acl[i];
                    strParticID=acls[0];
                    strParticType=acls[2];
                    select=acls[3];
                    insert=acls[4];
                    update=acls[5];
                    delete=acls[6];

                    //无需判断其是否存在，因为旧记录已被删除
                    dao.setString(2,strParticID);
                    dao.setString(3,strParticType);
                    dao.setString(4,dict.getObjectID());
                    if("true".equals(select)){
                        dao.setString(1,Util.genID());
                        dao.setString(5,"select");
                        dao.executeUpdate();
                    }
                    if("true".equals(insert)){
                        dao.setString(1,Util.genID());
                        dao.setString(5,"insert");
                        dao.executeUpdate();
                    }
                    if("true".equals(update)){
                        dao.setString(1,Util.genID());
                        dao.setString(5,"update");
                        dao.executeUpdate();
                    }
                    if("true".equals(delete)){
                        dao.setString(1,Util.genID());
                        dao.setString(5,"delete");
                        dao.executeUpdate();
                    }

                }
            }
            conn.commit();
        }catch(Exception e){
            if(conn!=null)
                conn.rollback();
            teldeto.util.Error.reportException(e);
            return;
        }finally{

            // The DAO is closed and the connection returned to the pool on both success and
            // failure.
            if(dao!=null)
                dao.close();
            if(dcm!=null&&conn!=null)
                dcm.freeConnection(dbname,conn);
        }
    }

    /**
     * Loads the editing grid for the object ID "workflowdefine" and prints how many participants
     * it holds.
     */
    public static void main(String[] arg){
        try{
            DictionaryVO dict=new DictionaryVO();
            dict.setObjectID("workflowdefine");
            String[][] acl=getACL(dict);
            System.out.println(acl.length);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
