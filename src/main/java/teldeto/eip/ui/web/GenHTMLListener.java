package teldeto.eip.ui.web;

import java.util.EventListener;

/**
 * <p>文件名:	GenHTMLListener.java</p> 
 * <p>文件功能:	处理生成  HTML 的事件监听类</p>
 *
 */
public class GenHTMLListener implements EventListener {

	/**在添加 Javascript 的引用文件代码时触发
	 */
	public String genImportHTML(String fileName,String code){
		// Returning the code unchanged keeps the default output, and subclasses override this to
		// rewrite it.
		return code;
	}

	/**在生成对象时触发
	 */
	public String genComponentHTML(String objectName,
									String parentObjectName,
									String code){
		return code;
	}
}
