/*
 * Holds the client's settings, parsed once from a Properties object: the server url, the SMTP host
 * and port, the font size, the auto-expand limit and three flags.
 */
package acme;

import java.util.Properties;

/**
 * The client's settings, read from client.properties.
 */
public class Settings
{
	public String serverUrl;
	public String smtpHost;
	public int smtpPort;
	public int fontSize;
	public int maxNumberSelectedNodesAutoExpanded;
	public boolean emailNotificationPerFailedTestcase;
	public boolean notExecutableSignificantResultInSteps;
	public boolean notExecutableSignificantResultInTestcases;

	/**
	 * Integer.parseInt throws when smtp.port, font.size or auto.expand.limit is missing or not a
	 * number, so construction fails. Boolean.parseBoolean gives false for a missing flag and for
	 * any text other than true, whatever its case.
	 */
	Settings(Properties p)
	{
		serverUrl = p.getProperty("server.url");
		smtpHost = p.getProperty("smtp.host");
		smtpPort = Integer.parseInt(p.getProperty("smtp.port"));
		fontSize = Integer.parseInt(p.getProperty("font.size"));
		maxNumberSelectedNodesAutoExpanded = Integer.parseInt(p.getProperty("auto.expand.limit"));
		emailNotificationPerFailedTestcase = Boolean.parseBoolean(p.getProperty("email.per.failed.testcase"));
		notExecutableSignificantResultInSteps = Boolean.parseBoolean(p.getProperty("not.executable.significant.in.steps"));
		notExecutableSignificantResultInTestcases = Boolean.parseBoolean(p.getProperty("not.executable.significant.in.testcases"));
	}
	public int getMaxNumberSelectedNodesAutoExpanded()
	{
		return maxNumberSelectedNodesAutoExpanded;
	}
	public boolean isEmailNotificationPerFailedTestcaseEnabled()
	{
		return emailNotificationPerFailedTestcase;
	}
}
