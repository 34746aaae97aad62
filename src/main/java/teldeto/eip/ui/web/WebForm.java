package teldeto.eip.ui.web;

import javax.swing.event.EventListenerList;

/**
 * <p>文件名:	WebForm.java</p> 
 * <p>文件功能:	把  Java 类转换生成相应的网页 HTML</p>
 *
 */
public class WebForm implements IWebForm{

	private String html = "";

	private boolean initialized = false;

	private int tabSize = 4;

	public int tabLevel = 0;

	/**事件监听类列表
	 */
    protected EventListenerList listeners = new EventListenerList();

	 /**初始化对象 子类实现
	  */
	 public void initWebComponents(){

	 }
	 /**取得要缩进的
	  */
	 private String getTab(){

		 // Each indent level adds four spaces, for example level 2 gives eight.
		 String tab = "    ";

		 return tab;
	 }

	 private void addLine(String code){
		 addLine(code,tabLevel);
	 }


    /**
     * 添加一行代码
     */
    private void addLine(String code,int tabLevel){

        // A null line is dropped, so a listener that returns null removes that output.
        if(code == null) return;
        String tab = "";
        for(int i = 0; i < tabLevel; i++){
            tab = tab + getTab();
        }
        // Each call appends exactly one line ending in a newline.
        html += tab + code;
        html += "\n";

	}

	/** 添加 javascript 引用文件
	 */
	public void setImport(String fileName){

		String code = "";
		code += "<SCRIPT language=JavaScript type=\"text/javascript\"";
		code += " SRC=\"" + fileName + "\"></SCRIPT>";

		// fire event
		code = fireGenImportHTML(fileName,code);

		addLine(code,tabLevel);

	}

	/** 代码起开始
	 */
	public void beginInit(){

		addLine("<SCRIPT language=JavaScript type=\"text/javascript\">",tabLevel);

		addJavascript("function init() {");
		// This level is opened here and closed only by endInit, so the two calls must be paired.
		tabLevel++;

	}

	/**代码结束 
	 */
	public void endInit(){

		// The level drops before "}" so the brace lines up with function init().
		tabLevel--;
		addJavascript("}");
		addLine("</SCRIPT>");

	}

	/** 添加 javascript 代码
	 */
	public void addJavascript(String code){

		addLine(code);

	}

	/** 生成对象
	 */
	public void genComponentHTML(String objectName,
								String parentObjectName,
								String code){

		// fire event
		addLine(fireGenComponentHTML(objectName,
									parentObjectName,
									code));
	}

	/**返回生成的 html 代码
	 */
	public String getHTML(){

		// The components are written once, on the first call; later calls return the same page.
		if(!initialized){
			initialized = true;
			initWebComponents();
		}
		return html;

	}

	/** 事件监听添加
	 * */
    public void addGenHTMLListener(GenHTMLListener l) {
        listeners.add(GenHTMLListener.class, l);
    }

	/** 事件监听删除
	 */
    public void removeGenHTMLListener(GenHTMLListener l) {
        listeners.remove(GenHTMLListener.class, l);
    }

    /**在添加 Javascript 的引用文件代码时触发
	 */
	protected String fireGenImportHTML(String fileName,String code) {

        // Guaranteed to return a non-null array
        Object[] listeners = this.listeners.getListenerList();
        // Process the listeners last to first; the most recently
        // added listener produces the result
        for (int i = listeners.length-2; i>=0; i-=2) {
            // Only the first match from the end is called, so earlier listeners never see the
            // code.
            if (listeners[i]==GenHTMLListener.class) {
                return((GenHTMLListener)listeners[i+1]).
						genImportHTML(fileName,code);
            }
        }

		// With no listener registered, the code passes through unchanged.
		return code;
	}

	/** 在生成对象时触发
	 */
	protected String fireGenComponentHTML(String objectName,
												String parentObjectName,
												String code) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listeners.getListenerList();
        // Process the listeners last to first; the most recently
        // added listener produces the result
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==GenHTMLListener.class) {
                return((GenHTMLListener)listeners[i+1]).genComponentHTML(objectName,
				parentObjectName,code);
            }
        }
		return code;
	}
}
