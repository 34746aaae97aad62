/*
 * Sends notifications through MessageManager by email and by instant messaging, then checks what
 * arrives. A GreenMail SMTP server, started fresh for each test, catches the mail. An XMPP client
 * logged in as jdoe queues the chat stanzas it receives. The channel names, the recipients (which
 * may be groups) and the message parts, a subject followed by body lines, are all passed to
 * notify.
 */
package teldeto.message;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PresenceBuilder;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import teldeto.system.participant.Participant;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * J15 email and J16 IM notifications through MessageManager, to GreenMail (port 3025, as in
 * messageconfig.xml) and to the prosody that .ci/run starts (account jdoe, password 1).
 */
public class MessageTest
{
	/**
	 * The server is recreated before each test and stopped after it, so mail never carries over
	 * between tests.
	 */
	GreenMail smtp;

	@Before
	public void startSmtp()
	{
		smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
	}

	@After
	public void stopSmtp()
	{
		smtp.stop();
	}

	static Participant[] twoUsersAndADept()
	{
		// Two users and one dept; the dept is expanded into its members when the mail is sent.
		return new Participant[] { new Participant("system", "user"), new Participant("jdoe", "John Doe", "user"),
				new Participant("D0101", "dept") };
	}

	@Test
	public void emailSendsOneMailToEveryUserWithGroupsExpanded() throws Exception
	{
		MessageManager.notify(new String[] { "t_fax", "email" }, twoUsersAndADept(), new String[] { "Meeting", "at ten", "room 2" });
		// One mail goes to three addresses, and GreenMail stores one copy for each recipient, so
		// it counts three.
		assertTrue(smtp.waitForIncomingEmail(5000, 3));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("Meeting", mail.getSubject());
		// Body lines after the subject are joined with CRLF.
		assertEquals("at ten\r\nroom 2", ((String) mail.getContent()).trim());
		assertEquals("jdoe@localhost", mail.getFrom()[0].toString());
		Address[] to = mail.getRecipients(RecipientType.TO);
		// The dept D0101 has been expanded into the user sampleuser, who is read from the
		// database.
		assertEquals("[system, jdoe, sampleuser]", Arrays.toString(to));

		smtp.purgeEmailFromAllMailboxes();
		MessageManager.notify("email", new Participant[] { new Participant("jdoe", "user") }, "Only a subject");
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		// When only a subject is given, the body is that same text.
		assertEquals("Only a subject", smtp.getReceivedMessages()[0].getContent());
	}

	@Test
	public void emailAnswersFalseWhenTheServerIsDown() throws Exception
	{
		// Binding port 0 takes a free port, and closing the socket leaves a port that nothing
		// listens on, so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		EmailMessageImpl email = new EmailMessageImpl();
		// serverIP carries both host and port.
		email.serverIP = "localhost:" + closedPort;
		// A refused connection is reported as false instead of an exception.
		assertFalse(email.notify(new Participant[] { new Participant("jdoe", "user") }, new String[] { "s" }, null, null));
	}

	/** Logs in as jdoe and queues the chat messages that reach it. */
	static XMPPTCPConnection listen(final BlockingQueue<Message> received) throws Exception
	{
		// TLS is turned off so that the login runs over a plain connection to the local server.
		XMPPTCPConnection jdoe = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
				.setHost("localhost").setPort(5222).setSecurityMode(SecurityMode.disabled).setUsernameAndPassword("jdoe", "1").build());
		// The filter lets only Message stanzas through, so the cast cannot fail.
		jdoe.addAsyncStanzaListener(stanza -> received.add((Message) stanza), stanza -> stanza instanceof Message);
		jdoe.connect().login();
		// Announcing available presence makes the server route chat messages to this session.
		jdoe.sendStanza(PresenceBuilder.buildPresence().build());
		return jdoe;
	}

	@Test
	public void imSendsAChatMessageFromTheSystemAccount() throws Exception
	{
		BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		XMPPTCPConnection jdoe = listen(received);
		try
		{
			MessageManager.notify(new String[] { "im" }, new Participant[] { new Participant("jdoe", "user") },
					new String[] { "Meeting", "at ten" });
			// Delivery is asynchronous, so the test waits up to ten seconds for the first message.
			Message chat = received.poll(10, TimeUnit.SECONDS);
			assertNotNull("no chat message reached jdoe", chat);
			assertEquals(Message.Type.chat, chat.getType());
			// Every part ends with a newline, and the subject doubles as the thread id.
			assertEquals("Meeting\nat ten\n", chat.getBody());
			assertEquals("Meeting", chat.getThread());
			assertEquals("system@localhost", chat.getFrom().asBareJid().toString());
		}
		finally
		{
			jdoe.disconnect();
		}
	}

	@Test
	public void mainNotifiesJdoeOverBothPaths() throws Exception
	{
		BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		XMPPTCPConnection jdoe = listen(received);
		try
		{
			// With no arguments, main sends a "test message" to jdoe, which the assertions below
			// show arriving by both mail and chat.
			MessageManager.main(new String[0]);
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			assertEquals("test message", smtp.getReceivedMessages()[0].getSubject());
			Message chat = received.poll(10, TimeUnit.SECONDS);
			assertNotNull("no chat message reached jdoe", chat);
			assertEquals("test message\n", chat.getBody());
			MessageManager.log("test message sent");
		}
		finally
		{
			jdoe.disconnect();
		}
	}
}
