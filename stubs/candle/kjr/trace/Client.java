/*
 * Stand-in for the framework's trace client, which no registry serves. Tracing needs no
 * connection here: it is set by the system property read in Function.
 */
package candle.kjr.trace;

public class Client
{
	public static void initialize(Object owner)
	{
	}
}
