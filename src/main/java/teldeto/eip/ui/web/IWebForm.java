package teldeto.eip.ui.web;

/**
 * <p>文件名:	IWebForm.java</p> 
 * <p>文件功能:	把  Java 类转换生成相应的网页 HTML</p>
 */
public interface  IWebForm {

	/** 子类实现时初始化所使用的对象
	 */
	void initWebComponents();

	/** 添加 javascript 引用文件
	 */
	void setImport(String fileName);

	/** 代码起开始
	 */
	void beginInit();

	/**代码结束 
	 */
	void endInit();

	/** 添加 javascript 代码
	 */
	void addJavascript(String code);
	
	/**返回生成的 html 代码
	 */
	String getHTML();
	
}
