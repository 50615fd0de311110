/*
 * Wraps MIDP Graphics calls so callers can pass 0 as an anchor and the game's transform bytes.
 * Image and region drawing all end in regionTransformed, which maps the anchor and looks up the
 * transform. Fills, outlines and text set the colour first. alphaRect and number build their
 * pixels or glyph positions before drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Anchors are MIDP's, 0 meaning top-left. Transforms are the game's own bytes:
// bit 4 mirrors left-right, the low two bits turn by quarters clockwise.
public final class Draw {
	/**
	 * Indexed by transform & 7, so only the low three bits count: 5, for example, selects
	 * TRANS_MIRROR_ROT90.
	 */
	private static final int[] transforms = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 };

	private static int anchor(int anchor)
	{
		// MIDP reads 0 as top-left too, but the explicit TOP | LEFT is what reaches Graphics; any
		// other value passes through unchanged.
		if (anchor == 0) {
			return Graphics.TOP | Graphics.LEFT;
		}
		return anchor;
	}

	public static void image(Graphics g, Image img, int x, int y, int anchor)
	{
		g.drawImage(img, x, y, anchor(anchor));
	}

	public static void imageTransformed(Graphics g, Image img, int x, int y, byte transform, int anchor)
	{
		regionTransformed(g, img, x, y, 0, 0, img.getWidth(), img.getHeight(), transform, anchor);
	}

	public static void region(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor)
	{
		regionTransformed(g, img, x, y, srcX, srcY, w, h, (byte)0, anchor);
	}

	public static void regionTransformed(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, byte transform, int anchor)
	{
		g.drawRegion(img, srcX, srcY, w, h, transforms[transform & 7], x, y, anchor(anchor));
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	public static void rect(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}

	// colour and alpha meet as color | alpha << 24
	public static void alphaRect(Graphics g, int x, int y, int w, int h, int color, int alpha)
	{
		if (w <= 0 || h <= 0) {
			return;
		}
		// One row of w pixels is built once and drawn h times, one line at a time, so memory stays
		// at w ints. With color 0x000000 and alpha 0x80, each pixel is 0x80000000.
		int[] row = new int[w];
		// The OR gives the intended alpha only when color's top byte is zero and alpha is within 0
		// to 255.
		int argb = color | alpha << 24;
		for (int i = 0; i < w; i++) {
			row[i] = argb;
		}
		for (int i = 0; i < h; i++) {
			g.drawRGB(row, 0, w, x, y + i, w, 1, true);
		}
	}

	public static void text(Graphics g, String text, int x, int y, int color, int anchor)
	{
		g.setColor(color);
		g.drawString(text, x, y, anchor(anchor));
	}

	public static void outlinedText(Graphics g, String text, int x, int y, int color, int outline, int anchor)
	{
		// The four one-pixel shifts in the outline colour come first, so the text drawn last lies
		// on top of them.
		text(g, text, x - 1, y, outline, anchor);
		text(g, text, x + 1, y, outline, anchor);
		text(g, text, x, y - 1, outline, anchor);
		text(g, text, x, y + 1, outline, anchor);
		text(g, text, x, y, color, anchor);
	}

	// value in glyphs of w x h cut from a strip of 0-9 and a sign at 10, gap pixels apart
	public static void number(Graphics g, Image strip, int value, int x, int y, int w, int h, int gap, boolean sign, int anchor)
	{
		String digits = String.valueOf(value);
		int count = digits.length();
		if (sign) {
			count++;
		}
		// The gaps fall only between glyphs. For 25 with w 8, gap 1 and no sign, count is 2 and
		// width is 2 * 9 - 1 = 17, so HCENTER moves x left by 8.
		int width = count * (w + gap) - gap;
		anchor = anchor(anchor);
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		// Once x and y are resolved to the top-left corner, each glyph is drawn with anchor 0. The
		// sign glyph comes from column 10 of the strip, at srcX 10 * w.
		if (sign) {
			region(g, strip, x, y, 10 * w, 0, w, h, 0);
			x += w + gap;
		}
		for (int i = 0; i < digits.length(); i++) {
			region(g, strip, x, y, (digits.charAt(i) - '0') * w, 0, w, h, 0);
			x += w + gap;
		}
	}
}
