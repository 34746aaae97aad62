/*
 * Checks HttpParser.getXML against a fake request, Util's string-to-number and date conversions,
 * ID and class creation, Log appending to an existing file and Error.reportException rethrowing.
 * Error here resolves to the same-package class, which shadows java.lang.Error.
 */
package teldeto.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import teldeto.eip.util.HttpParser;
import teldeto.eip.util.Log;

/** J21 request body and utilities. */
public class UtilTest
{
	/**
	 * The proxy answers getInputStream with a stream over body and every other method with
	 * contentLength boxed, so getContentLength returns the given length, including -1.
	 */
	static HttpServletRequest request(final byte[] body, final int contentLength)
	{
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		final ServletInputStream stream = new ServletInputStream()
		{
			public int read()
			{
				return in.read();
			}
		};
		return (HttpServletRequest) Proxy.newProxyInstance(UtilTest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getInputStream") ? stream : Integer.valueOf(contentLength));
	}

	@Test
	public void httpParserReadsTheWholeBodyWithAndWithoutALength() throws Exception
	{
		// The body is 20000 'x' characters plus the 15 bytes of the two tags, 20015 bytes in all.
		char[] text = new char[20000];
		Arrays.fill(text, 'x');
		String body = "<QUERY>" + new String(text) + "</QUERY>";
		byte[] bytes = body.getBytes("US-ASCII");
		assertEquals(body, HttpParser.getXML(request(bytes, bytes.length)));
		// A length of -1 still has getXML read the stream to its end.
		assertEquals(body, HttpParser.getXML(request(bytes, -1)));
		// A length of 2 limits the result to the first two bytes, "<Q", so the declared length
		// wins over the stream.
		assertEquals("<Q", HttpParser.getXML(request(bytes, 2)));
	}

	@Test
	public void conversionsGiveZeroForNullAndEmpty()
	{
		assertEquals(0, Util.strToInt(null));
		assertEquals(0, Util.strToInt(""));
		assertEquals(12, Util.strToInt("12"));
		assertEquals(0L, Util.strToLong(""));
		// 9000000000 is larger than the int maximum 2147483647, so strToLong must parse it as a
		// long.
		assertEquals(9000000000L, Util.strToLong("9000000000"));
		assertEquals(0.0f, Util.strToFloat(null), 0);
		assertEquals(2.5, Util.strToDouble("2.5"), 0);
		assertEquals("", Util.getString(null));
	}

	@Test
	public void datesParseWithAFormatAndWithTheDefaultOne() throws Exception
	{
		Date day = Util.strToDate("2026-05-06", "yyyy-MM-dd");
		// A date parsed with yyyy-MM-dd carries midnight, which shows as 00:00.
		assertEquals("2026-05-06 00:00", Util.dateToStr(day, "yyyy-MM-dd HH:mm"));
		assertEquals(day, Util.strToDate(Util.dateToStr(day)));
		// timeStrToSqlDate reads the string as epoch milliseconds, so "1000" gives
		// Timestamp(1000), and an empty string gives null.
		assertEquals(new Timestamp(1000), Util.timeStrToSqlDate("1000"));
		assertNull(Util.timeStrToSqlDate(""));
		assertEquals(day.getTime(), Util.strToSqlDate(Util.dateToStr(day)).getTime());
		try
		{
			Util.strToDate("someday", "yyyy-MM-dd");
			fail("a bad date must throw");
		}
		catch (Exception expected)
		{
		}
		try
		{
			Util.timeStrToSqlDate("not a number");
			fail("a bad time must throw");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void idsAndClassesAreMade()
	{
		// genID17 gives exactly 17 characters; genID gives 18 to 20 digits.
		assertEquals(17, Util.genID17().length());
		assertTrue(Util.genID().matches("\\d{18,20}"));
		assertTrue(Util.createClass("demo.Simple") instanceof teldeto.eip.bs.BusinessObjectBean);
		// createClass answers an unknown class name with null instead of throwing.
		assertNull(Util.createClass("t.no.Such"));
		// getPackage drops the last dotted segment.
		assertEquals("teldeto.util", Util.getPackage("teldeto.util.Util"));
	}

	@Test
	public void logAppendsAndReportExceptionRethrows() throws Exception
	{
		File file = File.createTempFile("t_log", ".log");
		new Log(file.getPath()).println("first");
		// A second Log on the same path must append, because the assertion below needs "first" to
		// survive ahead of "second".
		Log log = new Log(file.getPath());
		log.println("second");
		try
		{
			// println with a Throwable still writes the line, then throws an exception whose cause
			// is that Throwable.
			log.println(new IllegalStateException("cause"), "third");
			fail("println with a Throwable throws");
		}
		catch (Exception e)
		{
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text, text.contains(": first") && text.indexOf(": second") > text.indexOf(": first") && text.contains(": third"));
		file.delete();

		try
		{
			Error.reportException("broken");
			fail();
		}
		catch (Exception e)
		{
			assertEquals("broken", e.getMessage());
		}
		Exception original = new Exception("original");
		try
		{
			// Given an Exception, reportException throws that same object; given a String, it
			// throws a new one with it as message.
			Error.reportException(original);
			fail();
		}
		catch (Exception e)
		{
			assertSame(original, e);
		}
	}
}
