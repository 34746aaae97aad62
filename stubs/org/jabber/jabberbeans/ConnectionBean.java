/*
 * Stand-in for the JabberBeans connection, which is not served; see BSCore. It holds a Smack
 * XMPPTCPConnection and sends the messages built by MessageBuilder over it.
 */
package org.jabber.jabberbeans;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class ConnectionBean
{
	private XMPPTCPConnection connection;

	/** The bean that holds the connection: this one. */
	public ConnectionBean getConnection()
	{
		return this;
	}

	/** Connects to the server, which is also the XMPP domain. */
	public void connect(String server, int port, boolean useSSL) throws Exception
	{
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(server)
				.setHost(server)
				.setPort(port)
				.setSecurityMode(useSSL ? SecurityMode.required : SecurityMode.disabled)
				.build());
		connection.connect();
	}

	public void login(String username, String password, String resource) throws Exception
	{
		if (resource == null)
			connection.login(username, password);
		else
			connection.login(username, password, Resourcepart.from(resource));
	}

	public void send(Message message) throws Exception
	{
		connection.sendStanza(StanzaBuilder.buildMessage()
				.to(JidCreate.from(message.to.toString()))
				.ofType(org.jivesoftware.smack.packet.Message.Type.fromString(message.type))
				.setBody(message.body)
				.setThread(message.thread)
				.build());
	}

	public void disconnect()
	{
		if (connection != null)
			connection.disconnect();
	}
}
