/*
 * Plain holder for one datasource's connection settings, filled by ClientManager.
 */
package teldeto.eip.bs;

public class ClientObject
{
	public String name;
	public String description;
	public String beanType;
	public String url;
	public String initialContextFactory;
	public String userName;
	public String password;

}
