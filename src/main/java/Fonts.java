/*
 * A single medium plain system font and its line height, fetched once.
 */
import javax.microedition.lcdui.Font;

public final class Fonts {
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final int lineHeight = font.getHeight();
}
