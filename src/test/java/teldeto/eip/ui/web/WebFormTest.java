/*
 * Checks the JavaScript that a test form writes out. That text has a script block whose afterload
 * calls init, then a script import, then an init function that creates each component. The second
 * test checks that a listener added with addGenHTMLListener can rewrite or drop the import and
 * component lines.
 */
package teldeto.eip.ui.web;

import static org.junit.Assert.*;

import org.junit.Test;

/** J18 web forms. */
public class WebFormTest
{
	@Test
	public void testWebFormGivesTheImportTheAfterloadScriptAndInit()
	{
		String html = new TestWebForm().getHTML();
		String[] lines = html.split("\n");
		assertEquals("<SCRIPT language=JavaScript type=\"text/javascript\">", lines[0]);
		assertEquals("function afterload() {", lines[2]);
		assertEquals("    init();", lines[3]);
		assertEquals("<SCRIPT language=JavaScript type=\"text/javascript\" SRC=\"jcl/query1.js\"></SCRIPT>", lines[6]);
		assertEquals("function init() {", lines[8]);
		assertEquals("    new Div('Div1')", lines[9]);
		assertEquals("    new Span('Span1',Div1)", lines[10]);
		assertEquals("    Button2.style.top=282", lines[lines.length - 3]);
		assertEquals("}", lines[lines.length - 2]);
		assertEquals("</SCRIPT>", lines[lines.length - 1]);
		// Nine lines run up to and including "function init() {", 24 lines make up the init body,
		// and 2 lines close it with "}" and "</SCRIPT>".
		assertEquals(9 + 24 + 2, lines.length);
		TestWebForm form = new TestWebForm();
		// Two calls on one form give identical text, so output does not pile up across calls.
		assertEquals(form.getHTML(), form.getHTML());
	}

	@Test
	public void theListenerAddedLastRewritesOrDropsLines()
	{
		TestWebForm form = new TestWebForm();
		form.addGenHTMLListener(new GenHTMLListener()
		{
			public String genImportHTML(String fileName, String code)
			{
				// The import line is replaced whole by the text this returns.
				return "<!-- " + fileName + " -->";
			}

			public String genComponentHTML(String objectName, String parentObjectName, String code)
			{
				// Returning null drops the line. The assertions show that Span1 and Button1 sit
				// under Div1 and vanish, while Div1's own line is kept, upper-cased.
				return "Div1".equals(parentObjectName) ? null : code.toUpperCase();
			}
		});
		String html = form.getHTML();
		assertTrue(html, html.contains("\n<!-- jcl/query1.js -->\n"));
		assertTrue(html, html.contains("\n    NEW DIV('DIV1')\n"));
		assertFalse(html, html.contains("Span1"));
		assertFalse(html, html.contains("Button1"));
	}
}
