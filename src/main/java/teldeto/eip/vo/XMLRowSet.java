/*
 * In-memory table of rows, each an Object array indexed by DataField.index, with a cursor over
 * them. Columns are registered with addField, rows are created with append, and values are read or
 * written on the current row by name or index. first, last, next, previous and setPos move the
 * cursor, and they return false, leaving it unchanged, when the target is out of range.
 */
package teldeto.eip.vo;

import java.util.Hashtable;
import java.util.Vector;

/*********************************************************************
 *XML数据集操作类
 *********************************************************************/
public class XMLRowSet implements java.io.Serializable {

  /**所有字段集合，类型DataField*/
  public Hashtable dataFields = new Hashtable();
  /**行数据集合*/
  private Vector rows = new Vector();
  /**当前操作行*/
  private Object[] currRow;
  /**当前记录位置。标示从0开始*/
  public int recNo = 0;

  /**增加字段, 在解析输出表字段名时使用*/
  public void addField(String fieldname, String fieldtype) {
    DataField newfield = new DataField(fieldname, fieldtype);

    // The index is the field count before insertion, so the first field gets 0, the second 1, and
    // so on.
    newfield.index = dataFields.size();
    dataFields.put(fieldname, newfield);

  }

  /**
   *增加记录, 新增一条记录并使指针指向此纪录;
   */
  public void append() {
    // The row is sized to the fields known at this moment, so all fields must be added before rows
    // are appended.
    Object[] row = new Object[dataFields.size()];

    rows.add(row);

    currRow = row;

    // The new row is the last one, so recNo is its position.
    recNo = rows.size() - 1;

  }

  /***********************************************************************
   *功能: 给当前行的指定字段赋值 <p>
   *输入: <p>
   *  field_name:字段名 <p>
   *  field_value:字段值<p>
   */
  public void setValue(String field_name, Object field_value) {

    DataField field = (DataField) dataFields.get(field_name);
    // field_name must already be registered with addField, and a current row must exist.
    currRow[field.index] = field_value;
  }

  public void setValue(int fieldindex, Object value) {
    currRow[fieldindex] = value;
  }

  public Object getValue(int fieldindex) {
    // An out-of-range index returns null rather than throwing.
    if (fieldindex < currRow.length && fieldindex >= 0) {
      return currRow[fieldindex];
    }else return null;
  }

  /**
   *获取字段的值,注意要Cast为适当类型,如String,Date
   */
  public Object getValue(String fieldname) {

    DataField field = (DataField) dataFields.get(fieldname);

    if (field == null)
      return null;
    else
      return currRow[field.index];

  }

  //移动光标/////////////////////////////////////////////////////////
  public boolean first() {
    return setPos(0);
  }

  public boolean last() {
    return setPos(rows.size() - 1);
  }

  public boolean next() {
    return setPos(this.recNo + 1);
  }

  public boolean previous() {
    return setPos(this.recNo - 1);
  }

  public boolean setPos(int pos) {
    if (pos < rows.size() && pos >= 0) {
      currRow = (Object[]) rows.get(pos);
      recNo = pos;
      return true;
    }
    return false;
  }

  public int getRecordCount() {
    return rows.size();
  }

  /**
   *获取字段集合
   */
  public DataField[] getFields() {
    DataField[] dataFields = new DataField[this.dataFields.size()];

    // The array order follows the Hashtable's iteration order, not DataField.index.
    this.dataFields.values().toArray(dataFields);

    return dataFields;

  }

  /**
   *根据字段名获取字段类型
   */
  public String getFieldType(String fieldname) {

    DataField field = (DataField) dataFields.get(fieldname);

    return field.type;

  }

  public static void main(String[] args) throws Exception {
  }

}
