/*
 * Converts the parameters set on a JDK cached row set into a Param array. getAllParams reads the
 * superclass's parameter array in order, unwraps array-held values, picks a type name from the
 * value's Java class and renders the value as text.
 */
package sun.jdbc.rowset;

import java.sql.SQLException;

import teldeto.eip.vo.Param;
import teldeto.util.Util;

import com.sun.rowset.CachedRowSetImpl;

/**
 * 离线数据集：在JDK的CachedRowSetImpl之上，把setXXX设置的参数
 * 转换为DataAccessObject.setParams能绑定的Param[]。
 */
public class MyCachedRowSet extends CachedRowSetImpl
{
	public MyCachedRowSet() throws SQLException
	{
		super();
	}

	/**
	 * 按参数序号返回所有已设置的参数；Type取DataAccessObject.setParams认识的类型名，
	 * Value为setParams能还原的字符串(日期用Util.dateToStr的缺省格式，只保留日期)。
	 */
	public Param[] getAllParams() throws SQLException
	{
		Object[] values = getParams();
		Param[] params = new Param[values.length];
		for (int i = 0; i < values.length; i++)
		{
			Object value = values[i];
			// setNull and the setters with a Calendar keep the value in an array
			if (value instanceof Object[])
				value = ((Object[]) value)[0];
			// Anything not matched below, such as Boolean or BigDecimal, stays STRING. The null
			// left by setNull keeps STRING with null text.
			String type = "STRING";
			String text = value == null ? null : String.valueOf(value);
			if (value instanceof Integer || value instanceof Short || value instanceof Byte)
				type = "INT";
			else if (value instanceof Long)
				type = "LONG";
			else if (value instanceof Float)
				type = "FLOAT";
			else if (value instanceof Double)
				type = "DOUBLE";
			else if (value instanceof java.util.Date)
			{
				type = "DATE";
				text = Util.dateToStr((java.util.Date) value);
			}
			// The name is left null, so order is carried by position: slot i holds parameter i+1.
			params[i] = new Param(null, text, type);
		}
		return params;
	}
}
