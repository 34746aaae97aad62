/*
 * Exercises the four SQL dialect classes and the SQLConvert front end that loads one of them by
 * class name. The tests cover quoting of strings and nulls, each dialect's date literal, the
 * INSERT and UPDATE text built with placeholders, the updatability rule and the string
 * concatenation operator. The dialect helper prefixes the package, so a test can name a dialect by
 * its simple class name.
 */
package teldeto.eip.db;

import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

/** J17 SQL dialects. */
public class SQLConvertTest
{
	/**
	 * One fixed timestamp string, which every dialect receives as text; the tests compare only how
	 * each dialect wraps it.
	 */
	static final String DAY = "2026-01-02 03:04:05";

	static DatabaseSQL dialect(String name)
	{
		return new SQLConvert("teldeto.eip.db." + name).getSQLImpl();
	}

	@Test
	public void everyDialectDoublesTheApostrophe()
	{
		String[] names = { "OracleSQL", "SQLServerSQL", "InterBaseSQL", "AccessSQL" };
		for (int i = 0; i < names.length; i++)
		{
			// Both overloads are checked: one takes a java.sql.Types code and the other takes the
			// type name as text. An INTEGER value is written bare, without quotes.
			assertEquals(names[i], "'O''Neil'", dialect(names[i]).valueToString("O'Neil", Types.VARCHAR));
			assertEquals(names[i], "'O''Neil'", dialect(names[i]).valueToString("O'Neil", "VARCHAR"));
			assertEquals(names[i], "12", dialect(names[i]).valueToString("12", "INTEGER"));
		}
		// The static helper quotes the same way without any dialect.
		assertEquals("'it''s'", SQLConvert.strToStr("it's"));
	}

	@Test
	public void aNullValueIsSqlNullInEveryDialect()
	{
		String[] names = { "OracleSQL", "SQLServerSQL", "InterBaseSQL", "AccessSQL" };
		for (int i = 0; i < names.length; i++)
		{
			// A null value becomes the unquoted keyword in both overloads, never the quoted string
			// 'null'.
			assertEquals(names[i], "null", dialect(names[i]).valueToString(null, Types.VARCHAR));
			assertEquals(names[i], "null", dialect(names[i]).valueToString(null, "CHAR"));
		}
	}

	@Test
	public void eachDialectWritesDatesItsOwnWay()
	{
		// The date type may be given as DATETIME, TIMESTAMP or DATE, or as Types.TIMESTAMP, and
		// each dialect wraps the value in its own syntax.
		assertEquals("to_date('" + DAY + "','yyyy-mm-dd hh24:mi:ss')", dialect("OracleSQL").valueToString(DAY, "DATETIME"));
		assertEquals("CONVERT(datetime,'" + DAY + "',20)", dialect("SQLServerSQL").valueToString(DAY, Types.TIMESTAMP));
		assertEquals("cast('" + DAY + "' as Timestamp)", dialect("InterBaseSQL").valueToString(DAY, "TIMESTAMP"));
		assertEquals("#" + DAY + "#", dialect("AccessSQL").valueToString(DAY, "DATE"));
		// fieldToString works the other way round, turning a date column into text inside a select
		// list, in the same format that to_date reads above.
		assertEquals("to_char(made,'yyyy-mm-dd hh24:mi:ss')", dialect("OracleSQL").fieldToString("made", Types.TIMESTAMP, "20"));
		// CHAR stays a plain quoted string in InterBase, unlike the date types.
		assertEquals("'A'", dialect("InterBaseSQL").valueToString("A", "CHAR"));
		// through SQLConvert a date becomes a placeholder, bound as a timestamp
		assertEquals("?", new SQLConvert("teldeto.eip.db.SQLServerSQL").valueToString(DAY, "DATE"));
		// isDateTime accepts both a type name and a Types code.
		assertTrue(SQLConvert.isDateTime("TIMESTAMP"));
		assertFalse(SQLConvert.isDateTime("VARCHAR"));
		assertTrue(SQLConvert.isDateTime(Types.DATE));
	}

	@Test
	public void insertAndUpdateBuildersUsePlaceholders() throws Exception
	{
		String[] fields = { "A", "B" };
		// One ? is written for each field, in the given order. The UPDATE text has no WHERE
		// clause, so the caller has to append one.
		assertEquals("INSERT INTO T (A,B) VALUES (?,?)", SQLConvert.getInsertSQL("T", fields));
		assertEquals("UPDATE T SET A=?,B=?", SQLConvert.getUpdateSQL("T", fields));
	}

	@Test
	public void distinctQueriesAndInterBaseAreNotUpdatable()
	{
		// The mixed-case Distinct is still caught, so the check ignores case. InterBase answers
		// false even for a plain select.
		assertTrue(SQLConvert.isCONCUR_UPDATABLE("teldeto.eip.db.SQLServerSQL", "select a from t"));
		assertFalse(SQLConvert.isCONCUR_UPDATABLE("teldeto.eip.db.SQLServerSQL", "select Distinct a from t"));
		assertFalse(SQLConvert.isCONCUR_UPDATABLE("teldeto.eip.db.InterBaseSQL", "select a from t"));
	}

	@Test
	public void theLinkOperatorAndTheOracleFallback()
	{
		// Only the SQL Server dialect joins strings with +. A null class name and the no-argument
		// constructor both give || like the Oracle dialect.
		assertEquals("+", new SQLConvert("teldeto.eip.db.SQLServerSQL").getStrLinkOperate());
		assertEquals("||", new SQLConvert("teldeto.eip.db.OracleSQL").getStrLinkOperate());
		assertEquals("||", new SQLConvert("teldeto.eip.db.InterBaseSQL").getStrLinkOperate());
		assertEquals("||", new SQLConvert(null).getStrLinkOperate());
		assertEquals("||", new SQLConvert().getStrLinkOperate());
	}
}
