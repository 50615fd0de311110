/*
 * Walks the start sequence: the logo's sound question, the cover menu, suspension and touch input,
 * asserting cursor, state and soundOn after each press, step or tap.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.microemu.MIDletBridge;
import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void logoAsksForSoundAndEitherAnswerFadesToTheCover() throws Exception
	{
		start();
		step(10);
		assertEquals(0, this.game.cursor);
		step(11);
		assertEquals(1, this.game.cursor);
		press(-7);
		assertEquals(2, GameCanvas.state);
		assertFalse(this.game.soundOn);
		toCover(-6);
		assertEquals(2, GameCanvas.state);
		assertTrue(this.game.soundOn);
	}

	@Test
	public void coverWalksItsSixItemsAndOpensEach() throws Exception
	{
		toCover(-6);
		// The cursor wraps both ways over the six items: one move back from 0 lands on 5, one
		// forward from 5 on 0.
		press(-3);
		assertEquals(5, this.game.cursor);
		press(54);
		assertEquals(0, this.game.cursor);
		// Item n opens screens[n - 1], and leaving returns to state 2 with the cursor still on n.
		byte[] screens = { 9, 13, 10, 11 };
		for (int item = 1; item <= 4; item++) {
			press(-4);
			press(53);
			assertEquals(screens[item - 1], GameCanvas.state);
			if (item == 1) {
				press(-5);
				assertFalse(this.game.soundOn);
				press(-6);
				assertTrue(this.game.soundOn);
			}
			press(-7);
			assertEquals(2, GameCanvas.state);
			assertEquals(item, this.game.cursor);
		}
		press(-4);
		press(-5);
		// Choosing the last item, index 5, leaves GameMidlet.loop null.
		assertNull(_Project.GameMidlet.loop);
	}

	@Test
	public void hiddenGameFreezesUntilFive() throws Exception
	{
		toCover(-6);
		MIDletBridge.getMIDletAccess().pauseApp();
		step(1);
		assertTrue(this.screen.suspended);
		int tick = this.game.tick;
		press(-4);
		step(5);
		// While suspended, steps and other keys change neither tick nor cursor; key 53 resumes and
		// advances tick by exactly one.
		assertEquals(tick, this.game.tick);
		assertEquals(0, this.game.cursor);
		press(53);
		assertFalse(this.screen.suspended);
		assertEquals(tick + 1, this.game.tick);

		// hideNotify suspends the same way pauseApp does, and key -6 also resumes.
		this.game.hideNotify();
		step(1);
		assertTrue(this.screen.suspended);
		press(-6);
		assertFalse(this.screen.suspended);
	}

	@Test
	public void tapsDoWhatTheKeysDo() throws Exception
	{
		start();
		step(21);
		tap(220, 310);
		assertFalse(this.game.soundOn);
		settle();
		tap(190, 300);
		assertEquals(1, this.game.cursor);
		tap(50, 300);
		assertEquals(0, this.game.cursor);
		tap(190, 300);
		tap(120, 300);
		assertEquals(9, GameCanvas.state);
		tap(20, 300);
		assertTrue(this.game.soundOn);
		tap(220, 300);
		assertEquals(2, GameCanvas.state);
	}
}
