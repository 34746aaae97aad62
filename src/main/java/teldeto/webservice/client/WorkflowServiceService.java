/*
 * JAX-RPC service interface that hands out WorkflowService proxies, either at the default address
 * or at a given URL.
 */
package teldeto.webservice.client;

public interface WorkflowServiceService extends javax.xml.rpc.Service
{
	public String getWorkflowServiceAddress();

	public WorkflowService getWorkflowService() throws javax.xml.rpc.ServiceException;

	public WorkflowService getWorkflowService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
