/*
 * Declares the JAX-RPC service that hands out ProductService proxies, either at its built-in
 * address or at a caller-supplied URL.
 */
package teldeto.website;

public interface ProductServiceService extends javax.xml.rpc.Service {

/**
 * 产品服务
 */
    public java.lang.String getProductServiceAddress();

    public teldeto.website.ProductService getProductService() throws javax.xml.rpc.ServiceException;

    public teldeto.website.ProductService getProductService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
