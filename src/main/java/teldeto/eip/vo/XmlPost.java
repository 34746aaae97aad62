/*
 * Parses a posted XML request into a tree of row sets and a list of row changes. Open parses the
 * text: the first QUERY element fills this object, and each further QUERY becomes a detail
 * attached to the data set named by its masterlink. The children of the first ROWDATA element
 * become XmlAction entries. Each data set keeps its columns (inherited from XMLRowSet), its PARAM
 * values and its query attributes, while Error records the last failure message for GetXml to
 * report.
 */
package teldeto.eip.vo;

import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import teldeto.xml.KbtDOMParser;
import teldeto.xml.XMLManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlPost extends XMLRowSet implements java.io.Serializable {
  private Document outdoc = null;
  private Element root;
  private Element metadata;
  private Element data;
  private Element row;
  private Element fields;

  private boolean IsReg = false;
  //主表
  private XmlPost Master ;
  //主表关联字段
  public String MasterLink = "";
  private String QueryName = "";
  public int MaxRows = -1;
  /**
   * Row number taken from the request's recno attribute; it is separate from the inherited cursor
   * recNo.
   */
  public int RecNo = 0;
  public String Database = "";
  public String tableName = "";
  public String MasterFields = "";
  public String DetailFields = "";
  public String Error = null;
  public String RequestXml = "";
  public Vector Params = null;
  /**
   * Details holds only direct children; AllDetails, filled only on the top-level object, holds
   * every detail in document order.
   */
  private Vector Details = null;
  private Vector AllDetails = null;
  private KbtDOMParser Parser ;
  private Document doc;
  /**
   * Filled only on the object Open is called on; actions from nested rows are added here too.
   */
  public Vector Actions = null;
  private Element act ;

  public XmlPost() {
    this.Actions = new Vector();
    this.Details = new Vector();
    this.AllDetails = new Vector();
    this.Params = new Vector();
  }

  public int GetRecNo(){
    return this.RecNo;
  }

  public int GetMaxRows(){
    return this.MaxRows;
  }

  public XmlPost GetMaster(){
    return this.Master;
  }

  public String GetMasterLink(){
    return this.MasterLink;
  }

  public Vector GetActions(){
    return this.Actions;
  }

  public String GetQueryName(){
    return this.QueryName;
  }
  public void SetQueryName(String value){
    this.QueryName = value;
  }

  public String GetDatabase(){
    return this.Database;
  }

  public void SetDatabase(String value){
    this.Database = value;
  }

  public String GetTableName(){
    return this.tableName;
  }
  public void SetTableName(String value){
    this.tableName = value;
  }

  public String GetMasterFields(){
    return this.MasterFields;
  }
  public void SetMasterFields(String value){
    this.MasterFields = value;
  }

  public String GetDetailFields(){
    return this.DetailFields;
  }
  public void SetDetailFields(String value){
    this.DetailFields = value;
  }

  public Vector GetParams(){
    return this.Params;
  }

  public Vector GetDetails(){
    return this.Details;
  }

  public Vector GetAllDetails(){
    return this.AllDetails;
  }

  public void SetError(String s){
    this.Error = s;
  }

  /**
   * Any failure leaves its message in Error before it is rethrown.
   */
  public boolean Open(String xml) throws Exception{
    try{
      return this.Init(xml);
    }catch(Exception e){
      this.Error = e.getMessage();
      throw e;
    }
  }

  private boolean Init(String xml) throws Exception{
    try{
      this.RequestXml = xml;

      Parser = new KbtDOMParser( );

      // Empty or blank input is reported through Error and an exception before any parsing.
      if ( RequestXml == null || RequestXml.trim().equals("") ) {
        Error = "XML请求包为空";
        throw new Exception(Error);
      }

      StringReader rSource = new StringReader(RequestXml);
      Parser.parse(new InputSource(rSource));

      doc = Parser.getDocument();

      NodeList list  = doc.getElementsByTagName("QUERY");

      // If there is no QUERY element, item(0) is null and GetQuery returns without setting
      // anything.
      this.GetQuery((Element) list.item(0));

      // Only the first ROWDATA element is read; its children are the changed rows.
      act = (Element)doc.getElementsByTagName("ROWDATA").item(0);

      for (int i = 1; i < list.getLength(); i++) {
        XmlPost detail = new XmlPost();
        detail.RequestXml = this.RequestXml;
        detail.GetQuery( (Element) list.item(i));

        // FindXmlPost only sees this object and details already added, so a detail's master must
        // come earlier in the document; for example QUERY A, then B with masterlink A, then C with
        // masterlink B.
        detail.Master = this.FindXmlPost(detail.MasterLink);

        detail.Master.Details.add(detail);

        this.AllDetails.add(detail);
      }

      NodeList acts = act.getChildNodes();

      this.GetActions(acts);

      return true;

    }catch(Exception e){
      Error = e.getMessage();
      throw e;
    }
  }

  private void GetActions(NodeList acts) throws Exception{
    try{
      Node el = null;
      Node node = null;

      for (int i = 0; i < acts.getLength(); i++) {
        el = acts.item(i);

        // Text and other non-element nodes between rows are skipped.
        if ( el.getNodeType() != Node.ELEMENT_NODE ) continue;

        this.GetActRow(el);

        // Each element child of a row is a wrapper whose children are detail rows, so ROWDATA >
        // row > B > row is read as a row of this query followed by a row of B.
        if (el.hasChildNodes()){
          //递归处理子节点中的明细行
          node = el.getFirstChild();
          while ( node!= null ){
            if ( node.getNodeType() == Node.ELEMENT_NODE ){
              if (node.hasChildNodes()) this.GetActions(node.getChildNodes());
            }

            node = node.getNextSibling();
          }

        }

      }

    }catch(Exception e){
      Error = e.getMessage();
      throw e;
    }
  }

  public String GetXml() {
    String errormsg = null;

    // errorcode is 1 when Error holds text and 0 when it is null or empty; the message is escaped
    // so that quotes or brackets in it keep the attribute well formed.
    if (Error != null && ! Error.equals("")) {
      errormsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" +
                 "<result errorcode=\"1\" message=\"" + escapeXml(Error) + "\"></result>";
     }
     else{
       errormsg = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" +
                 "<result errorcode=\"0\" message=\"" + escapeXml(Error) + "\"></result>";
     }

     return errormsg;
  }

  //转义属性值中的XML特殊字符
  private static String escapeXml(String s) {
    if (s == null) return "";
    // & is replaced first so the entities added afterwards are not escaped again. "a<b" becomes
    // "a&lt;b", not "a&amp;lt;b".
    return s.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;");
  }

  private void GetActRow(Node el) {
    XmlAction row = null;
    String name = null;
    String value = null;

    if (el == null) return;

    NamedNodeMap xmlrow = el.getAttributes();

    row = new XmlAction();

    if (xmlrow != null) {

      // Every row element must carry a RowState attribute.
      row.ActionType = xmlrow.getNamedItem("RowState").getNodeValue();

      // Numeric RowState codes become names, for example 4 becomes insert; any other value is kept
      // as written.
      if ( row.ActionType.equals("1")) row.ActionType = "old";
      else if ( row.ActionType.equals("64")) row.ActionType = "hasdetail";
      else if ( row.ActionType.equals("4")) row.ActionType = "insert";
      else if ( row.ActionType.equals("8")) row.ActionType = "update";
      else if ( row.ActionType.equals("2")) row.ActionType = "delete";

      // A row's query is the name of its parent element; rows directly under ROWDATA belong to
      // this object's query.
      row.QueryName = el.getParentNode().getNodeName();

      if (row.QueryName.equals("ROWDATA")) row.QueryName = this.QueryName;

      // Every attribute except RowState becomes a field of the action, in attribute-map order.
      for(int j =0; j<xmlrow.getLength(); j++){
        name = xmlrow.item(j).getNodeName();

        if(! name.equals("RowState")){
          value = xmlrow.item(j).getNodeValue();

          row.addField(new Field(name, value));
        }
      }

      this.Actions.add(row);
    }
  }

  public XmlAction GetAction(int index){
    return (XmlAction)this.Actions.get(index);
  }

  public void GetQuery(Element element) throws Exception {
    if (element == null) return;

    Properties Property = new Properties();

    NamedNodeMap attributes = element.getAttributes();

    if (attributes == null) return;

    // Attributes are copied into Properties so that absent ones fall back to the defaults below.
    for(int j =0; j<attributes.getLength(); j++){
        Node p = attributes.item(j);

        if(p != null) Property.put(p.getNodeName(),p.getNodeValue());
    }

    this.QueryName = Property.getProperty("name", null);
    this.Database = Property.getProperty("database", null);
    // recno defaults to 0 and maxrows to -1; a non-numeric value throws NumberFormatException.
    this.RecNo = Integer.parseInt(Property.getProperty("recno", "0"));
    this.MaxRows = Integer.parseInt(Property.getProperty("maxrows", "-1"));
    this.MasterFields = Property.getProperty("masterfield", null);
    this.DetailFields = Property.getProperty("detailfield", null);
    this.MasterLink = Property.getProperty("masterlink", null);
    this.tableName = Property.getProperty("query", null);

    Element el_fields = XMLManager.getElement("FIELDS", element);

    if (el_fields != null){
        NodeList nl_fields = el_fields.getElementsByTagName("FIELD");
        if ( nl_fields != null ) {

          for (int i = 0; i < nl_fields .getLength(); i++) {
            Element el_field  = (Element)nl_fields.item(i);

            String fieldname = XMLManager.getAttribute("name", el_field);
            String fieldtype = XMLManager.getAttribute("type", el_field);

            //不解析lookup字段
            if (fieldtype.equals("LOOKUP") || fieldtype.equals("CALC")) continue;

            this.addField(fieldname, fieldtype);
          }
        }
    }

    this.GetParams(element);
  }

  private XmlPost FindXmlPost(String queryname){
    XmlPost temp = null;

    // This object is matched first, then details in the order they were added; the first match
    // wins, and null means no data set has that name.
    if ( this.QueryName.equals(queryname) ) return this;

    for ( int i=0 ; i < AllDetails.size() ; i++ ) {
      temp = (XmlPost)AllDetails.get(i);

      if ( temp.QueryName.equals( queryname ) ) return temp ;
    }

    return null;
  }

  public XmlPost GetDetail(String queryname){
    XmlPost temp = null;

    // Unlike GetDataSet, this searches only this object and its direct details.
    if ( this.QueryName.equals(queryname) ) return this;

    for ( int i=0 ; i < Details.size() ; i++ ) {
      temp = (XmlPost)Details.get(i);

      if ( temp.QueryName.equals( queryname ) ) return temp ;
    }

    return null;
  }

  public XmlPost GetDetail(int index){
    return (XmlPost)Details.get(index);
  }

  public XmlPost GetDataSet(String queryname){
    return FindXmlPost(queryname);
  }

  public XmlPost GetDataSet(int index){
    return (XmlPost)AllDetails.get(index);
  }

  public Param GetParam(String name){
    Param temp = null;

    for ( int i=0 ; i < Params.size() ; i++ ) {
      temp = (Param)Params.get(i);

      // Returns the first parameter with that name, or null when none matches.
      if ( temp.Name.equals( name ) ) break ;

      temp = null;
    }

    return temp;
  }

  public Param GetParam(int index){
    return (Param)Params.get(index);
  }

  private void GetParams(Element mNode) throws Exception{
    NodeList paramsPro = null;
    Element param = null;

    if(!mNode.hasChildNodes()) return;

    // getElementsByTagName finds PARAM elements at any depth below the QUERY, not only direct
    // children.
    paramsPro = mNode.getElementsByTagName("PARAM");

    if(paramsPro == null || paramsPro.getLength() == 0 ) return;

    for(int j =0; j<paramsPro.getLength(); j++){
      String name = null;
      String type = null;
      String value = null;

      param = (Element) paramsPro.item(j);

      Properties Property = new Properties();

      NamedNodeMap attributes = param.getAttributes();

      if (attributes == null) return;

      for(int k =0; k<attributes.getLength(); k++){
        Node p = attributes.item(k);

        if(p != null) Property.put(p.getNodeName(),p.getNodeValue());
      }

      name = Property.getProperty("name", null);
      type = Property.getProperty("type", null);
      value = Property.getProperty("value", null);

      if (this.Params != null)
        this.Params.add(new Param(name, value, type));
    }

  }

}
