/*
 * Stand-in for the outside email module moudule_email.Send_email, which is not served.
 * Written from its one caller, teldeto.message.EmailMessageImpl; it hands the mail on to
 * JavaMail (com.sun.mail:javax.mail) and sends it over SMTP.
 */
package moudule_email;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Send_email
{
	private String subject;
	private String body;
	private String hoststr;
	private String from;
	private String to;

	public void set_subject(String subject)
	{
		this.subject = subject;
	}

	public void set_body(String body)
	{
		this.body = body;
	}

	/** The SMTP server: a host, or host:port (port 25 when none is given). */
	public void set_hoststr(String hoststr)
	{
		this.hoststr = hoststr;
	}

	public void set_from(String from)
	{
		this.from = from;
	}

	/** The recipients, joined by commas. */
	public void set_to(String to)
	{
		this.to = to;
	}

	/** Sends one mail to every recipient; with auth the server is logged in to as user. */
	public void send(String user, String password, boolean auth) throws Exception
	{
		String host = hoststr;
		String port = "25";
		int colon = hoststr.lastIndexOf(':');
		if (colon > 0)
		{
			host = hoststr.substring(0, colon);
			port = hoststr.substring(colon + 1);
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", String.valueOf(auth));
		Session session = Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		if (auth)
			Transport.send(message, user, password);
		else
			Transport.send(message);
	}
}
