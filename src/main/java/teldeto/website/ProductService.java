/*
 * Declares the remote SOAP operations for product messages, marking a message read and fetching
 * license bytes; each of the four methods can throw RemoteException.
 */
package teldeto.website;

public interface ProductService extends java.rmi.Remote {
    public void main(java.lang.String[] args) throws java.rmi.RemoteException;
    public Message[] getNewMessage(java.lang.String productID, java.lang.String userID) throws java.rmi.RemoteException;
    public boolean setMessageReaded(java.lang.String ID, java.lang.String userID) throws java.rmi.RemoteException;
    public byte[] getLicense(java.lang.String productID, java.lang.String hostName, java.lang.String sn) throws java.rmi.RemoteException;
}
