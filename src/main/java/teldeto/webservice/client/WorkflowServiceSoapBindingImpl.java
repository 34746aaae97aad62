/*
 * Implementation of WorkflowService in which every operation is empty: the void methods do nothing
 * and the others return null. Any caller routed to this class therefore gets null arrays and
 * objects, and never an exception.
 */
package teldeto.webservice.client;

public class WorkflowServiceSoapBindingImpl implements
		teldeto.webservice.client.WorkflowService
{
	public WorkflowServiceSoapBindingImpl()
	{
	}

	public void main(java.lang.String[] args) throws java.rmi.RemoteException
	{
	}

	public java.lang.String[] getWorkflowTypes() throws java.rmi.RemoteException
	{
		return null;
	}

	/**
	 * Both getWorkflowList overloads return null whatever argument they receive.
	 */
	public workflow.engine.ProcessDefineVO[] getWorkflowList(
			String str) throws java.rmi.RemoteException
	{
		return null;
	}

	public workflow.engine.ProcessDefineVO[] getWorkflowList()
			throws java.rmi.RemoteException
	{
		return null;
	}

	public workflow.engine.ProcessDefineVO getProcessDefine(
			String str) throws java.rmi.RemoteException
	{
		return null;
	}

	public void updateProcessDefine(workflow.engine.ProcessDefineVO pdfVO) throws java.rmi.RemoteException {
	}

	public void deleteProcessDefine(String str) throws java.rmi.RemoteException {
	}

	public workflow.engine.ProcessType[] getWorkflowTypeList()
			throws java.rmi.RemoteException
	{
		return null;
	}

}
