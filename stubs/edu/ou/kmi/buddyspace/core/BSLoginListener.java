/*
 * Stand-in for the BuddySpace login listener, which is not served; see BSCore.
 */
package edu.ou.kmi.buddyspace.core;

import java.util.EventListener;

public interface BSLoginListener extends EventListener
{
	/** The login went through: the connection can send. */
	void loginAuthorized();

	/** The connection or the login failed. */
	void loginError(String error);
}
