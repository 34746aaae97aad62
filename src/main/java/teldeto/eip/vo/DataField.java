/*
 * Describes one column of a row set: its name, its type string, and index, the slot it occupies in
 * each row array.
 */
package teldeto.eip.vo;

/*********************************************************************
 *字段信息类
 *********************************************************************/
public class DataField implements java.io.Serializable{
  /**内部使用索引号*/
  public int  index;
  /**字段名*/
  public String name;
  /**字段类型*/
  public String type ;

  /***********************************************************************
   *构造方法: <p>
   *初始name
   *初始type
   */
  public DataField(String fieldname, String fieldtype){
    this.name = fieldname;
    this.type = fieldtype;
  }
}
