/*
 * Stand-in for the framework's traced function, which no registry serves. Tracing is off unless
 * the system property km5.trace lists the trace classes to turn on, e.g. -Dkm5.trace=Detail,Error;
 * the lines of a traced class are then written to stderr.
 */
package candle.kjr.trace;

import java.util.Arrays;
import java.util.List;

public class Function
{
	private static List traced = Arrays.asList(System.getProperty("km5.trace", "").split(","));

	private String name;

	Function(String name)
	{
		this.name = name;
	}

	public boolean isTracing(classOf c)
	{
		return traced.contains(c.name());
	}

	public void print(String text)
	{
		System.err.println(name + ": " + text);
	}

	public boolean exitFunction(boolean rc)
	{
		return rc;
	}

	public Object exitFunction(Object rc)
	{
		return rc;
	}
}
