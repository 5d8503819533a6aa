/*
 * Stand-in for the framework's application context of the same name, which no registry serves.
 * It keeps the applet handed in and nothing else.
 */
package candle.kjr;

public class JR_AppContext
{
	private static Object applet;

	public static void setApplet(Object anApplet)
	{
		applet = anApplet;
	}
}
