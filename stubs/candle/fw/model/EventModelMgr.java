/*
 * Stand-in for the framework's event model manager, which no registry serves. The requests of
 * this program need no events, so it does nothing.
 */
package candle.fw.model;

public class EventModelMgr
{
}
