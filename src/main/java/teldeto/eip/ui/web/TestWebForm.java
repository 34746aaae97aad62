/*
 * Builds a test page. The constructor registers a listener and writes an onload script that calls
 * init(). On its first call, getHTML runs initWebComponents, which appends a script import and an
 * init() function that creates and positions four elements. Everything goes into WebForm's single
 * html buffer in call order, so the onload block comes before the import.
 */
package teldeto.eip.ui.web;

/**
 * <p>文件名:	TestWebForm.java</p> 
 * <p>文件功能:	WebForm 的测试用类</p>
 *
 */
public class TestWebForm extends WebForm{

	public String id = "111";

	public TestWebForm(){
		// WebForm uses only the most recently added listener, and this one returns each component
		// line unchanged.
		addGenHTMLListener(new GenHTMLListener(){
			@Override
			public String genComponentHTML(String objectName,
											String parentObjectName,
											String code){
				if(id.equals("111")){
					return code;
				}else{
					return code;
				}
			}
		});

		addJavascript("<SCRIPT language=JavaScript type=\"text/javascript\">");
		addJavascript("window.document.body.onload = afterload;");
		addJavascript("function afterload() {");
		// This indents init(); by four spaces. Lowering it again keeps the closing brace level
		// with the function line.
		tabLevel++;
			addJavascript("init();");
		tabLevel--;
		addJavascript("}");
		addJavascript("</SCRIPT>");
	}

	/** 初始化对象
	 */
	@Override
	public void initWebComponents(){

		setImport("jcl/query1.js");
		// From here until endInit, each line is indented one step.
		beginInit();

		// The first two arguments reach only the listener; the code string becomes the appended
		// line.
		genComponentHTML("Div1",null,"new Div('Div1')");
		genComponentHTML("Span1","Div1","new Span('Span1',Div1)");
		genComponentHTML("Button1","Div1","new Button('Button1',Div1)");
		genComponentHTML("Button2",null,"new Button('Button2')");
		genComponentHTML("Div1",null,"Div1.style.height=226");
		genComponentHTML("Div1",null,"Div1.style.position='absolute'");
		genComponentHTML("Div1",null,"Div1.style.width=357");
		genComponentHTML("Div1",null,"Div1.style.left=24");
		genComponentHTML("Div1",null,"Div1.style.top=49");
		genComponentHTML("Span1","Div1","Span1.style.height=21");
		genComponentHTML("Span1","Div1","Span1.style.position='absolute'");
		genComponentHTML("Span1","Div1","Span1.style.width=75");
		genComponentHTML("Span1","Div1","Span1.style.left=20");
		genComponentHTML("Span1","Div1","Span1.style.top=23");
		genComponentHTML("Button1","Div1","Button1.style.height=21");
		genComponentHTML("Button1","Div1","Button1.style.position='absolute'");
		genComponentHTML("Button1","Div1","Button1.style.width=75");
		genComponentHTML("Button1","Div1","Button1.style.left=109");
		genComponentHTML("Button1","Div1","Button1.style.top=24");
		genComponentHTML("Button2",null,"Button2.style.height=21");
		genComponentHTML("Button2",null,"Button2.style.position='absolute'");
		genComponentHTML("Button2",null,"Button2.style.width=75");
		genComponentHTML("Button2",null,"Button2.style.left=25");
		genComponentHTML("Button2",null,"Button2.style.top=282");

		endInit();

	}

	/**
	 * 测试类
	 * @param args String[]
	 */
	public static void main(String[] args) {
		TestWebForm testWebForm = new TestWebForm();
		// getHTML builds the components only on its first call.
		System.out.println(testWebForm.getHTML());
	}
}
