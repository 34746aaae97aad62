/*
 * Holds one static setting: the data source name for the system database.
 */
package teldeto.eip.util;

public class Define {
  //系统库数据源
  public static String sysDbName = "sysdb";
}
