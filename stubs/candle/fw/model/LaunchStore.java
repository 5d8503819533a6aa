/*
 * Stand-in for the server behind the launch definition requests, which can't be had here. The
 * definitions are kept in the file km5_launch_store.properties in the working directory, one key
 * per cell ("LAUNCHID.COLUMN"), so that each run sees what an earlier run stored.
 */
package candle.fw.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class LaunchStore
{
	static final String FILE = "km5_launch_store.properties";

	/** The columns of zkfw.LAUNCH_DEF, in the order of its result rows. */
	static final String[] COLUMNS = { "LAUNCHID", "USERID", "CREATEDBYID", "TYPEID", "TYPEVALUE",
		"AFFINITIES", "NODEID", "NAME", "TARGET", "ARGUMENTS", "STARTIN", "EDITBEFOREEXECUTE",
		"APPLIESTO" };

	private static final List NUMBERS = List.of("TYPEID", "EDITBEFOREEXECUTE", "APPLIESTO");

	static Object run(String request, PropertySet constraints) throws IOException
	{
		String id = (String)constraints.getProperty("LAUNCHID");
		Properties store = new Properties();
		try (InputStream in = new FileInputStream(FILE)) {
			store.load(in);
		} catch (FileNotFoundException e) {
			// nothing stored yet
		}

		if (request.equals("zkfw.LAUNCH_DEF"))
		{
			List<Object[]> rows = new ArrayList<>();
			if (store.containsKey(id + ".LAUNCHID"))
			{
				Object[] row = new Object[COLUMNS.length];
				for (int i = 0; i < COLUMNS.length; i++)
				{
					String cell = store.getProperty(id + "." + COLUMNS[i]);
					row[i] = NUMBERS.contains(COLUMNS[i]) ? (Object)Integer.valueOf(cell) : cell;
				}
				rows.add(row);
			}
			return new PBasedTable(rows);
		}

		if (request.equals("zkfw.LAUNCH_DEF_CREATE") || request.equals("zkfw.LAUNCH_DEF_UPDATE"))
		{
			for (String column : COLUMNS)
				store.setProperty(id + "." + column, String.valueOf(constraints.getProperty(column)));
		}
		else if (request.equals("zkfw.LAUNCH_DEF_DELETE"))
		{
			for (String column : COLUMNS)
				store.remove(id + "." + column);
		}
		else
		{
			throw new IllegalArgumentException("unknown request " + request);
		}

		try (OutputStream out = new FileOutputStream(FILE)) {
			store.store(out, "launch definitions");
		}
		return null;
	}
}
