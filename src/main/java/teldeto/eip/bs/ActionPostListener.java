/*
 * Declares a single callback that receives an XmlAction before it is posted.
 */
package teldeto.eip.bs;

import java.util.EventListener;

import teldeto.eip.vo.XmlAction;

public interface ActionPostListener extends EventListener
{
	public void beforePost(XmlAction xmlAction) throws Exception;

}
