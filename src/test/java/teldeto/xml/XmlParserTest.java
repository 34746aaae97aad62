/*
 * Checks XmlParser opening a document from a string, a file path, a file URL, an InputSource and
 * an HTTP URL, its attribute readers and finder, writing back to a file and element serialization,
 * plus XMLManager's dotted-path property lookup and value setting. Most tests parse the shared XML
 * constant, whose two item elements differ in attribute case and padding.
 */
package teldeto.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpServer;

/** J19 XML helpers: XmlParser and XMLManager. */
public class XmlParserTest
{
	/**
	 * The first item has "Kind" with the padded value " Yes "; the second, nested in group, has
	 * lower-case "kind". That lets the tests tell the readers that keep names and values as
	 * written from those that trim and lower-case them.
	 */
	static final String XML = "<root><item Kind=' Yes ' name='a'/><group><item kind='no' name='B'/></group><other/></root>";

	@Test
	public void xmlOpensFromAStringAFileAUrlAndAnInputSource() throws Exception
	{
		File file = File.createTempFile("t_open", ".xml");
		Files.write(file.toPath(), XML.getBytes("UTF-8"));
		// Port 0 lets the system pick a free loopback port, read back through getAddress when the
		// URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", exchange -> {
			// A response length of 0 tells HttpServer to send a chunked body of any length.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(XML.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		XmlParser[] parsers = { new XmlParser(), new XmlParser(), new XmlParser(), new XmlParser(), new XmlParser() };
		assertTrue(parsers[0].Open(XML));
		assertTrue(parsers[1].OpenFile(file.getPath()));
		assertTrue(parsers[2].Open(file.toURI().toURL()));
		assertTrue(parsers[3].OpenFile(new InputSource(new StringReader(XML))));
		assertTrue(parsers[4].Open(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/files/cat.xml")));
		server.stop(0);
		for (int i = 0; i < parsers.length; i++)
			assertEquals(2, parsers[i].getDoc().getElementsByTagName("item").getLength());
		try
		{
			// A packet of only whitespace makes Open throw rather than return false.
			new XmlParser().Open("  ");
			fail("an empty packet must be refused");
		}
		catch (Exception expected)
		{
		}
		file.delete();
	}

	@Test
	public void theReadMethodsAnswerAsWrittenOrTrimmedAndLowerCased() throws Exception
	{
		XmlParser parser = new XmlParser();
		try
		{
			// Before Open there is no document, so the readers throw.
			parser.readAllAttr("item");
			fail("reading before Open must throw");
		}
		catch (Exception expected)
		{
		}
		parser.Open(XML);
		Element root = parser.getDoc().getDocumentElement();
		Element first = (Element) root.getElementsByTagName("item").item(0);
		// readAttr keeps the attribute name's case and the value's spaces.
		assertEquals(" Yes ", parser.readAttr(first).getProperty("Kind"));
		Properties[] all = parser.readAllAttr("item");
		assertEquals("B", all[1].getProperty("name"));
		Properties[] sub = parser.readSubAttr(root, "item");
		// readSubAttr trims and lower-cases: " Yes " becomes "yes", "B" becomes "b", and the name
		// "Kind" is stored as "kind"; it also reaches the item nested in group.
		assertEquals("yes", sub[0].getProperty("kind"));
		assertEquals("b", sub[1].getProperty("name"));
		// No matching element gives null, not an empty array.
		assertNull(parser.readSubAttr(root, "none"));
		// findElement matches " Yes " against "yes", so its value comparison ignores padding and
		// case.
		Element[] found = parser.findElement(root.getElementsByTagName("item"), "Kind", "yes");
		assertEquals(1, found.length);
		assertSame(first, found[0]);
		assertNull(parser.findElement(root.getElementsByTagName("item"), "kind", "maybe"));
	}

	@Test
	public void writeToFileReplacesAFileThatReadsBackUnchanged() throws Exception
	{
		File file = File.createTempFile("t_write", ".xml");
		// The old content is longer than the new document, so any leftover tail would break the
		// read-back below.
		Files.write(file.toPath(), "<old>a much longer text than the new one will be</old>".getBytes("UTF-8"));
		XmlParser parser = new XmlParser();
		// Chinese text checks that non-ASCII characters survive writing and reading back, under
		// the GBK declaration checked further down.
		parser.Open("<dbconfig><name>数据库连接</name></dbconfig>");
		parser.writeToFile(file.getPath());
		XmlParser back = new XmlParser();
		back.OpenFile(file.getPath());
		assertEquals("数据库连接", XMLManager.getNodeValue("name", back.getDoc().getDocumentElement()));
		assertEquals(parser.getXml(), back.getXml());
		file.delete();
		try
		{
			// The parent of this path is the file just deleted, a folder that does not exist, so
			// writing must throw.
			parser.writeToFile(new File(file.getPath(), "t_in_no_folder.xml").getPath());
			fail("a file that cannot be written must throw");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void getElementXmlLeavesOutTheDeclaration() throws Exception
	{
		XmlParser parser = new XmlParser();
		parser.Open(XML);
		String text = XmlParser.getElementXML((Element) parser.getDoc().getElementsByTagName("group").item(0));
		assertFalse(text, text.contains("<?xml"));
		assertTrue(text, text.trim().startsWith("<group>"));
		// Whole-document output starts with the declaration naming GBK, while getElementXML leaves
		// it out.
		assertTrue(XmlParser.getXml(parser.getDoc()).startsWith("<?xml version=\"1.0\" encoding=\"GBK\"?>"));
	}

	@Test
	public void xmlManagerFollowsDottedPathsAndSetsValues() throws Exception
	{
		XmlParser parser = new XmlParser();
		parser.Open("<properties><property name='db'><properties><property name='user' value='sa'/></properties></property>"
				+ "<property name='top' value='1'/><deep><er><tag>found</tag></er></deep></properties>");
		Element root = parser.getDoc().getDocumentElement();
		// Each dotted segment selects a property by its name attribute and descends into its
		// nested properties: db, then user, whose value is sa.
		assertEquals("sa", XMLManager.getproperty(root, "db.user"));
		assertEquals("1", XMLManager.getproperty(root, "top"));
		// A missing middle segment makes the whole lookup give null.
		assertNull(XMLManager.getproperty(root, "db.none.user"));
		assertEquals("user", XMLManager.findNode("db.user", root).getAttribute("name"));
		// getNodeValue by tag finds a descendant at any depth, here under deep and er.
		assertEquals("found", XMLManager.getNodeValue("tag", root));

		// setNodeValue adds the element when it is missing and changes it in place afterwards, so
		// only one "added" element exists.
		XMLManager.setNodeValue("added", "new", root);
		assertEquals("new", XMLManager.getNodeValue(XMLManager.getElement("added", root)));
		XMLManager.setNodeValue("added", "changed", root);
		assertEquals("changed", XMLManager.getNodeValue("added", root));
		assertEquals(1, root.getElementsByTagName("added").getLength());
	}
}
