/*
 * Stand-in for the framework's global context of the same name, which no registry serves. It
 * keeps the properties put into it in memory.
 */
package candle.fw.util;

import java.util.Hashtable;

public class CNPGlobalAppContext
{
	private static Hashtable properties = new Hashtable();

	public static void make(boolean isApplet, Object owner)
	{
		properties.clear();
	}

	public static void putProperty(String key, Object value)
	{
		properties.put(key, value);
	}
}
