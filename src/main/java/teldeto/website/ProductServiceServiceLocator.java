/*
 * Axis client-side service that builds ProductServiceSoapBindingStub proxies for the
 * ProductService port. getProductService and getPort construct a new stub on each call, aimed at
 * the built-in address or at a given URL. Each stub is labelled with the WSDD port name held in a
 * mutable field. getPort resolves a request by interface or by the port's local name, and getPorts
 * lazily caches the single known port name.
 */
package teldeto.website;

public class ProductServiceServiceLocator extends org.apache.axis.client.Service implements teldeto.website.ProductServiceService {

/**
 * 产品服务
 */

    public ProductServiceServiceLocator() {
    }

    // Use to get a proxy class for ProductService
    private final java.lang.String ProductService_address = "http://licensing.example";

    public java.lang.String getProductServiceAddress() {
        return ProductService_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String ProductServiceWSDDServiceName = "ProductService";

    public java.lang.String getProductServiceWSDDServiceName() {
        return ProductServiceWSDDServiceName;
    }

    public void setProductServiceWSDDServiceName(java.lang.String name) {
        ProductServiceWSDDServiceName = name;
    }

    public teldeto.website.ProductService getProductService() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // The fixed address is parsed on every call; a MalformedURLException is wrapped in a
            // ServiceException rather than returned as null.
            endpoint = new java.net.URL(ProductService_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getProductService(endpoint);
    }

    public teldeto.website.ProductService getProductService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            teldeto.website.ProductServiceSoapBindingStub _stub = new teldeto.website.ProductServiceSoapBindingStub(portAddress, this);
            // The port name is read at stub creation, so setProductServiceWSDDServiceName only
            // affects stubs built after it is called.
            _stub.setPortName(getProductServiceWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the stub yields null instead of an exception, so callers
            // must check the result before use.
            return null;
        }
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Any throwable raised inside is rethrown wrapped in a ServiceException, including a
        // malformed address and the NullPointerException that a null interface causes in
        // isAssignableFrom.
        try {
            // Matches ProductService itself or any interface extending it.
            if (teldeto.website.ProductService.class.isAssignableFrom(serviceEndpointInterface)) {
                teldeto.website.ProductServiceSoapBindingStub _stub = new teldeto.website.ProductServiceSoapBindingStub(new java.net.URL(ProductService_address), this);
                _stub.setPortName(getProductServiceWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the interface matched neither ProductService nor a subtype of it.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name, the lookup falls back to matching by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so QName("any-ns", "ProductService") still gets the
        // default stub carrying the WSDD port name.
        if ("ProductService".equals(inputPortName)) {
            return getProductService();
        }
        else  {
            // For other names, the stub is built by interface and its port name is then
            // overwritten with the given QName; the cast relies on getPort returning an Axis Stub.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://website.teldeto", "ProductService");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // Built on the first call and reused afterwards; it holds one QName with no namespace,
        // unlike the qualified name from getServiceName.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("ProductService"));
        }
        return ports.iterator();
    }

}
