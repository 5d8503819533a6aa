/*
 * Runs the built km5.jar as a separate process for each test, then checks the exit code, the
 * standard error text, the launch store properties file and the report file that the run leaves
 * behind. The expected targets and arguments come from the launch point XML read out of the same
 * jar copy, so the checks follow whatever points it ships. Each test gets a new temporary folder
 * and a fresh jar copy, so every test begins with no store and no report.
 */
package candle.km5.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Starts the built km5.jar as its users do, from a scratch folder that holds a copy of it. */
class LaunchConfigIT
{
	/**
	 * Usage errors must print this text somewhere in standard error; it is matched as a substring.
	 */
	private static final String USAGE = "-update [ -loc LOCATION ] [ -url URL ]";

	@TempDir
	Path dir;

	private String stderr;

	@BeforeEach
	void copyJar() throws Exception
	{
		// The test run must set the system property km5.jar to the built jar's path, or this copy
		// fails before any test runs.
		Files.copy(Path.of(System.getProperty("km5.jar")), dir.resolve("km5.jar"));
	}

	private int run(String... args) throws Exception
	{
		// Using java.home runs the child on the same Java as the tests, and the relative "km5.jar"
		// resolves against the working directory set below.
		List<String> command = new java.util.ArrayList<>(List.of(
			Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar", "km5.jar"));
		command.addAll(List.of(args));
		File err = dir.resolve("stderr.txt").toFile();
		// With the working directory set to the temp folder, the store and report files land where
		// store() and report() look for them.
		int rc = new ProcessBuilder(command).directory(dir.toFile()).redirectError(err).start().waitFor();
		// Only the last run's standard error is kept, so callers must check it before the next
		// run.
		stderr = Files.readString(err.toPath());
		return rc;
	}

	private Properties store() throws Exception
	{
		Properties p = new Properties();
		File f = dir.resolve("km5_launch_store.properties").toFile();
		// A missing store file yields an empty Properties, which the tests read as nothing stored.
		if (f.exists())
			try (InputStream in = new FileInputStream(f)) { p.load(in); }
		return p;
	}

	/** The values of one column of every stored point. */
	private List<String> stored(String column) throws Exception
	{
		Properties p = store();
		// Keys take the form "LAUNCHID.COLUMN", so the suffix picks one cell per point, e.g.
		// "A.TARGET" for column TARGET; the order is not defined.
		return p.stringPropertyNames().stream().filter(k -> k.endsWith("." + column))
			.map(p::getProperty).toList();
	}

	private String report() throws Exception
	{
		return Files.readString(dir.resolve("km5_report_launch.txt"));
	}

	/** The shipped launch points, each as its LAUNCHID, TARGET and ARGUMENTS. */
	private List<String[]> shippedPoints() throws Exception
	{
		try (JarFile jar = new JarFile(dir.resolve("km5.jar").toFile())) {
			NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(jar.getInputStream(jar.getJarEntry("candle/km5/launch/km5_launch.xml")))
				.getElementsByTagName("LAUNCH_POINT");
			List<String[]> points = new java.util.ArrayList<>();
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element)nl.item(i);
				points.add(new String[] { text(e, "LAUNCHID"), text(e, "TARGET"), text(e, "ARGUMENTS") });
			}
			return points;
		}
	}

	private static String text(Element e, String tag)
	{
		// Takes the first descendant with that tag.
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}

	private static long count(String text, String part)
	{
		// Counts lines, so a line holding the phrase twice still counts once.
		return text.lines().filter(l -> l.contains(part)).count();
	}

	@Test
	void insertStoresEveryPointWithLocationAndUrlFilledIn() throws Exception
	{
		assertEquals(0, run("-insert", "-loc", "/opt/km5", "-url", "http://localhost/km5"));

		List<String[]> points = shippedPoints();
		// At least two points, so the per-point checks cover more than one point.
		assertTrue(points.size() >= 2);
		assertEquals(points.size(), stored("LAUNCHID").size());
		Properties store = store();
		for (String[] p : points)
		{
			// Shipped values hold the %LOC% and %URL% placeholders, which insert fills from -loc
			// and -url.
			assertEquals(p[1].replace("%LOC%", "/opt/km5"), store.getProperty(p[0] + ".TARGET"));
			assertEquals(p[2].replace("%URL%", "http://localhost/km5"), store.getProperty(p[0] + ".ARGUMENTS"));
		}

		String report = report();
		assertEquals(points.size(), count(report, " Updating launchId "));
		assertTrue(report.startsWith("=".repeat(100) + System.lineSeparator()));
		// Every non-empty report line must be exactly 100 characters wide; the line itself is the
		// failure message.
		report.lines().filter(l -> !l.isEmpty()).forEach(l -> assertEquals(100, l.length(), l));
	}

	@Test
	void updateReplacesArgumentsAndKeepsStoredTarget() throws Exception
	{
		// long enough that its report line runs past the box
		String url = "http://localhost:9090/km5/" + "x".repeat(80);
		// Points must be inserted first so that update has stored rows to change; this run's exit
		// code is not checked.
		run("-insert", "-loc", "/opt/km5", "-url", "http://old");
		assertEquals(0, run("-update", "-url", url));

		stored("ARGUMENTS").forEach(a -> assertTrue(a.contains(url) && !a.contains("http://old"), a));
		// Update was given no -loc, yet targets still hold the location stored by insert.
		stored("TARGET").forEach(t -> assertTrue(t.contains("/opt/km5"), t));
		assertEquals(shippedPoints().size(), count(report(), " Updating launchId "));
	}

	@Test
	void removeDeletesStoredPoints() throws Exception
	{
		run("-insert", "-loc", "/opt/km5", "-url", "http://localhost/km5");
		assertEquals(0, run("-remove"));

		assertTrue(store().isEmpty());
		assertEquals(shippedPoints().size(), count(report(), " Deleting launchId "));
	}

	@Test
	void usageErrorsExitWith8AndUpdateOfNothingCreatesNothing() throws Exception
	{
		for (String[] args : new String[][] { {}, { "-insert", "-bogus" }, { "-update" } })
		{
			assertEquals(8, run(args), String.join(" ", args));
			assertTrue(stderr.contains(USAGE), stderr);
		}

		// Update with only -loc warns but still exits 0.
		assertEquals(0, run("-update", "-loc", "/opt/km5"));
		assertTrue(stderr.contains("needs both -loc LOCATION and -url URL"), stderr);
		assertTrue(store().isEmpty());
		// The report file must exist even when nothing was updated, or report() throws.
		assertEquals(0, count(report(), " Updating launchId "));
	}
}
