/*
 * Stand-in for the JabberBeans info/query packet, which is not served: IMMessageImpl names it in
 * a login-error callback that the BSCore stand-in never calls, so it carries nothing.
 */
package org.jabber.jabberbeans;

public class InfoQuery
{
}
