package teldeto.webservice.client;

/**
 * Builds Axis stubs for WorkflowService. Each instance fixes its endpoint when constructed, from
 * WebServiceClient.serverIP at that moment.
 */
public class WorkflowServiceServiceLocator extends org.apache.axis.client.Service implements WorkflowServiceService
{

	// Use to get a proxy class for WorkflowService
	private String WorkflowService_address = "http://" + WebServiceClient.serverIP + "/wf_web/services/WorkflowService";

	public String getWorkflowServiceAddress()
	{
		return WorkflowService_address;
	}

	// The WSDD service name defaults to the port name.
	private String WorkflowServiceWSDDServiceName = "WorkflowService";

	public String getWorkflowServiceWSDDServiceName()
	{
		return WorkflowServiceWSDDServiceName;
	}

	public void setWorkflowServiceWSDDServiceName(String name)
	{
		WorkflowServiceWSDDServiceName = name;
	}

	public WorkflowService getWorkflowService() throws javax.xml.rpc.ServiceException
	{
		java.net.URL endpoint;
		try
		{
			// A malformed address is wrapped as ServiceException instead of surfacing as
			// MalformedURLException.
			endpoint = new java.net.URL(WorkflowService_address);
		}
		catch (java.net.MalformedURLException e)
		{
			throw new javax.xml.rpc.ServiceException(e);
		}
		return getWorkflowService(endpoint);
	}

	/**
	 * Returns null, not an exception, when Axis cannot create the stub, and the fault itself is
	 * dropped.
	 */
	public WorkflowService getWorkflowService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException
	{
		try
		{
			WorkflowServiceSoapBindingStub _stub = new WorkflowServiceSoapBindingStub(portAddress, this);
			_stub.setPortName(getWorkflowServiceWSDDServiceName());
			return _stub;
		}
		catch (org.apache.axis.AxisFault e)
		{
			return null;
		}
	}

	/**
	 * For the given interface, get the stub implementation. If this service has
	 * no port for the given interface, then ServiceException is thrown.
	 */
	public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
	{
		try
		{
			// Serves only WorkflowService or a subtype of it. Any failure, including a null
			// argument, becomes ServiceException.
			if (WorkflowService.class.isAssignableFrom(serviceEndpointInterface))
			{
				WorkflowServiceSoapBindingStub _stub = new WorkflowServiceSoapBindingStub(new java.net.URL(
						WorkflowService_address), this);
				_stub.setPortName(getWorkflowServiceWSDDServiceName());
				return _stub;
			}
		}
		catch (Throwable t)
		{
			throw new javax.xml.rpc.ServiceException(t);
		}
		throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  "
				+ (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
	}

	/**
	 * For the given interface, get the stub implementation. If this service has
	 * no port for the given interface, then ServiceException is thrown.
	 */
	public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface)
			throws javax.xml.rpc.ServiceException
	{
		if (portName == null)
		{
			return getPort(serviceEndpointInterface);
		}
		String inputPortName = portName.getLocalPart();
		// Only the local part is compared; the namespace is ignored. Any other port name gets the
		// interface stub relabelled with that name.
		if ("WorkflowService".equals(inputPortName))
		{
			return getWorkflowService();
		}
		else
		{
			java.rmi.Remote _stub = getPort(serviceEndpointInterface);
			((org.apache.axis.client.Stub) _stub).setPortName(portName);
			return _stub;
		}
	}

	public javax.xml.namespace.QName getServiceName()
	{
		return new javax.xml.namespace.QName("http://webservice.workflow", "WorkflowServiceService");
	}

	private java.util.HashSet ports = null;

	public java.util.Iterator getPorts()
	{
		// Built on the first call and reused; it lists the single port this locator offers.
		if (ports == null)
		{
			ports = new java.util.HashSet();
			ports.add(new javax.xml.namespace.QName("WorkflowService"));
		}
		return ports.iterator();
	}

}
