/*
 * JUnit 3 tests that call each WorkflowService operation once against a live server at
 * WebServiceClient.serverIP. Every test follows the same steps: get a stub from a new
 * WorkflowServiceServiceLocator, turn a lookup ServiceException into an assertion failure, check
 * that the stub is not null, set a 60 second timeout, then call one operation with empty
 * arguments. Results are stored or ignored without being checked, so a test passes whenever the
 * remote call returns without throwing.
 */
package teldeto.webservice.client;

import junit.framework.TestCase;

import workflow.engine.ProcessDefineVO;
import workflow.engine.ProcessType;

public class WorkflowServiceServiceTestCase extends TestCase
{
	/**
	 * The name picks which test method JUnit 3 runs for this instance.
	 */
	public WorkflowServiceServiceTestCase(String name)
	{
		super(name);
	}

	public void test1WorkflowServiceMain() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			// The cast to the concrete stub exposes setTimeout, which WorkflowService does not
			// declare. The shown locator constructs that stub type, so the cast holds.
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			// The linked cause is printed first, because the assertion message carries only the
			// ServiceException's string. An example cause is the MalformedURLException the locator
			// wraps when serverIP makes a bad URL.
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		// This check is needed because the locator returns null, rather than throwing, when
		// creating the stub raises an AxisFault.
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		binding.main(new String[] {});
		// TBD - validate results
	}

	public void test2WorkflowServiceGetWorkflowTypes() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		String[] value = null;
		// The returned type names are kept in value but never asserted, so only a thrown exception
		// fails this test.
		value = binding.getWorkflowTypes(
				);
		// TBD - validate results
	}

	public void test3WorkflowServiceGetWorkflowList() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		ProcessDefineVO[] value = null;
		// Passes an empty string as pdfId to exercise the filtered overload; whatever the server
		// returns for it goes unchecked.
		value = binding.getWorkflowList(new String
				());
		// TBD - validate results
	}

	public void test4WorkflowServiceGetWorkflowList() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		ProcessDefineVO[] value = null;
		// Calls the no-argument overload, the same one WebServiceClient.getWorkflowList uses.
		value = binding.getWorkflowList(
				);
		// TBD - validate results
	}

	public void test5WorkflowServiceGetProcessDefine() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		ProcessDefineVO value = null;
		// Requests the definition with an empty key; a null reply also lets the test pass.
		value = binding.getProcessDefine(new String
				());
		// TBD - validate results
	}

	/**
	 * Sends a newly constructed ProcessDefineVO with default field values, so running this test
	 * issues an update to the live service.
	 */
	public void test6WorkflowServiceUpdateProcessDefine() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		binding.updateProcessDefine(new ProcessDefineVO
				());
		// TBD - validate results
	}

	/**
	 * Asks the live server to delete the definition keyed by an empty string; the outcome is not
	 * inspected.
	 */
	public void test7WorkflowServiceDeleteProcessDefine() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		binding.deleteProcessDefine(new String
				());
		// TBD - validate results
	}

	public void test8WorkflowServiceGetWorkflowTypeList() throws Exception
	{
		WorkflowServiceSoapBindingStub binding;
		try
		{
			binding = (WorkflowServiceSoapBindingStub) new WorkflowServiceServiceLocator().getWorkflowService();
		}
		catch (javax.xml.rpc.ServiceException jre)
		{
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		ProcessType[] value = null;
		// Makes the same call as WebServiceClient.getWorkflowTypeList, but directly on the stub
		// and with the 60 second timeout, which the client wrapper does not set.
		value = binding.getWorkflowTypeList(
				);
		// TBD - validate results
	}

}
