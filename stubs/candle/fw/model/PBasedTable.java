/*
 * Stand-in for the framework's result table, which no registry serves: rows of cells.
 */
package candle.fw.model;

import java.util.Arrays;
import java.util.List;

public class PBasedTable
{
	private List<Object[]> rows;

	PBasedTable(List<Object[]> rows)
	{
		this.rows = rows;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return LaunchStore.COLUMNS.length;
	}

	public Object getCell(int row, int column)
	{
		return rows.get(row)[column];
	}

	public String toString()
	{
		return "PBasedTable " + Arrays.deepToString(rows.toArray());
	}
}
