package demo;

import teldeto.eip.bs.BusinessObjectBean;

/**
 * 示例业务对象：BOClient.main按类名创建它。
 */
public class Simple extends BusinessObjectBean
{
}
