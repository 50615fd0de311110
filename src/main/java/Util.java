/*
 * Static helpers for the game: loading PNG images from the resources, hit-testing a point against
 * a rectangle, drawing random numbers from one shared generator, and breaking text into lines that
 * fit a pixel width.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Util {
	private static final Random rand = new Random();

	// the PNG "/" + name + ".png" of the resources
	public static Image loadImage(String name)
	{
		String path = new StringBuffer("/").append(name).append(".png").toString();
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new RuntimeException(new StringBuffer("no image ").append(path).toString());
		}
	}

	public static boolean inRect(int px, int py, int x, int y, int w, int h)
	{
		// Left and top edges are inside, right and bottom edges outside: a 10-wide rect at x 0
		// holds px 0 to 9.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	// 0 to n - 1
	public static int random(int n)
	{
		return rand.nextInt(n);
	}

	// the lines of text no wider than width; '~' starts a new line
	public static String[] wrapText(String text, Font font, int width)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r') {
				continue;
			}
			if (c == '~' || c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			// A line breaks only when it already holds a character, so a single character wider
			// than width still gets a line of its own.
			if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			line.append(c);
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
