/*
 * One changed row from a posted packet: an action type, the query it belongs to, and its fields,
 * kept both in arrival order and by name so they can be looked up either way.
 */
package teldeto.eip.vo;

import java.util.Hashtable;
import java.util.Vector;

public class XmlAction implements java.io.Serializable {
  public String ActionType ;
  public String QueryName;
  private Vector fields = new Vector();
  private Hashtable fields_ByName = new Hashtable();

  public XmlAction() {
  }


  public void addField(Field field) {
    fields.add(field);
    // A repeated name keeps both entries in the list, but the name lookup returns only the latest.
    fields_ByName.put(field.Name, field);
  }

  public String getValue(String fieldname) {
    Field field = getField(fieldname);

    if (field != null)
      return field.Value;
    else
      return null;
  }

  public String getFieldName(int index) {
    Field field = (Field)fields.get(index);
    if(field !=null)
      return field.Name;
    else
      return null;
  }

  public String getValue(int index) {
    Field field = (Field)fields.get(index);
    if(field !=null)
      return field.Value;
    else
      return null;
  }

  public Field getField(int index) {
    return (Field)fields.get(index);
  }

  public Field getField(String fieldname) {
    return (Field)fields_ByName.get(fieldname);
  }

  public void setValue(String fieldname, String value) {
    Field field = getField(fieldname);

    // The field must already exist; setValue never adds one.
    field.Value = value;
  }

  public int getFieldCount() {
    return this.fields.size();
  }

}
