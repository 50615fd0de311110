/*
 * Checks what survives GameMidlet.quit and restart: unlocked levels, unlocked modes and the
 * ranking. Each test passes levels or submits scores, then reads screen or game fields and walks
 * menus to a state number.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import _Project.GameMidlet;

public class RecordTest extends GameHarness {
	@Test
	public void passedLevelAndTeachScreenOutliveARestart() throws Exception
	{
		toLevelSelect();
		intoLevel();
		skipTip();
		passLevel(10, 10);
		// Quit, then restart, so the unlock flags checked below have to come through the restart.
		GameMidlet.quit();
		restart();
		step(21);
		press(-6);
		settle();
		this.game.fullVersion = true;
		press(-5);
		press(-5);
		settle();
		// Passing level index 0 opens index 1 only; index 2 stays locked.
		assertTrue(this.screen.levelUnlocked[0][1]);
		assertFalse(this.screen.levelUnlocked[0][2]);
		press(-4);
		press(-5);
		settle();
		assertEquals(12, GameCanvas.state);
	}

	@Test
	public void modesOpenWithTheirProgress() throws Exception
	{
		toLevelSelect();
		press(-7);
		settle();
		press(-5);
		press(-2);
		press(-5);
		settle();
		assertEquals(2, GameCanvas.state);
		press(-1);
		press(-5);
		settle();
		intoLevel();
		skipTip();
		passLevel(10, 10);
		press(-7);
		settle();
		press(-5);
		assertTrue(this.screen.modesUnlocked[0]);
		assertFalse(this.screen.modesUnlocked[1]);

		press(-5);
		settle();
		intoLevel();
		skipTip();
		// the third chapter's last level
		set("selectedChapter", Integer.valueOf(2));
		set("levelCount", Integer.valueOf(8));
		set("currentLevel", Integer.valueOf(7));
		passLevel(60, 24);
		press(-7);
		settle();
		press(-5);
		// Mode 1 opens only once the last level of chapter index 2 is passed; one early level
		// opened mode 0 alone.
		assertTrue(this.screen.modesUnlocked[1]);
		press(56);
		press(56);
		press(-5);
		settle();
		assertEquals(12, GameCanvas.state);
	}

	@Test
	public void rankingKeepsTheBestScoresHighestFirst() throws Exception
	{
		toCover(-6);
		// Seven scores go in, and five are kept, largest first: 40, 40, 25, 18, 12, with the
		// duplicate 40 kept and 7 and 3 dropped.
		int[] scores = { 12, 40, 7, 40, 25, 3, 18 };
		for (int i = 0; i < scores.length; i++) {
			this.game.submitScore(scores[i]);
		}
		GameMidlet.quit();
		restart();
		assertArrayEquals(new int[] { 40, 40, 25, 18, 12 }, this.game.highScores);
		step(21);
		press(-6);
		settle();
		press(-4);
		press(-4);
		press(-5);
		assertEquals(13, GameCanvas.state);
	}
}
