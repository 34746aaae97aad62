/*
 * Server-side ProductService whose operations do nothing: main ignores its arguments, message and
 * license lookups return null, and setMessageReaded always returns false.
 */
package teldeto.website;

public class ProductServiceSoapBindingImpl implements teldeto.website.ProductService{
    public void main(java.lang.String[] args) throws java.rmi.RemoteException {
    }

    public Message[] getNewMessage(java.lang.String productID, java.lang.String userID) throws java.rmi.RemoteException {
        return null;
    }

    public boolean setMessageReaded(java.lang.String ID, java.lang.String userID) throws java.rmi.RemoteException {
        return false;
    }

    public byte[] getLicense(java.lang.String productID, java.lang.String hostName, java.lang.String sn) throws java.rmi.RemoteException {
        return null;
    }

}
