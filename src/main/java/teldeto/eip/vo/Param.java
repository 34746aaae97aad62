/*
 * Name, value and type of one PARAM element read from a query definition.
 */
package teldeto.eip.vo;

public class Param implements java.io.Serializable{
  public String Value ;
  public String Type ;
  public String Name ;

  public Param() {
  }

  public Param(String name, String value, String type) {
    this.Name = name;
    this.Value = value;
    this.Type = type;
  }

}
