/*
 * Stand-in for the BuddySpace Jabber client core, which is not served. Written from its caller,
 * teldeto.message.IMMessageImpl; it hands on to Smack (org.igniterealtime.smack). As the caller
 * expects, the login is asynchronous: connect returns at once and the login listeners hear
 * loginAuthorized or loginError afterwards, from the login thread.
 */
package edu.ou.kmi.buddyspace.core;

import java.util.Vector;

import org.jabber.jabberbeans.ConnectionBean;

public class BSCore
{
	private Vector loginListeners = new Vector();
	private ConnectionBean connectionBean;

	public void addLoginListener(BSLoginListener listener)
	{
		loginListeners.add(listener);
	}

	public ConnectionBean getConnectionBean()
	{
		return connectionBean;
	}

	/**
	 * Starts connecting to server:port and logging in as username; priority and register are
	 * not used by this stand-in. Returns true once the login thread has started.
	 */
	public boolean connect(final String username, final String password, final String resource,
			final String server, final int port, int priority, boolean register, final boolean useSSL)
	{
		connectionBean = new ConnectionBean();
		Thread login = new Thread("BSCore login")
		{
			public void run()
			{
				try
				{
					connectionBean.connect(server, port, useSSL);
					connectionBean.login(username, password, resource);
				}
				catch (Exception e)
				{
					System.err.println("IM login to " + server + ":" + port + " failed: " + e);
					connectionBean.disconnect();
					for (int i = 0; i < loginListeners.size(); i++)
						((BSLoginListener) loginListeners.get(i)).loginError(e.toString());
					return;
				}
				for (int i = 0; i < loginListeners.size(); i++)
					((BSLoginListener) loginListeners.get(i)).loginAuthorized();
			}
		};
		login.start();
		return true;
	}
}
