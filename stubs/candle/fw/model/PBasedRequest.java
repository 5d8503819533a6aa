/*
 * Stand-in for the framework's request, which no registry serves. execute() runs the named
 * request against LaunchStore, the file that replaces the server's launch definitions.
 */
package candle.fw.model;

public class PBasedRequest
{
	private String name;
	private PropertySet constraints = new PropertySet();
	private Object result;

	PBasedRequest(String name)
	{
		this.name = name;
	}

	public void addConstraints(PropertySet set)
	{
		constraints.values.putAll(set.values);
	}

	public void execute() throws Exception
	{
		result = LaunchStore.run(name, constraints);
	}

	public Object getResult()
	{
		return result;
	}

	public String toString()
	{
		return "PBasedRequest " + name + " " + constraints.values;
	}
}
