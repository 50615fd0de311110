/*
 * Checks the about and help screens: scrollY stays within the first page's overflow, page turns
 * reset the scroll and stop at the ends, and leaving returns where the screen was opened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextTest extends GameHarness {
	@Test
	public void aboutScrollsAndTurnsItsPages() throws Exception
	{
		toCover(-6);
		press(-3);
		press(-3);
		press(-5);
		assertEquals(11, GameCanvas.state);
		assertEquals(2, this.game.pageCount);
		// more is how far the page overruns the view; for example, 30 lines of 10 pixels in a
		// 200-pixel view leave 100.
		int more = this.game.textPages[0].length * Fonts.lineHeight - this.game.viewH;
		assertTrue(more > 0);
		press(56);
		// One press of 56 scrolls by a view less one line, so one line stays in view across the
		// scroll.
		assertEquals(this.game.viewH - Fonts.lineHeight, this.screen.scrollY);
		for (int i = 0; i < 10; i++) {
			press(-2);
		}
		assertTrue(this.screen.scrollY >= more && this.screen.scrollY < more + this.game.viewH);
		for (int i = 0; i < 10; i++) {
			press(50);
		}
		assertTrue(this.screen.scrollY <= 0);
		press(56);
		press(-4);
		assertEquals(1, this.game.page);
		assertEquals(0, this.screen.scrollY);
		// Turning stops at the ends: 54 on the last page keeps page 1.
		press(54);
		assertEquals(1, this.game.page);
		press(52);
		assertEquals(0, this.game.page);
		press(-7);
		assertEquals(2, GameCanvas.state);
		assertEquals(4, this.game.cursor);
		assertNull(this.game.textPages);
	}

	@Test
	public void helpOpensWithItsTextTurnsItsPagesAndReturnsWhereItCameFrom() throws Exception
	{
		toLevelSelect();
		press(-7);
		settle();
		press(-3);
		press(-3);
		press(-3);
		press(-5);
		assertEquals(10, GameCanvas.state);
		assertNotNull(this.game.textPages);
		// the arrows turn to the item introduction and back, by key and by touch
		press(-4);
		assertEquals(1, number("helpPage"));
		tap(20, 150);
		assertEquals(0, number("helpPage"));
		press(-7);
		assertEquals(2, GameCanvas.state);
		assertEquals(3, this.game.cursor);

		press(-4);
		press(-4);
		press(-4);
		coverToLevelSelect();
		playFirstLevel();
		press(-6);
		settle();
		press(-1);
		press(-1);
		press(-5);
		assertEquals(10, GameCanvas.state);
		assertNotNull(this.game.textPages);
		press(-7);
		// Opened from inside a level, help returns to state 8 with cursor 2 rather than to the
		// cover.
		assertEquals(8, GameCanvas.state);
		assertEquals(2, this.game.cursor);
	}
}
