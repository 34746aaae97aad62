/*
 * Stand-in for the JabberBeans Jabber ID, which is not served: user@server/resource.
 */
package org.jabber.jabberbeans.util;

public class JID
{
	private String username;
	private String server;
	private String resource;

	public JID(String username, String server, String resource)
	{
		this.username = username;
		this.server = server;
		this.resource = resource;
	}

	/** user@server, with /resource when there is one. */
	public String toString()
	{
		String jid = username + "@" + server;
		if (resource != null && !resource.equals(""))
			jid += "/" + resource;
		return jid;
	}
}
