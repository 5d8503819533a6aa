/*
 * Tests TraceControl's logger filter and formatter without starting the program. The filter()
 * helper sets up a fresh logger with a log file and a control file in the temp folder. It closes
 * the logger's handlers and returns the filter that setupLogger installed. The tests feed it
 * hand-built records that claim to come from LaunchConfig.
 */
package candle.km5.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceControlTest
{
	@TempDir
	Path dir;

	private static LogRecord record(Level level, String method, String message)
	{
		LogRecord r = new LogRecord(level, message);
		// The fully qualified class is given, yet the expected output shows only "LaunchConfig",
		// so the formatter shortens it.
		r.setSourceClassName("candle.km5.launch.LaunchConfig");
		r.setSourceMethodName(method);
		return r;
	}

	private Filter filter(String name, String control) throws Exception
	{
		// Loggers are shared per name across the JVM, so each test uses its own name to avoid
		// another test's handlers and filter.
		Logger logger = Logger.getLogger("test." + name);
		TraceControl.setupLogger(logger, dir.resolve(name + ".log").toString(), control, Level.ALL);
		for (Handler h : logger.getHandlers())
			h.close();
		return logger.getFilter();
	}

	@Test
	void controlFileLetsOnlyListedClassesAndMethodsThroughButSevereAlways() throws Exception
	{
		// The "//" line does not admit LaunchConfig, as the processLaunchPoint check shows;
		// "TraceControl" admits a whole class and "LaunchConfig.main" admits one method.
		Path control = Files.writeString(dir.resolve("control.trace"),
			"// LaunchConfig\nTraceControl\nLaunchConfig.main\n");
		Filter f = filter("listed", control.toString());

		assertTrue(f.isLoggable(record(Level.INFO, "main", "x")));
		assertFalse(f.isLoggable(record(Level.INFO, "processLaunchPoint", "x")));
		assertTrue(f.isLoggable(record(Level.SEVERE, "processLaunchPoint", "x")));
		LogRecord other = record(Level.FINE, "anything", "x");
		other.setSourceClassName("candle.km5.launch.TraceControl");
		assertTrue(f.isLoggable(other));
	}

	@Test
	void withoutControlFileEverythingPasses() throws Exception
	{
		// A control path that does not exist lets every record through, even FINEST from an
		// unlisted method.
		Filter f = filter("all", dir.resolve("missing.trace").toString());
		assertTrue(f.isLoggable(record(Level.FINEST, "processLaunchPoint", "x")));
	}

	@Test
	void formatterNestsAfterEntryAndStepsBackAtReturn()
	{
		TraceControl.SpecialFormatter f = new TraceControl.SpecialFormatter();
		String[] lines = new String[3];
		String[] messages = { "ENTRY", "inside", "RETURN" };
		for (int i = 0; i < 3; i++)
		{
			LogRecord r = record(Level.INFO, "main", messages[i]);
			// A fixed thread id makes the 8-wide id column predictable.
			r.setThreadID(4242);
			lines[i] = f.format(r).trim();
		}
		// The formatter keeps depth across calls: ENTRY prints at the current level and then
		// nests, while RETURN steps back before printing, so the call order matters.
		assertEquals("4242    LaunchConfig.main:  ENTRY", lines[0]);
		assertEquals("4242    .   LaunchConfig.main:  inside", lines[1]);
		assertEquals("4242    LaunchConfig.main:  RETURN", lines[2]);
	}
}
