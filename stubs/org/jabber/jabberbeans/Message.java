/*
 * Stand-in for the JabberBeans message packet, which is not served; MessageBuilder makes it and
 * ConnectionBean sends it through Smack.
 */
package org.jabber.jabberbeans;

import org.jabber.jabberbeans.util.JID;

public class Message
{
	JID to;
	String type;
	String body;
	String thread;
}
