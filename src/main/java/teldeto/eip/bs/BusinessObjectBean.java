/*
 * Bridges XML datasets and row sets to JDBC. Query paths turn an XmlRequest, or a data object
 * name, into SQL, run it, and write field definitions, a page of rows and nested detail results
 * back into the request. Update paths turn each XmlAction of an XmlPost into select, update,
 * delete or insert statements. Connections come from the ConnectionManager on each call and are
 * freed afterwards, unless setConnection supplied a shared connection, which is then never
 * committed, rolled back or freed here. The access-control state (dict, acl and the ac_ flags) is
 * reset at the start of query_XML and update_XML, and the helpers they call read it, so those
 * helpers rely on that order.
 */
package teldeto.eip.bs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Hashtable;

import javax.sql.RowSet;
import javax.swing.event.EventListenerList;

import teldeto.eip.db.ConnectionManager;
import teldeto.eip.db.DataAccessObject;
import teldeto.eip.db.DataObject;
import teldeto.eip.db.SQLConvert;
import teldeto.eip.util.Define;
import teldeto.eip.vo.DataField;
import teldeto.eip.vo.XmlAction;
import teldeto.eip.vo.XmlPost;
import teldeto.eip.vo.XmlRequest;
import teldeto.system.ACLManager;
import teldeto.system.Dictionary;
import teldeto.system.DictionaryManager;
import teldeto.user.User;
import teldeto.user.UserManager;
import teldeto.user.ring.RingManager;
import teldeto.util.Util;
import teldeto.xml.XMLManager;

import org.w3c.dom.Element;

import sun.jdbc.rowset.MyCachedRowSet;

public class BusinessObjectBean
{
 /**
   * 当前ring登录用户
     */
  private String userID;
  /**
   * Dictionary entry whose flags and ACL drive the access checks. queryDO_XML and updateDO_XML set
   * it for one call and null it afterwards; otherwise query_XML or update_XML look it up by this
   * class name when it is null, and then keep it.
   */
  private Dictionary dict;
  /**
   * Object-level and field-level check switches, read from dict. query_XML and update_XML clear
   * them first and only set them again when accessControl is on, so a previous call's settings
   * cannot carry over.
   */
  private boolean ac_Object=false;
  private boolean ac_Record=false;
  private boolean ac_Field=false;
  /**
   * Starts true. login sets it to false for admin users, which leaves every ac_ flag false and so
   * skips every isPass check.
   */
  private boolean accessControl=true;  //访问控制
  /**
   * ACL loaded for userID and dict before each query or update, and passed to every
   * ACLManager.isPass call made during that call.
   */
  private Hashtable acl=null;

  public final static String DAO_NOTFOUND="BusinessObjectBean.queryDO:没有找到数据对象定义,请检查数据对象名称是否存在";

  /**
   * Created lazily by getDcm; every path that takes a pooled connection returns it through
   * freeConnection.
   */
  private ConnectionManager dcm;
  private Connection conn;
  /**
   * True only while setConnection holds a non-null connection. Every commit, rollback and
   * freeConnection in this class is guarded by this flag, so the owner of a shared connection
   * controls its transaction.
   */
  private boolean isCommonConn=false;

  /**
   * 外部设置统一的事务处理连接
   * @param conn Connection
   */
  public void setConnection(Connection conn)
  {
    // Passing null switches the bean back to taking pooled connections on each call.
    this.conn=conn;
    if (conn!=null)
      isCommonConn=true;
    else
      isCommonConn=false;
  }

  /**
   * 获取数据连接：外部设置了统一的事务处理连接时返回它，否则每次从连接池取一个
   * @param dbName String
   * @return Connection
   */
  public Connection getConnection(String dbName)throws Exception
  {
    // Each pooled connection returned here must be handed back with freeConnection; the callers do
    // this in their finally blocks.
    if (!isCommonConn)
      return getDcm().getConnection(dbName);
    return conn;
  }

  public ConnectionManager getDcm() throws Exception
  {
    if (dcm==null)
      dcm=ConnectionManager.getInstance();
    return dcm;
  }

  /**
   * Post为查询XML对象
   * @param xmlRequest XmlRequest
   * @return XmlRequest
   * @throws Exception
   * @ejb.interface-method view-type = "both"
   */
  public XmlRequest query_XML(String dbname,String sql,XmlRequest xmlRequest) throws Exception
  {

    // Reset first so flags from an earlier call, possibly made for another data object, do not
    // apply to this one.
    ac_Object=ac_Record=ac_Field=false;
    if (accessControl)
    {
      // Falls back to the dictionary entry registered for this class name with type "bean" when no
      // data object has set dict.
      if (dict==null)
        dict=DictionaryManager.getInstance().getDictionary(null,this.getClass().getName(),null,"bean");

      if (dict!=null)
      {
        ac_Object=dict.ac_Object;
        ac_Record=dict.ac_Record; //目前未实现
        ac_Field=dict.ac_Field;
      }
    }


    // The ACL is loaded whenever dict is known, even when accessControl is off and no flag will
    // consult it.
    if (dict!=null)
      acl=ACLManager.getACL(userID,dict);
    boolean ispass=true;
    // Object-level check: the whole query is refused unless the user holds "select" on the
    // dictionary's key.
    if (ac_Object)
      ispass=ACLManager.isPass(acl,dict.getString(),"select");

    DataAccessObject dao=null;
    Connection conn=null;
    ResultSet rs=null;
    try
    {
      // A null request is replaced so the error path below still has an object whose Error it can
      // set.
      if (xmlRequest==null)
        xmlRequest=new XmlRequest();

      // Thrown inside the try so it is caught below and returned in xmlRequest.Error rather than
      // propagating.
      if (!ispass)
        throw new Exception(ACLManager.READ_ERROR);

      // The pool's database type selects the SQL dialect handling in SQLConvert and the choice of
      // cursor.
      String dbtype=getDcm().getPool(dbname).databaseType;

      //获取数据库连接
      conn=getConnection(dbname);
      dao=new DataAccessObject(conn);
      // Both cursors are scroll-insensitive because rsToXMLDataSet calls last() and absolute();
      // only the concurrency mode depends on the SQL and the database type.
      if (!SQLConvert.isCONCUR_UPDATABLE(dbtype,sql))
        dao.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
      else
        dao.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);

      dao.setParams(xmlRequest.GetParams());
      rs=dao.executeQuery();
      if (rs!=null)
      {
        // Closed and nulled here so the finally block does not close it again.
        this.rsToXMLDataSet(dao,rs,xmlRequest,dbtype);
        rs.close();
        rs=null;
      }
    }
    catch (Exception e)
    {
      // Errors are not rethrown: the message plus the SQL goes into xmlRequest.Error and the
      // request is returned, so callers must check Error.
      e.printStackTrace();
      xmlRequest.Error=e.getMessage()+"SQL:"+sql;
      this.reportException(xmlRequest.Error);
      return xmlRequest;
    }
    finally
    {
        if (rs != null)
        {
            rs.close();
            rs = null;
        }
        if (dao!=null)
            dao.close();

        // Only a pooled connection is freed; a shared one stays open for its owner.
        if (!isCommonConn)
            if (this.getDcm()!=null && conn!=null)
              this.getDcm().freeConnection(dbname, conn);
    }
    return xmlRequest;

  }

  /**
   * Fills xmlRequest from a scrollable rs. It builds field definitions when the request has none,
   * marks fields the ACL denies, copies one page of rows and, for each row, runs the detail
   * queries through processDetails, which calls back here for each detail.
   */
  public XmlRequest rsToXMLDataSet(DataAccessObject dao,ResultSet rs, XmlRequest xmlRequest,String dbtype) throws Exception
  {
    try
    {
      SQLConvert sqlconvert=new SQLConvert(dbtype);
      int maxRow=xmlRequest.MaxRows;
      int recNo=xmlRequest.RecNo;
      String tableName=xmlRequest.GetTableName();
      int rowCount;
      // Moving to the last row and reading its number gives the total count. For example, 25 rows
      // give rowCount 25; an empty result gives 0.
      rs.last();
      rowCount = rs.getRow();
      System.out.println("start...");

      ResultSetMetaData metaData = rs.getMetaData();
      DataField[] fields=xmlRequest.getFields();
      // With no predeclared fields, each result column becomes a field. Only columns whose type
      // name is "STRING" also carry their precision.
      if (fields.length==0)
      {
        xmlRequest.dataFields.clear();
        for (int i = 1; i <= metaData.getColumnCount(); i++)
        {
          Element el_field=null;
          if (metaData.getColumnTypeName(i).equals("STRING"))
           el_field = xmlRequest.AddField(metaData.getColumnName(i), metaData.getColumnTypeName(i), metaData.getPrecision(i));
          else
           el_field = xmlRequest.AddField(metaData.getColumnName(i), metaData.getColumnTypeName(i));

           boolean ispass_select=true;
           boolean ispass_update=true;
           // The canselect and canupdate attributes are written only when access is denied, so an
           // allowed field carries neither attribute.
           if (ac_Field)
          {
               ispass_select = ACLManager.isPass(acl,tableName+metaData.getColumnName(i),dict.getID(), "field", "select");
               ispass_update = ACLManager.isPass(acl,tableName+metaData.getColumnName(i),dict.getID(), "field", "update");

               if (!ispass_select)
                 XMLManager.setAttribute("canselect", ispass_select, el_field);

               if (!ispass_update)
                 XMLManager.setAttribute("canupdate", ispass_update, el_field);
          }
        }

        // Re-read because the array fetched above was empty and the row loop needs the fields just
        // added.
        fields=xmlRequest.getFields();
      }
      else
      {
        // Predeclared fields are rebuilt with the same names and types only when field-level
        // control is on, so the ACL attributes can be attached.
        if (ac_Field)
        {
          DataField[] dataFields=xmlRequest.getFields();
          xmlRequest.dataFields.clear();
          for (int i = 0; i < dataFields.length; i++)
          {
            Element el_field=null;
            el_field=xmlRequest.AddField(dataFields[i].name,dataFields[i].type);

            boolean ispass_select = true;
            boolean ispass_update = true;
            ispass_select = ACLManager.isPass(acl, tableName + dataFields[i].name,dict.getID(), "field", "select");
            ispass_update = ACLManager.isPass(acl, tableName + dataFields[i].name,dict.getID(), "field", "update");

            if (!ispass_select)
               XMLManager.setAttribute("canselect",ispass_select,el_field);

            if (!ispass_update)
               XMLManager.setAttribute("canupdate",ispass_update,el_field);

          }
        }
      }

      // Paging: MaxRows of -1 or below means all rows, and RecNo is the count of rows to skip. For
      // example, RecNo 10, MaxRows 5 and rowCount 12 run i = 1 and 2, which fill rows 11 and 12.
      if (maxRow<=-1) maxRow=rowCount;
      for (int i=1; i<=maxRow && recNo+i<=rowCount; i++)
      {
        rs.absolute(recNo + i);

        xmlRequest.Append();
        for (int j = 0; j < fields.length; j++)
        {
          boolean ispass=true;
          if (ac_Field)
            ispass=ACLManager.isPass(acl,tableName+fields[j].name, dict.getID(),"field", "select");

          // Fields the user may not select are left empty. NESTED fields are skipped because their
          // content comes from the detail requests.
          if (ispass && !"NESTED".equals(fields[j].type.toUpperCase()))
            xmlRequest.SetValue(fields[j].name, sqlconvert.getString(rs,fields[j].name,fields[j].type));
        }

        //查询明细表
        if (rowCount > 0)
          processDetails(dao,rs,xmlRequest,dbtype);
      }
      // With no master rows the details still run with a null rs, so their field definitions are
      // built from a query that returns no rows.
      if (rowCount == 0)
      {
        processDetails(dao, null, xmlRequest,dbtype);
      }
      System.out.println("process successful!");

      // The total row count of the query, not the number of rows copied into this page.
      xmlRequest.SetRecordCount(rowCount);
      return xmlRequest;
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * For each detail request, builds its SQL from the detail's base SQL, a where clause that links
   * its link column to the current master row, and its order part. It then recurses through
   * rsToXMLDataSet into that detail, reusing the same dao.
   */
  private void processDetails(DataAccessObject dao ,ResultSet rs, XmlRequest xmlRequest,String dbtype)
      throws Exception
  {
    SQLConvert sqlconvert=new SQLConvert(dbtype);
    int detailCount = xmlRequest.GetDetails().size();
    for (int j = 0; j < detailCount; j++)
    {
      XmlRequest detail = xmlRequest.GetDetail(j);
      String detailSQL = detail.GetSQL();
      // GetDetailFields names the detail's link column; MasterFields names the master column that
      // supplies its value.
      detailSQL += " where " + detail.GetDetailFields();

      String datatype=xmlRequest.getFieldType(detail.MasterFields);
      String value="''";
      if (rs!=null)
      {
        try
        {
          // The master value is formatted for its type by valueToString before it is spliced into
          // the SQL.
          value=sqlconvert.valueToString(rs.getString(detail.MasterFields),datatype);
        }
        catch (Exception e)
        {
          // A failed read is retried once after refreshRow reloads the current row; a second
          // failure propagates.
          rs.refreshRow();
          value=sqlconvert.valueToString(rs.getString(detail.MasterFields),datatype);
        }
        // For example, link column orderid and master value 42 give " where orderid=" followed by
        // 42 as formatted for the master field's type.
        detailSQL += "=" + value+"";
      }
      else
      {
        // Without a master row the condition compares the column with itself using <>, which SQL
        // never treats as true, so the detail query returns no rows.
        detailSQL+="<>"+detail.GetDetailFields();
      }
      detailSQL+=" "+detail.GetOrderPart();

      //recursion 递归查询
      if (!SQLConvert.isCONCUR_UPDATABLE(dbtype,detailSQL))
        dao.prepareStatement(detailSQL,
                            ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_READ_ONLY);
      else
        dao.prepareStatement(detailSQL,
                            ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
      ResultSet detailRS = dao.executeQuery();
      // The detail's rows go into the detail request, which may have details of its own, so
      // nesting can be any depth.
      this.rsToXMLDataSet(dao,detailRS, detail,dbtype);
      detailRS.close();
      detailRS=null;
    }
  }


  /**
   * Runs the post's actions in order on dao, which update_XML has prepared. An "old" action
   * records the original key values, and the update that follows uses them. Listeners see each
   * action before its SQL is built.
   */
  public XmlPost XMLDataSetToDB(DataAccessObject dao,XmlPost xmlPost) throws Exception
  {
    ResultSet rs=null;
    String sql="";
    try
    {
        SQLConvert sqlconvert=dao.sqlConvert;
        XmlAction action=null;
        XmlAction oldaction=null;
        String acttype=null;
        // Kept across loop passes, so an update action uses the where clause built by the most
        // recent "old" action.
        String where=new String(); /*Condition to where*/
        String fields=new String();
        String values=new String();
        for(int i=0;i<xmlPost.Actions.size();i++)
        {
          /*XML to SQL*/
          action=xmlPost.GetAction(i);
          this.fireActionBeforePost(action);
          acttype=action.ActionType;
          // The dataset named by the action supplies the table name and the field types used for
          // formatting.
          XmlPost post=xmlPost.GetDataSet(action.QueryName);
          String tableName=post.GetTableName();


          // Reset for each action because the insert branch appends to both strings.
          fields="";
          values="";

          /*where*/
          if(acttype.equals("old"))
          {
            oldaction=action;
            where=" where ";
            for(int j=0;j<action.getFieldCount();j++)
            {
              String fieldname=action.getField(j).Name;
              fields=fieldname;
              String datatype=post.getFieldType(fieldname);
              if (datatype.equals("CLOB"))
              {
                continue;
              }
              String value=action.getField(j).Value;
              if (value.equals(""))
              {
                continue;
              }
              values=sqlconvert.valueToString(value,datatype);
              if(!where.equals(" where "))
                where+=" and ";
              where+=fields+"="+values;
            }
          }
          /*update*/
          if (acttype.equals("update"))
          {
            boolean ispass=true;
            if (this.ac_Object)
              ispass=ACLManager.isPass(acl,dict.getString(), "update");
            if (!ispass)
              throw new Exception(ACLManager.UPDATE_ERROR);

            String set=" set ";
            for(int j=0;j<action.getFieldCount();j++)
            {
              String fieldname=action.getField(j).Name;
              if (ac_Field)
                ispass=ACLManager.isPass(acl,tableName+fieldname, dict.getID(),"field", "update");
              if (!ispass)
                throw new Exception(ACLManager.UPDATE_ERROR+"Field:"+fieldname);

              fields=fieldname;
              String datatype=post.getFieldType(fieldname);
              // A CLOB column is first set to EMPTY_CLOB() and is filled after the row update by
              // updateClob.
              if (datatype.equals("CLOB"))
                values="EMPTY_CLOB()";
              else
                values=sqlconvert.valueToString(action.getField(j).Value,datatype);
              set+=fields+"="+values;
              if(j<action.getFieldCount()-1)
                set+=",";
            }
            if(!set.equals(" set "))  /*字段为空时，不执行SQL*/
            {
                // Before updating, a select with the old where clause checks that the row still
                // exists. setParams with nullJump true binds the datetime values of the non-empty
                // old fields, matching the fields written into that where clause.
                sql="select 1 from "+post.GetTableName()+where;
                dao.prepareStatement(sql);
                this.setParams(dao,post,oldaction,0,true);
                rs=dao.executeQuery();
                // No matching row means the record changed since it was read; the exception
                // reaches update_XML, which rolls back all earlier actions of the post.
                if (!rs.next())
                {
                  rs.close();rs=null;
                  throw new Exception("Record not found, maybe changed by other application");
                }
                else
                {
                  rs.close();rs=null;
                }

                sql = "update " + post.GetTableName() + set + where;

                dao.prepareStatement(sql);
                // The parameters of the set part come first, then those of the where part,
                // continuing the count. For example, two datetime fields in the set part take
                // indexes 1 and 2, and one non-empty old datetime field takes index 3.
                int paramcount=this.setParams(dao,post,action,0,false);
                paramcount=this.setParams(dao,post,oldaction,paramcount,true);
                dao.executeUpdate();
            }

            /*CLOB field*/
            for (int j = 0; j < action.getFieldCount(); j++)
            {
              String fieldname = action.getField(j).Name;
              fields = fieldname;
              String datatype = post.getFieldType(fieldname);
              if (datatype.equals("CLOB"))
              {
                sqlconvert.updateClob(dao.getConnection(), post.GetTableName(), where,
                                      fieldname, action.getField(j).Value);
              }
            }
          }/*update*/

          /*delete*/
          if (acttype.equals("delete"))
          {
            boolean ispass=true;
            if (this.ac_Object)
              ispass=ACLManager.isPass(acl,dict.getString(), "delete");
            if (!ispass)
              throw new Exception(ACLManager.DELETE_ERROR);

            where = " where ";
            for(int j=0;j<action.getFieldCount();j++)
            {
              String fieldname=action.getField(j).Name;
              fields=fieldname;
              String datatype=post.getFieldType(fieldname);
              if (datatype.equals("CLOB"))
                continue;
              String value=action.getField(j).Value;
              if (value.equals(""))
                continue;
              values=sqlconvert.valueToString(value,datatype);
              if (!where.equals(" where "))
                where += " and ";
              where+=fields+"="+values;
            }
            sql = "delete from " + post.GetTableName() + where;

            dao.prepareStatement(sql);
            // nullJump true matches the empty values skipped in the where clause above.
            this.setParams(dao,post,action,0,true);
            dao.executeUpdate();
          }

          /*insert*/
          if(acttype.equals("insert"))
          {
            boolean ispass=true;
            if (this.ac_Object)
              ispass=ACLManager.isPass(acl,dict.getString(), "insert");
            if (!ispass)
              throw new Exception(ACLManager.INSERT_ERROR);

            where=" where ";
            for(int j=0;j<action.getFieldCount();j++)
            {
              String fieldname=action.getField(j).Name;
              if (ac_Field)
                ispass=ACLManager.isPass(acl,tableName+fieldname, dict.getID(),"field", "insert");
              if (!ispass)
                throw new Exception(ACLManager.INSERT_ERROR+"Field:"+fieldname);

              // Names and values are comma-joined in the same order. For example, fields a='x' and
              // b (CLOB) give "(a,b) values (<a>,EMPTY_CLOB())" and " where a=<a>".
              fields += fieldname;
              String datatype=post.getFieldType(fieldname);
              String value="";
              if (datatype.equals("CLOB"))
              {
                value="EMPTY_CLOB()";
                values+=value;
              }
              else
              {
                value=sqlconvert.valueToString(action.getField(j).Value,datatype);
                values+=value;
                if (!where.equals(" where "))
                  where += " and ";
                where+=fieldname+"="+value;
              }
              if(j<action.getFieldCount()-1)
              {
                fields+=",";
                values+=",";
              }
            }
            sql = "insert into " + post.GetTableName() + " (" + fields +
                ") values (" + values + ")";

            dao.prepareStatement(sql);
            // nullJump false because every field, empty or not, is written into the values list.
            this.setParams(dao,post,action,0,false);
            dao.executeUpdate();
            /*CLOB field*/
            for (int j = 0; j < action.getFieldCount(); j++)
            {
              String fieldname = action.getField(j).Name;
              fields = fieldname;
              String datatype = post.getFieldType(fieldname);
              if (datatype.equals("CLOB"))
              {
                sqlconvert.updateClob(dao.getConnection(), post.GetTableName(), where,
                                      fieldname, action.getField(j).Value);
              }
            }//for
          } //if(acttype==
        }
          return xmlPost;

    }/*try*/
    catch (Exception e)
    {
        throw e;
    }
    finally
    {
      if (rs!=null)
      {
        rs=null;
      }
    }
  }

  /**
    * Post为查询XML对象
     */
   public XmlRequest query_XML(XmlRequest xmlRequest) throws Exception
   {
     String dbname=xmlRequest.GetDatabase();
     // The order part is appended directly after the stored SQL.
     String sql=xmlRequest.GetSQL()+""+xmlRequest.GetOrderPart();
     return this.query_XML(dbname,sql,xmlRequest);
   }

   /**
    * Resolves a data object by name, copies its database, SQL and table into the request and its
    * details, and uses it as dict for this one query.
    */
   public XmlRequest queryDO_XML(String doname, XmlRequest xmlRequest) throws
       Exception
   {
     DataObject dataObject = (DataObject)DictionaryManager.getInstance().getDictionary(doname);
     if (dataObject == null)
     {
       xmlRequest.Error = DAO_NOTFOUND+":"+doname;
       this.reportException(xmlRequest.Error);
       return xmlRequest;
     }
     else
     {
       this.setXmlRequestByDAO(xmlRequest, dataObject);
       if (accessControl)
         dict=dataObject;
       xmlRequest=this.query_XML(xmlRequest);
       // Cleared so the next call does not inherit this data object's access rules.
       dict=null;
       return xmlRequest;
     }
   }

   /**
    * Pairs the i-th detail request with the i-th detail of the data object; the count comes from
    * the request, so the data object needs at least as many details.
    */
   private void setXmlRequestByDAO(XmlRequest xmlRequest,DataObject dataObject)
   {
     String dbname=dataObject.dbName;
     String sql=dataObject.sql;
     xmlRequest.SetDatabase(dbname);
     xmlRequest.SetSQL(sql);
     xmlRequest.SetTableName(dataObject.tableName);
     for (int i = 0; i < xmlRequest.GetDetails().size(); i++)
     {
       XmlRequest detail = xmlRequest.GetDetail(i);
       DataObject detaildao=dataObject.getDetail(i);
       this.setXmlRequestByDAO(detail,detaildao);
     }
   }

   /**
    * Same recursive pairing as setXmlRequestByDAO, but only the database and table are copied,
    * since posts build their own SQL.
    */
   private void setXmlPostByDAO(XmlPost xmlPost,DataObject dataObject)
   {
     String dbname=dataObject.dbName;
     xmlPost.SetDatabase(dbname);
     xmlPost.SetTableName(dataObject.tableName);
     for (int i = 0; i < xmlPost.GetDetails().size(); i++)
     {
       XmlPost detail = xmlPost.GetDetail(i);
       DataObject detaildao=dataObject.getDetail(i);
       this.setXmlPostByDAO(detail,detaildao);
     }
   }

   public void setAccessControl(boolean accessControl)
   {
     this.accessControl = accessControl;
   }
    /**
       * 执行SQL语句,返回rowset
        */
      public RowSet query(String dbname,String sql) throws Exception
      {
        return query(dbname,sql,null);
      }
      /**
       * Parameters come from the given row set, which is also the one filled; with a null row set
       * a new MyCachedRowSet is created. Unlike query_XML, errors propagate.
       */
      public RowSet query(String dbname,String sql,MyCachedRowSet rowset) throws Exception
      {
      DataAccessObject dao=null;
      Connection conn=null;
      ResultSet rs=null;
      try
      {
        String dbtype=this.getDcm().getPool(dbname).databaseType;
        //获取数据库连接
        conn = getConnection(dbname);
        dao=new DataAccessObject(conn);
        if (!SQLConvert.isCONCUR_UPDATABLE(dbtype,sql))
          dao.prepareStatement(sql);
        else
          dao.prepareStatement(sql,
                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                              ResultSet.CONCUR_UPDATABLE);
        if (rowset!=null)
          dao.setParams(rowset.getAllParams());

        rs=dao.executeQuery();
        if (rs != null)
        {
          if (rowset==null)
            rowset = new MyCachedRowSet();
          // populate reads the rows into the row set, so the result stays usable after the
          // connection is freed below.
          rowset.populate(rs);
          rs.close();
          rs=null;
        }
      }
      catch (Exception e)
      {
          throw e;
      }
      finally
      {
          if (rs != null)
          {
              rs.close();
              rs = null;
          }
          if (dao!=null)
              dao.close();

          if (!isCommonConn)
              if (this.getDcm() != null && conn != null)
                this.getDcm().freeConnection(dbname, conn);
      }
      return rowset;

      }
      /**
        * 执行SQL语句,返回rowset
         */
       public RowSet queryDO(String doname) throws Exception
       {
         return queryDO(doname,null);
       }
       /**
        * Runs the data object's stored SQL against its database through query.
        */
       public RowSet queryDO(String doname,MyCachedRowSet rowset) throws Exception
       {
         DataObject dataObject = (DataObject)DictionaryManager.getInstance().getDictionary(doname);
         if (dataObject==null)
         {
           teldeto.util.Error.reportException(DAO_NOTFOUND+doname);
         }
         String dbname=dataObject.dbName;
         String sql=dataObject.sql;
         return this.query(dbname,sql,rowset);
       }

    /**
       * 执行SQL语句,返回rowset
       */
    public RowSet query() throws Exception
    {
      // Always throws; a subclass is expected to override it.
      throw new Exception("BusinessObjectBean.query:the method will be implement by you.");
    }

    /**
     * Looks up the data object, makes it dict for this call, copies its database and table into
     * the post and its details, then runs update_XML.
     */
    public XmlPost updateDO_XML(String doname,XmlPost xmlPost) throws Exception
    {
      DataObject dataObject=(DataObject)DictionaryManager.getInstance().getDictionary(doname);
      if (dataObject==null)
      {
        xmlPost.Error= DAO_NOTFOUND+":"+doname;
        this.reportException(DAO_NOTFOUND+":"+doname);
        return xmlPost;
      }
      if (this.accessControl)
        this.dict=dataObject;
      this.setXmlPostByDAO(xmlPost,dataObject);
      xmlPost=this.update_XML(xmlPost);
      dict=null;
      return xmlPost;
    }

    /**
       * 提交数据集到服务器
        */
       public XmlPost update_XML(XmlPost xmlPost) throws Exception
       {
        // Same reset and dictionary lookup as query_XML, so every check in XMLDataSetToDB uses the
        // flags and ACL set here.
        ac_Object = ac_Record = ac_Field = false;
        if (this.accessControl)
        {
          if (dict == null)
            dict = DictionaryManager.getInstance().
                getDictionary(null, this.getClass().getName(), null, "bean");

          if (dict != null)
          {
            ac_Object = dict.ac_Object;
            ac_Record = dict.ac_Record; //not implement yet
            ac_Field = dict.ac_Field;
          }
        }

         if (dict!=null)
           acl=ACLManager.getACL(userID,dict);

        DataAccessObject dao=null;
        Connection conn=null;
        String dbname=xmlPost.GetDatabase();

        try
        {
          //获取数据库连接
          conn = getConnection(dbname);
          dao = new DataAccessObject(conn);

          String dbtype=this.getDcm().getPool(dbname).databaseType;
          // XMLDataSetToDB reads dao.sqlConvert, so it must be set before that call.
          dao.sqlConvert=new SQLConvert(dbtype);

          //事务处理
          if (!isCommonConn)
              dao.setAutoCommit(false);

          xmlPost=this.XMLDataSetToDB(dao,xmlPost);

          if (!isCommonConn)
            conn.commit();
          dao.close();
        }
        catch (Exception e)
        {
          if (!isCommonConn && conn!=null)
              conn.rollback();
          // On failure, pooled work is rolled back and the error, with the table name, is returned
          // in xmlPost.Error instead of being thrown.
          xmlPost.Error=e.getMessage()+".TableName:"+xmlPost.GetTableName();
          this.reportException(xmlPost.Error);
          e.printStackTrace();
          return xmlPost;
        }
        finally
        {
           if (dao!=null)
           {
               dao.close();
           }
          if (!isCommonConn)
              if (this.getDcm() != null && conn != null)
                this.getDcm().freeConnection(dbname, conn);
        }
        return xmlPost;
       }

        /**
             * 保存数据集
         */
        public boolean update(String dbname,RowSet rowset) throws Exception
        {
          boolean result=false;
          Connection conn=null;
          MyCachedRowSet crs = (MyCachedRowSet) rowset;
          try
          {
            String dbtype=this.getDcm().getPool(dbname).databaseType;
            SQLConvert sqlconvert = new SQLConvert(dbtype);
            conn=this.getConnection(dbname);
            if (!isCommonConn)
                sqlconvert.setAutoCommit(conn,false);
            crs.acceptChanges(conn);
            if (!isCommonConn)
                conn.commit();
          }
          catch (Exception e)
          {
            if (!isCommonConn)
              conn.rollback();
            throw e;
          }
          finally
          {

            if (!isCommonConn)
                if (this.getDcm() != null && conn != null)
                  this.getDcm().freeConnection(dbname, conn);
          }
          result=true;
          return result;
        }

        public boolean update(RowSet rowset) throws Exception
        {
          boolean result=false;
          // Only prints the message through reportException and returns false.
          reportException("BusinessObjectBean.update:the method will be implement by you.");
          return result;
        }

        /**
         * Sets the row set's target table from the data object, then saves through update against
         * the data object's database.
         */
        public boolean updateDO(String doname,RowSet rowset) throws Exception
        {
          DataObject dataObject=(DataObject)DictionaryManager.getInstance().getDictionary(doname);
          if (dataObject==null)
            teldeto.util.Error.reportException("BusinessObjectBean.updateDO:没有找到数据对象定义,请检查数据对象名称是否存在"+doname);

          String dbname=dataObject.dbName;
          MyCachedRowSet crs = (MyCachedRowSet) rowset;
          crs.setTableName(dataObject.tableName);
          return this.update(dbname,crs);
        }

    protected boolean verify() throws Exception
    {
        // Hook for subclasses; the default accepts everything.
        return true;
    }

    public void ejbRemove()
    {
    }

    public void ejbActivate() {}

    public void ejbPassivate() {}



  /**
   * 设置当前用户名
   * @param value String
   * @ejb.interface-method view-type = "both"
   */
  public void setUserID(String value)
  {
      userID=value;
  }

  public void setPassword(String value) throws Exception
  {
  }

  /**
   * Resolves a user from a ring token. Admin users run without access control, and an unknown ring
   * clears userID and turns control back on.
   */
  public boolean login(String ring) throws Exception
  {
    User user=RingManager.getInstance().getUserByRing(ring);
    if (user!=null)
    {
      setUserID(user.getUsername());
      accessControl=!user.isAdmin;
      return true;
    }
    setUserID(null);
    accessControl=true;
    return false;
  }

  /**
   * 登录验证
   * @param userID String 用户名
   * @param password String 密码
   * @return boolean true：通过 false：没有通过
   * @ejb.interface-method view-type = "both"
   * @throws Exception
   */
  public boolean login(String userID,String password) throws Exception
  {
    // On success the user is fetched again by ID only to read the admin flag.
    boolean result=UserManager.Login(userID,password);
    if (result)
    {
      setUserID(userID);
      //不对超级用户实行权限控制
      User user=RingManager.getInstance().getUserByUserID(userID);
      accessControl=!user.isAdmin;
      return true;
    }
    else
    {
      setUserID(null);
      accessControl=true;
      return false;
    }
  }

    /**
     * Runs one statement in its own transaction on a pooled connection, or on the shared
     * connection without committing. It returns true, or it rethrows after a rollback.
     */
    public boolean executeSQL(String dbname,String sql) throws Exception
    {
      boolean result=false;
      Connection conn=null;
      DataAccessObject dao=null;
      try
      {
        conn = getConnection(dbname);
        dao=new DataAccessObject(conn);
        String dbtype=this.getDcm().getPool(dbname).databaseType;
        dao.sqlConvert=new SQLConvert(dbtype);
        if (!isCommonConn)
          dao.setAutoCommit(false);
        dao.executeUpdate(sql);
        if (!isCommonConn)
          conn.commit();
      }
      catch (Exception e)
      {
        if (!isCommonConn && conn!=null)
          conn.rollback();
        throw e;
      }
      finally
      {
        if (dao!=null)
          dao.close();
        if (!isCommonConn)
          if (this.getDcm() != null && conn != null)
            this.getDcm().freeConnection(dbname, conn);
      }
      result=true;
      return result;
    }

    /**
     * Holds the ActionPostListener instances notified by fireActionBeforePost.
     */
    protected EventListenerList listeners=new EventListenerList();

  /**
   * 增加节点行为监听
   * @param l ActionPostListener
   * @ejb.interface-method view-type = "both"
   */
  public void addActionPostListener(ActionPostListener l)
    {
      listeners.add(ActionPostListener.class,l);
    }

  /**
   * 删除节点行为监听
   * @param l ActionPostListener
   * @ejb.interface-method view-type = "both"
   */
  public void removeActionPostListener(ActionPostListener l)
    {
      listeners.remove(ActionPostListener.class,l);
    }

  /**
   * Called for each action before its SQL is built. A listener can throw to abort the post, and
   * update_XML then rolls back.
   */
  protected void fireActionBeforePost(XmlAction action) throws Exception
    {
      // Note that this array has two items per listener
      Object[] listeners = this.listeners.getListenerList();
      // Walks the pairs backwards, so the most recently added listener runs first.
      for (int i = listeners.length - 2; i >= 0; i -= 2)
        if (listeners[i] == ActionPostListener.class)
          ( (ActionPostListener) listeners[i + 1]).beforePost(action);
    }

  /**
   * Only prints the message; it neither logs elsewhere nor throws.
   */
  private static void reportException(String msg)throws Exception
    {
        System.out.println(msg);
    }

    /**
     * Runs a sample query against the system database and prints any error.
     */
    public static void main(String[] args)
    {
        BusinessObjectBean bo=new BusinessObjectBean();

        String dbname= Define.sysDbName;
        try
        {
           bo.query(dbname,"select distinct kindid as typeid  from wf_processdefine");
         }
         catch (Exception ex)
         {
             ex.printStackTrace();
         }
    }

    /**
     * Binds one timestamp for each datetime field of the action, numbering from start + 1, and
     * returns the last index used. With nullJump, empty values are skipped to match the where
     * clauses that omit them. For example, start 2 and fields [date1 set, name, date2 empty] bind
     * only index 3 and return 3.
     */
    private int setParams(DataAccessObject dao,XmlPost post,XmlAction action,int start,boolean nullJump) throws Exception
    {
      String fieldname=null;
      int paramindex=start;
      for(int j=0;j<action.getFieldCount();j++)
      {
        fieldname=action.getField(j).Name;
        String dataType=post.getFieldType(fieldname);
        if (SQLConvert.isDateTime(dataType) )
        {
          String value=action.getField(j).Value;
          if (value.equals("") && nullJump)
            continue;
          paramindex++;
          dao.setTimestamp(paramindex,Util.timeStrToSqlDate(action.getField(j).Value));
        }
      }
      return paramindex;
    }
}
