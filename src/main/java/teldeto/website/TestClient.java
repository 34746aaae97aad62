/*
 * Command-line client that fetches product messages or license bytes over SOAP. Each call tries a
 * primary endpoint first and, on any exception, repeats the same call once against a backup
 * endpoint. An exception from the backup call propagates to the caller.
 */
package teldeto.website;

import java.net.URL;

public class TestClient {

  public TestClient () {
  }

  /* soap方式获得提示信息 */
  public Message[] getNewMessage(String productid,String userID) throws Exception {
    ProductServiceServiceLocator service = null;
    service = new ProductServiceServiceLocator();
    URL url = new java.net.URL("http://primary.example:8080/product/website_webservice/services/ProductService?wsdl");
    try {
        // getProductService returns null on an AxisFault, so the resulting NullPointerException
        // also triggers the backup attempt.
        return service.getProductService(url).getNewMessage(productid, userID);
    } catch (Exception e) {
        url = new java.net.URL("http://backup.example/product/website_webservice/services/ProductService?wsdl");
        // The same locator is reused for the backup, and a second failure is not caught.
        return service.getProductService(url).getNewMessage(productid, userID);
    }
  }
  /* soap方式获得License */
  public byte[] getLicense(String productid,String hostname,String sn) throws Exception {
        ProductServiceServiceLocator service = null;
        service = new ProductServiceServiceLocator();
        URL url = new java.net.URL("http://primary.example:8080/product/website_webservice/services/ProductService?wsdl");
        try {
            return service.getProductService(url).getLicense(productid, hostname, sn);
        } catch (Exception e) {
            url = new java.net.URL("http://backup.example/product/website_webservice/services/ProductService?wsdl");
            return service.getProductService(url).getLicense(productid, hostname, sn);
        }
  }
public static void main(String[] args) throws Exception {
    URL testUrl = new java.net.URL("http://licensing.example");
    try {
        TestClient client = new TestClient();
        // Prints the title of the first message for a fixed product and user; a null or empty
        // result raises an exception that main rethrows.
        System.out.println(client.getNewMessage("WebShop20en", "test")[0].getTitle());
    } catch (Exception e) {
        throw e;
    }
}
}
