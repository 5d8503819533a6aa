/*
 * Stand-in for the framework's trace classes, which no registry serves.
 */
package candle.kjr.trace;

public enum classOf
{
	Detail,
	Error
}
