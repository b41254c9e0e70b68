package acme;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The client's globals: settings, terms, trace level, user, fonts, borders, scales and the node
 * index. Loaded from client.properties and terms.properties when the class is first used.
 */
public class AppContext
{
	public static Settings settings;
	public static Terms dictionary;
	public static short traceLevel;
	public static int userId;
	public static short[] defectTrackerType;
	public static boolean autoSelect;
	public static double screenScale;
	public static double uiScale;
	public static Font urlFont;
	public static Border panelBorder;
	public static String baseCss;
	public static Hashtable nodesById = new Hashtable();
	/** The user's session, set when the main window opens its documents tab. */
	public static ClientSession session;

	static
	{
		load();
	}

	public static void load()
	{
		Properties p = read("/client.properties");
		settings = new Settings(p);
		dictionary = new Terms(read("/terms.properties"));
		traceLevel = Short.parseShort(p.getProperty("trace.level"));
		userId = Integer.parseInt(p.getProperty("user.id"));
		defectTrackerType = new short[] { Short.parseShort(p.getProperty("defect.tracker.type")) };
		autoSelect = Boolean.parseBoolean(p.getProperty("auto.select"));
		screenScale = Double.parseDouble(p.getProperty("screen.scale"));
		uiScale = screenScale;
		urlFont = new Font("SansSerif", Font.PLAIN, (int) (settings.fontSize * screenScale));
		panelBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
		baseCss = "<style TYPE=\"text/css\">BODY {font-family: Helvetica, Arial, sans-serif;}</style>\n";
	}
	static Properties read(String resource)
	{
		Properties p = new Properties();
		try (InputStream in = AppContext.class.getResourceAsStream(resource))
		{
			p.load(in);
		}
		catch(IOException e)
		{
			throw new IllegalStateException("cannot read " + resource, e);
		}
		return p;
	}
}
