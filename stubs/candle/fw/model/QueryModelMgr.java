/*
 * Stand-in for the framework's query model manager, which no registry serves. Requests reach
 * their store through RequestFactory, so it does nothing.
 */
package candle.fw.model;

public class QueryModelMgr
{
}
