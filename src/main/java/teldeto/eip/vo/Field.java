/*
 * Name/value pair holding one attribute of a posted data row.
 */
package teldeto.eip.vo;

public class Field implements java.io.Serializable{
  public String Value ;
  public String Name ;

  public Field() {
  }

  public Field(String name, String value) {
    this.Name = name;
    this.Value = value;
  }

}
