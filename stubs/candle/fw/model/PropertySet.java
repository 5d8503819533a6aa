/*
 * Stand-in for the framework's property set, which no registry serves: named values, kept in the
 * order they were first put.
 */
package candle.fw.model;

import java.util.LinkedHashMap;

public class PropertySet
{
	LinkedHashMap values = new LinkedHashMap();

	public void putProperty(String name, Object value)
	{
		values.put(name, value);
	}

	public Object getProperty(String name)
	{
		return values.get(name);
	}
}
