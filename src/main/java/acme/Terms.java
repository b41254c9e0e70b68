package acme;

import java.util.Properties;

/**
 * The terms shown to the user. An argument that is itself a term key is translated; the
 * arguments replace {0}, {1}... in the term, or are appended when it has no such place.
 */
public class Terms
{
	final Properties terms;

	Terms(Properties p)
	{
		terms = p;
	}
	public String getTerm(String key, String... args)
	{
		String term = terms.getProperty(key, key);
		for( int i = 0; i < args.length; ++i)
		{
			String arg = terms.getProperty(args[i], args[i]);
			if( term.contains("{" + i + "}") )
				term = term.replace("{" + i + "}", arg);
			else
				term = term + " " + arg;
		}
		return term;
	}
}
