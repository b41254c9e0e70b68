package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * Sends one mail, from its own thread, through the SMTP server of the settings: the text, and
 * the files attached, to the operator and in copy to the cc list. The first line of the text is
 * the subject.
 */
public class EmailNotifier extends Thread
{
	final String to;
	final Vector cc;
	final Vector attachments;
	final String text;

	public EmailNotifier(String to, Vector cc, Vector attachments, String text)
	{
		this.to = to;
		this.cc = cc;
		this.attachments = attachments;
		this.text = text;
	}
	@Override
	public void run()
	{
		Properties p = new Properties();
		p.put("mail.smtp.host", AppContext.settings.smtpHost);
		p.put("mail.smtp.port", "" + AppContext.settings.smtpPort);
		try
		{
			MimeMessage message = new MimeMessage(Session.getInstance(p));
			message.setFrom(new InternetAddress(to));
			message.setRecipients(Message.RecipientType.TO, to);
			for( Object address : cc )
			{
				message.addRecipients(Message.RecipientType.CC, (String) address);
			}
			message.setSubject(text.split("\n")[0]);
			MimeMultipart parts = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setText(text);
			parts.addBodyPart(body);
			for( Object file : attachments )
			{
				MimeBodyPart attachment = new MimeBodyPart();
				attachment.attachFile((File) file);
				parts.addBodyPart(attachment);
			}
			message.setContent(parts);
			Transport.send(message);
		}
		catch(Exception e)
		{
			CTraceUtils.trace( 
				(short) 1, AppContext.traceLevel, true, 
				"[mail          ]  ", "cannot send to " + to + ": " + e);
		}
	}
}
