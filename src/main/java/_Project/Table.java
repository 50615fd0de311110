/*
 * Reads a text resource whole as UTF-8 and turns it into rows of ints, which Config and SpriteData
 * then index by row and column. The constructor splits the text on '\n', skips comment lines, and
 * keeps each line's parsed numbers as a row in file order.
 */
package _Project;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// whole numbers read from a text resource: a row a line, the numbers apart by
// spaces or commas; lines that start with '#' or hold no number are left out
public final class Table {
	public final int[][] rows;

	public Table(String path)
	{
		String text = readText(path);
		Vector found = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			// Only the first character is checked, so an empty line reaches parseRow, yields no
			// numbers and is dropped.
			if (text.charAt(start) != '#') {
				int[] row = parseRow(text.substring(start, end));
				if (row.length > 0) {
					found.addElement(row);
				}
			}
			// Stepping past the '\n' lets a last line without one end the loop.
			start = end + 1;
		}
		this.rows = new int[found.size()][];
		found.copyInto(this.rows);
	}

	public final int getInt(int row, int col)
	{
		return this.rows[row][col];
	}

	private static int[] parseRow(String line)
	{
		Vector values = new Vector();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			// A '-' or digit starts a number and following digits extend it; anything else, '\r'
			// included, separates, so "3, -12" gives 3 and -12.
			if (c == '-' || (c >= '0' && c <= '9')) {
				int end = i + 1;
				while (end < line.length() && line.charAt(end) >= '0' && line.charAt(end) <= '9') {
					end++;
				}
				values.addElement(Integer.valueOf(line.substring(i, end)));
				i = end;
			} else {
				i++;
			}
		}
		int[] row = new int[values.size()];
		for (int j = 0; j < row.length; j++) {
			row[j] = ((Integer)values.elementAt(j)).intValue();
		}
		return row;
	}

	// the whole of a UTF-8 resource
	public static String readText(String path)
	{
		InputStream in = Table.class.getResourceAsStream(path);
		if (in == null) {
			throw new RuntimeException(new StringBuffer("no resource ").append(path).toString());
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int read;
			while ((read = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
