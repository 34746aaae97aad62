/*
 * Parses an XML request of one or more QUERY elements and builds a DATAPACKET output document
 * (METADATA/FIELDS and ROWDATA) that callers then fill row by row. Open configures this object
 * from the first QUERY and creates a detail XmlRequest for each later QUERY. Each detail shares
 * this object's output document and is linked to the master named by its masterlink attribute. A
 * detail's metadata is a NESTED FIELD element inside its master's FIELDS, and its rows go inside
 * the master's current row. Callers add fields, call Append, then SetValue, and finally GetXml.
 */
package teldeto.eip.vo;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import teldeto.xml.KbtDOMParser;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlRequest extends XMLRowSet implements Serializable {

	/**
	 * Output document; every detail created by Init points at the same instance, so all nested
	 * rows end up in one packet.
	 */
	private Document outdoc; // 返回内容

	private Element root;

	/**
	 * For a top-level request this is METADATA; for a detail it is the NESTED FIELD element in the
	 * master's FIELDS.
	 */
	private Element metadata; // 描述

	/**
	 * ROWDATA for a top-level request; for a detail it is a per-master-row container that Append
	 * rebuilds after the master's initdetail sets it to null.
	 */
	private Element data; // 数据

	/**
	 * Current row; null until Append, and SetValue throws while it is null.
	 */
	private Element row; // 记录

	private Element fields; // 元字段

	private boolean IsReg = false;

	/**
	 * Null for the request that ran Init; set to the matching request for each detail.
	 */
	private XmlRequest Master; // 主SQL

	private String MasterLink = ""; // 主连接

	private String QueryName = ""; // 查询名

	public int MaxRows = -1; // 最大记录数

	public int RecNo = 0; // 开始记录号

	public String userID; // 用户ID

	public String password;

	public String Database = ""; // 数据库

	public String SQL = ""; // SQL 语句

	public String MasterFields = ""; // 主字段

	public String DetailFields = ""; // 细节字段

	public String orderPart = ""; // 排序字串

	public String Error = null; // 错误信息

	private String RequestXml = ""; // 请求xml

	/**
	 * Filled from PARAM elements by the protected GetParams(Element); GetParams() expects every
	 * element to be a Param.
	 */
	public Vector Params = null; // SQL参数

	/**
	 * Direct children only, added by Init to the master they link to.
	 */
	public Vector Details = null; // 子DataSet集合

	/**
	 * Filled only on the object that ran Init, holding every detail in document order, whatever
	 * its depth.
	 */
	public Vector AllDetails = null; // 所有子DataSet集合

	private KbtDOMParser Parser; // xml解析器

	private Document doc; // xml对象

	private static int count = 0;

	/**
	 * Counts only fields added through AddField that are not NESTED, LOOKUP or CALC; fields read
	 * by GetQuery do not change it.
	 */
	public int fieldsCount = 0; // 字段数

	public String tableName = "";// 表名

	public boolean readOnly = false;

	public XmlRequest() {
		Details = new Vector();
		AllDetails = new Vector();
		Params = new Vector();
		// A detail's own output document is replaced by Init with the master's, so only the
		// top-level one is kept.
		createOutDoc();
	}

	// 新建返回内容的空数据包
	private void createOutDoc() {
		// Builds DATAPACKET > METADATA > FIELDS plus an empty DATAPACKET > ROWDATA, so fields and
		// rows can be appended at once.
		outdoc = new DocumentImpl();
		root = outdoc.createElement("DATAPACKET");
		outdoc.appendChild(root);

		metadata = outdoc.createElement("METADATA");
		data = outdoc.createElement("ROWDATA");
		root.appendChild(metadata);
		root.appendChild(data);
		fields = outdoc.createElement("FIELDS");
		metadata.appendChild(fields);
	}

	public int GetRecNo() {
		return RecNo;
	}

	public void SetRecNo(int value) {
		RecNo = value;
	}

	public int GetMaxRows() {
		return MaxRows;
	}

	public void SetMaxRows(int value) {
		MaxRows = value;
	}

	public XmlRequest GetMaster() {
		return Master;
	}

	public void SetMaster(XmlRequest value) {
		Master = value;
	}

	public String GetMasterLink() {
		return MasterLink;
	}

	public void SetMasterLink(String value) {
		MasterLink = value;
	}

	public String GetQueryName() {
		return QueryName;
	}

	public void SetQueryName(String value) {
		QueryName = value;
	}

	public String GetDatabase() {
		return Database;
	}

	public void SetDatabase(String value) {
		Database = value;
	}

	public int GetFieldsCount() {
		return fieldsCount;
	}

	public String GetSQL() {
		return SQL;
	}

	public void SetSQL(String value) {
		SQL = value;
	}

	public String GetOrderPart() {
		return orderPart;
	}

	public void SetOrderPart(String value) {
		orderPart = value;
	}

	public String GetMasterFields() {
		return MasterFields;
	}

	public void SetMasterFields(String value) {
		MasterFields = value;
	}

	public String GetDetailFields() {
		return DetailFields;
	}

	public void SetDetailFields(String value) {
		DetailFields = value;
	}

	/**
	 * 获取字段节点
	 * 
	 * @return Element
	 */
	public Element GetFields() {
		return fields;
	}

	/**
	 * 获取行节点
	 * 
	 * @return Element
	 */
	public Element GetRow() {
		return row;
	}

	/**
	 * 获取数据节点
	 * 
	 * @return Element
	 */
	public Element GetData() {
		return data;
	}

	public Element GetMetaData() {
		return metadata;
	}

	/**
	 * 获取Param
	 * 
	 * @return Param[]
	 */
	public Param[] GetParams() {
		if (Params == null)
			return null;
		Param[] params = new Param[Params.size()];
		Params.toArray(params);
		return params;
	}

	/**
	 * 获取子DataSet的Vector
	 * 
	 * @return Vector
	 */
	public Vector GetDetails() {
		return Details;
	}

	/**
	 * 获取所有子DataSet的Vector
	 * 
	 * @return Vector
	 */
	public Vector GetAllDetails() {
		return AllDetails;
	}

	public void SetError(String s) {
		Error = s;
	}

	public void SetRequestXml(String s) {
		RequestXml = s;
	}

	/**
	 * 根據請求內容打開數據集
	 * 
	 * @param xml
	 *            String
	 * @throws Exception
	 * @return boolean,执行成功返回true
	 */
	public boolean Open(String xml) throws Exception {
		// Records the message before rethrowing, so a later GetXml can report the failure.
		try {
			return Init(xml);
		} catch (Exception e) {
			Error = e.getMessage();
			throw e;
		}
	}

	private boolean Init(String xml) throws Exception {
		try {
			RequestXml = xml;
			Parser = new KbtDOMParser();
			// Null or whitespace-only input is rejected before any parsing.
			if (RequestXml == null || RequestXml.trim().equals("")) {
				Error = "XML请求包为空";
				throw new Exception(Error);
			} else {
				StringReader rSource = new StringReader(RequestXml);
				Parser.parse(new InputSource(rSource));
				doc = Parser.getDocument();
				Element el_root = doc.getDocumentElement();
				userID = XMLManager.getAttribute("userID", el_root);
				password = XMLManager.getAttribute("password", el_root);

				NodeList list = doc.getElementsByTagName("QUERY");
				// With no QUERY element, item(0) is null and GetQuery returns without changing
				// anything.
				GetQuery((Element) list.item(0));
				// Details are resolved in document order, so a masterlink must name the first
				// query or an earlier detail; FindXmlRequest only sees what AllDetails already
				// holds. Example: A, then B linking A, then C linking B puts B in A.Details, C in
				// B.Details, and AllDetails = [B, C].
				for (int i = 1; i < list.getLength(); i++) {
					XmlRequest detail = new XmlRequest();
					detail.SetRequestXml(RequestXml);
					detail.outdoc = outdoc;
					detail.GetQuery((Element) list.item(i));

					detail.SetMaster(FindXmlRequest(detail.GetMasterLink()));
					// A NESTED field is only described, so it neither raises the master's
					// fieldsCount nor calls addField; the detail then gets its own FIELDS under
					// it.
					detail.metadata = detail.GetMaster().AddField(
							detail.GetQueryName(), "NESTED");
					detail.fields = detail.outdoc.createElement("FIELDS");
					detail.metadata.appendChild(detail.fields);
					detail.Master.Details.add(detail);
					AllDetails.add(detail);
				}
			}
		} catch (Exception e) {
			Error = e.getMessage();
			throw e;
		}
		return true;
	}

	/**
	 * 设置记录总数
	 * 
	 * @param recordcount
	 *            int
	 */
	public void SetRecordCount(int recordcount) {
		// For a detail, data stays null until Append, so an earlier call is silently ignored.
		if (data != null)
			data.setAttribute("recordcount", String.valueOf(recordcount));
	}

	protected void GetParams(Element mNode) throws Exception {
		NodeList paramsPro = null;
		Element param = null;
		if (!mNode.hasChildNodes())
			return;
		// getElementsByTagName searches all descendants, so PARAM elements at any depth under the
		// QUERY are collected; missing name, type or value attributes become null.
		paramsPro = mNode.getElementsByTagName("PARAM");
		if (paramsPro == null || paramsPro.getLength() == 0)
			return;
		for (int j = 0; j < paramsPro.getLength(); j++) {
			String name = null;
			String type = null;
			String value = null;
			param = (Element) paramsPro.item(j);
			Properties Property = new Properties();
			NamedNodeMap attributes = param.getAttributes();
			if (attributes == null)
				return;
			for (int k = 0; k < attributes.getLength(); k++) {
				Node p = attributes.item(k);
				if (p != null)
					Property.put(p.getNodeName(), p.getNodeValue());
			}
			name = Property.getProperty("name", null);
			type = Property.getProperty("type", null);
			value = Property.getProperty("value", null);
			if (Params != null) {
				Params.add(new Param(name, value, type));
			}
		}
	}

	/**
	 * 获取查询对象参数
	 * 
	 * @param element
	 *            Element
	 */
	public void GetQuery(Element element) throws Exception {
		if (element == null)
			return;

		Properties Property = new Properties();
		NamedNodeMap attributes = element.getAttributes();
		if (attributes == null)
			return;
		for (int j = 0; j < attributes.getLength(); j++) {
			Node p = attributes.item(j);
			if (p != null)
				Property.put(p.getNodeName(), p.getNodeValue());
		}
		QueryName = Property.getProperty("name", null);
		Database = Property.getProperty("database", null);
		// A non-numeric recno or maxrows throws NumberFormatException, which Init records in
		// Error.
		RecNo = Integer.parseInt(Property.getProperty("recno", "0"));
		MaxRows = Integer.parseInt(Property.getProperty("maxrows", "-1"));
		MasterFields = Property.getProperty("masterfield", null);
		DetailFields = Property.getProperty("detailfield", null);
		MasterLink = Property.getProperty("masterlink", null);
		SQL = Property.getProperty("query", null);

		// Declared fields are registered through the inherited addField, except LOOKUP and CALC;
		// they are not written to the output METADATA.
		Element el_fields = XMLManager.getElement("FIELDS", element);
		if (el_fields != null) {
			NodeList nl_fields = el_fields.getElementsByTagName("FIELD");
			if (nl_fields != null) {
				for (int i = 0; i < nl_fields.getLength(); i++) {
					Element el_field = (Element) nl_fields.item(i);
					String fieldname = XMLManager.getAttribute("name", el_field);
					String fieldtype = XMLManager.getAttribute("type", el_field);
					if (!fieldtype.equals("LOOKUP") && !fieldtype.equals("CALC"))
						addField(fieldname, fieldtype);
				}
			}
		}

		GetParams(element);
	}

	/**
	 * Checks this request first, then AllDetails in insertion order; the first name match wins and
	 * null means none matched.
	 */
	private XmlRequest FindXmlRequest(String queryname) {
		XmlRequest temp = null;
		if (QueryName.equals(queryname))
			return this;
		for (int i = 0; i < AllDetails.size(); i++) {
			temp = (XmlRequest) AllDetails.get(i);
			if (temp.GetQueryName().equals(queryname))
				return temp;
		}
		return null;
	}

	/**
	 * 根據查詢名獲取XmlRequest子數據集對象
	 * 
	 * @param queryname
	 *            String
	 * @return XmlRequest
	 */
	public XmlRequest GetDetail(String queryname) {
		// Unlike GetDataSet, this looks only at direct children and not deeper details.
		XmlRequest temp = null;
		if (QueryName.equals(queryname))
			return this;
		for (int i = 0; i < Details.size(); i++) {
			temp = (XmlRequest) Details.get(i);
			if (temp.QueryName.equals(queryname))
				return temp;
		}
		return null;
	}

	/**
	 * 獲取子數據集對象
	 * 
	 * @param index
	 *            int
	 * @return XmlRequest
	 */
	public XmlRequest GetDetail(int index) {
		return (XmlRequest) Details.get(index);
	}

	/**
	 * 根據查詢名獲取XmlRequest數據集對象
	 * 
	 * @param queryname
	 *            String
	 * @return XmlRequest
	 */
	public XmlRequest GetDataSet(String queryname) {
		return FindXmlRequest(queryname);
	}

	/**
	 * 獲取數據集對象
	 * 
	 * @param index
	 *            int
	 * @return XmlRequest
	 */
	public XmlRequest GetDataSet(int index) {
		return (XmlRequest) AllDetails.get(index);
	}

	/**
	 * 根據參數名獲取參數對象
	 * 
	 * @param name
	 *            String
	 * @return Param
	 */
	public Param GetParam(String name) {
		Param temp = null;
		// temp is reset after each miss, so the result is the first Param with that name, or null.
		for (int i = 0; i < Params.size(); i++) {
			temp = (Param) Params.get(i);
			if (temp.Name.equals(name))
				break;
			temp = null;
		}
		return temp;
	}

	/**
	 * 獲取第index個參數對象
	 * 
	 * @param index
	 *            int
	 * @return Param
	 */
	public Param GetParam(int index) {
		return (Param) Params.get(index);
	}

	/**
	 * 添加节点
	 */
	public void Append() {

		// Clearing the direct details' containers makes their next Append open a new container
		// under this new row. Example: A appends row1, B appends twice, so both B rows share one B
		// element; A appends row2, and B's next row goes into a new B element under row2.
		initdetail();
		String rowtag = "ROW";
		if (Master != null) {
			// Detail rows are tagged ROW plus the query name, e.g. ROWB, inside an element named
			// after the query.
			rowtag = "ROW" + QueryName;
			if (data == null) {
				data = outdoc.createElement(QueryName);
				Element r = Master.row;
				// If the master has no current row, the new container is created but not attached
				// to the document.
				if (r != null)
					r.appendChild(data);
			}
		}
		row = outdoc.createElement(rowtag);
		data.appendChild(row);
	}

	private void initdetail() {
		for (int i = 0; i < Details.size(); i++) {
			XmlRequest detail = (XmlRequest) Details.get(i);
			detail.data = null;
		}
	}

	/**
	 * 添加字段描述
	 * 
	 * @param fieldname
	 *            String
	 * @param fieldtype
	 *            String
	 * @param fieldwidth
	 *            int
	 * @return Element
	 */
	public Element AddField(String fieldname, String fieldtype, int fieldwidth) {
		// Same as the two-argument form, plus a width attribute.
		Element field = outdoc.createElement("FIELD");
		field.setAttribute("attrname", fieldname);
		field.setAttribute("fieldtype", fieldtype);
		field.setAttribute("width", String.valueOf(fieldwidth));
		fields.appendChild(field);
		// NESTED, LOOKUP and CALC fields are only described in METADATA; all other types are
		// counted and registered for the row set.
		if (!fieldtype.equals("NESTED") && !fieldtype.equals("LOOKUP")
				&& !fieldtype.equals("CALC")) {
			fieldsCount++;
			addField(fieldname, fieldtype);
		}
		return field;
	}

	/**
	 * 添加字段描述
	 * 
	 * @param fieldname
	 *            String
	 * @param fieldtype
	 *            String
	 * @return Element
	 */
	public Element AddField(String fieldname, String fieldtype) {
		Element field = outdoc.createElement("FIELD");
		field.setAttribute("attrname", fieldname);
		field.setAttribute("fieldtype", fieldtype);
		fields.appendChild(field);
		if (!fieldtype.equals("NESTED") && !fieldtype.equals("LOOKUP")
				&& !fieldtype.equals("CALC")) {
			fieldsCount++;
			addField(fieldname, fieldtype);
		}
		return field;
	}

	/**
	 * 将指定字段设值
	 * 
	 * @param fieldname
	 *            String
	 * @param fieldvalue
	 *            String
	 */
	public void SetValue(String fieldname, String fieldvalue) throws Exception {
		// Values are stored as attributes of the current row, so setting the same field twice
		// keeps the last value.
		if (row != null)
			row.setAttribute(fieldname, fieldvalue);
		else {
			Error = "请先调用Append方法";
			throw new Exception(Error);
		}
	}

	public String GetTableName() {
		return tableName;
	}

	public void SetTableName(String value) {
		tableName = value;
	}

	/**
	 * 获取结果xml
	 * 
	 * @throws Exception
	 * @return String
	 */
	public String GetXml() throws Exception {
		// Any recorded error replaces the whole packet with a result element; &, < and the double
		// quote are escaped because the message sits in a double-quoted attribute.
		if (Error != null && !Error.equals("")) {
			// 错误信息作为属性值输出，需转义
			String message = Error.replace("&", "&amp;").replace("<", "&lt;")
					.replace("\"", "&quot;");
			return "<?xml version=\"1.0\" encoding=\"GBK\"?><result errorcode=\"1\" message=\""
					+ message + "\"></result>";
		}
		// For a detail this marks its NESTED field element; the whole shared output document is
		// serialized whichever request calls this.
		XMLManager.setAttribute("readOnly", readOnly, metadata);
		return XmlParser.getXml(outdoc);
	}

	public static void main(String[] args) throws Exception {

		// Prints a FIELD element added to a new empty request.
		XmlRequest dataset = new XmlRequest();
		System.out.println(dataset.AddField("n1", "String"));
	}
}
