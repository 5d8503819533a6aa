/*
 * Stand-in for the framework's request factory, which no registry serves. Every request it makes
 * runs against the file store of LaunchStore instead of a server.
 */
package candle.fw.model;

public class RequestFactory
{
	public static PBasedRequest makeRequest(String model, int type, String view, String name)
	{
		return new PBasedRequest(name);
	}
}
