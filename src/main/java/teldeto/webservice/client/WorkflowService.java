/*
 * Remote interface of the workflow SOAP service in JAX-RPC style: it extends java.rmi.Remote and
 * every operation declares RemoteException for transport faults. The locator hands out stubs typed
 * to it, and WorkflowServiceSoapBindingImpl implements it.
 */
package teldeto.webservice.client;

public interface WorkflowService extends java.rmi.Remote
{
	public void main(java.lang.String[] args) throws java.rmi.RemoteException;

	public java.lang.String[] getWorkflowTypes() throws java.rmi.RemoteException;

	public workflow.engine.ProcessDefineVO[] getWorkflowList(java.lang.String pdfId) throws java.rmi.RemoteException;

	public workflow.engine.ProcessDefineVO[] getWorkflowList() throws java.rmi.RemoteException;

	public workflow.engine.ProcessDefineVO getProcessDefine(java.lang.String pk_id) throws java.rmi.RemoteException;

	public void updateProcessDefine(workflow.engine.ProcessDefineVO pdfVO) throws java.rmi.RemoteException;

	public void deleteProcessDefine(java.lang.String ID) throws java.rmi.RemoteException;

	public workflow.engine.ProcessType[] getWorkflowTypeList() throws java.rmi.RemoteException;

}
