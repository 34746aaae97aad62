/*
 * JUnit 3 tests that each obtain a stub from the locator's default address, set a one-minute
 * timeout and call one remote operation with empty arguments. Every test repeats the same setup. A
 * ServiceException from the locator becomes an AssertionFailedError after its linked cause is
 * printed, and a null stub fails the assertNotNull check. Return values are never asserted on, so
 * a test passes whenever the remote call returns without throwing.
 */
package teldeto.website;

import junit.framework.TestCase;

public class ProductServiceServiceTestCase extends TestCase {
    /**
     * JUnit 3 uses the name to pick which test method this instance runs.
     */
    public ProductServiceServiceTestCase(String name) {
        super(name);
    }

    public void test1ProductServiceMain() throws Exception {
        teldeto.website.ProductServiceSoapBindingStub binding;
        try {
            // The cast holds because getProductService constructs this exact stub type; a null
            // result passes the cast and is caught by the assertNotNull check that follows.
            binding = (teldeto.website.ProductServiceSoapBindingStub)
                          new teldeto.website.ProductServiceServiceLocator().getProductService();
        }
        catch (javax.xml.rpc.ServiceException jre) {
            // The linked cause carries the underlying error, such as a MalformedURLException from
            // the locator's fixed address.
            if(jre.getLinkedCause()!=null)
                jre.getLinkedCause().printStackTrace();
            throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
        }
        assertNotNull("binding is null", binding);

        // Time out after a minute
        binding.setTimeout(60000);

        // Test operation
        binding.main(new java.lang.String[0]);
        // TBD - validate results
    }

    public void test2ProductServiceGetNewMessage() throws Exception {
        teldeto.website.ProductServiceSoapBindingStub binding;
        try {
            binding = (teldeto.website.ProductServiceSoapBindingStub)
                          new teldeto.website.ProductServiceServiceLocator().getProductService();
        }
        catch (javax.xml.rpc.ServiceException jre) {
            if(jre.getLinkedCause()!=null)
                jre.getLinkedCause().printStackTrace();
            throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
        }
        assertNotNull("binding is null", binding);

        // Time out after a minute
        binding.setTimeout(60000);

        // Test operation
        teldeto.website.Message[] value = null;
        // Empty product and user IDs are sent; a null array from the server is accepted, because
        // only a thrown exception fails the test.
        value = binding.getNewMessage(new java.lang.String(),
                                      new java.lang.String());
        // TBD - validate results
    }

    /**
     * Same setup as the other tests; only the invoked operation and its arguments differ.
     */
    public void test3ProductServiceSetMessageReaded() throws Exception {
        teldeto.website.ProductServiceSoapBindingStub binding;
        try {
            binding = (teldeto.website.ProductServiceSoapBindingStub)
                          new teldeto.website.ProductServiceServiceLocator().getProductService();
        }
        catch (javax.xml.rpc.ServiceException jre) {
            if(jre.getLinkedCause()!=null)
                jre.getLinkedCause().printStackTrace();
            throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
        }
        assertNotNull("binding is null", binding);

        // Time out after a minute
        binding.setTimeout(60000);

        // Test operation
        boolean value = false;
        // A false result is not told apart from true, so the test cannot detect whether any
        // message was marked.
        value = binding.setMessageReaded(new java.lang.String(),
                                         new java.lang.String());
        // TBD - validate results
    }

    public void test4ProductServiceGetLicense() throws Exception {
        teldeto.website.ProductServiceSoapBindingStub binding;
        try {
            binding = (teldeto.website.ProductServiceSoapBindingStub)
                          new teldeto.website.ProductServiceServiceLocator().getProductService();
        }
        catch (javax.xml.rpc.ServiceException jre) {
            if(jre.getLinkedCause()!=null)
                jre.getLinkedCause().printStackTrace();
            throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
        }
        assertNotNull("binding is null", binding);

        // Time out after a minute
        binding.setTimeout(60000);

        // Test operation
        byte[] value = null;
        // All three license parameters are empty strings; the returned bytes, null or not, are
        // left unchecked.
        value = binding.getLicense(new java.lang.String(),
                                   new java.lang.String(),
                                   new java.lang.String());
        // TBD - validate results
    }

}
