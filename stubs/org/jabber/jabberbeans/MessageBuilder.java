/*
 * Stand-in for the JabberBeans message builder, which is not served; see Message.
 */
package org.jabber.jabberbeans;

import org.jabber.jabberbeans.util.JID;

public class MessageBuilder
{
	private JID to;
	private String type;
	private String body;
	private String thread;

	public void setToAddress(JID to)
	{
		this.to = to;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setThread(String thread)
	{
		this.thread = thread;
	}

	/** A new message with the values set so far. */
	public Message build()
	{
		Message message = new Message();
		message.to = to;
		message.type = type;
		message.body = body;
		message.thread = thread;
		return message;
	}
}
