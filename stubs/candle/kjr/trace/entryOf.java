/*
 * Stand-in for the framework's kinds of traced entry points, which no registry serves.
 */
package candle.kjr.trace;

public enum entryOf
{
	Public,
	Private
}
