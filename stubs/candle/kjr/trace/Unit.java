/*
 * Stand-in for the framework's trace unit, which no registry serves: a named unit that hands out
 * a Function for each traced entry point.
 */
package candle.kjr.trace;

public class Unit
{
	private String name;

	public Unit(String name, String packageName, String version)
	{
		this.name = packageName + "." + name;
	}

	public Function entry(entryOf kind, String functionName)
	{
		return new Function(name + "." + functionName);
	}
}
