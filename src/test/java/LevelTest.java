/*
 * Plays the game through the harness by key presses, single frames and reflected fields. It covers
 * the mode menu and the level select, wave play and scoring, the special fruits, crazy mode and
 * bombs. It also covers passing and failing a level, practice and challenge modes, and the pause
 * menu. Each test starts from a fresh record store, so at first only what the test itself sets is
 * unlocked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest extends GameHarness {
	@Test
	public void modeMenuMovesAndOpensOnlyUnlockedModes() throws Exception
	{
		toCover(-6);
		this.game.fullVersion = true;
		press(-5);
		assertTrue(flag("modeMenuOn"));
		// Key 56 moves down the mode menu: after one -2 and two 56 presses the cursor is on mode
		// 2.
		press(-2);
		press(56);
		press(56);
		assertEquals(2, number("gameMode"));
		press(-5);
		press(50);
		press(-5);
		settle();
		// With the fresh store, none of these selections leaves the cover, state 2.
		assertEquals(2, GameCanvas.state);
		press(-7);
		assertFalse(flag("modeMenuOn"));
	}

	@Test
	public void levelSelectMovesInTheChapterAndStartsOpenLevels() throws Exception
	{
		toLevelSelect();
		assertEquals(14, GameCanvas.state);
		// Four presses of 57 end on chapter 3 and three of 55 return to chapter 0.
		press(57);
		press(57);
		press(57);
		press(57);
		assertEquals(3, number("selectedChapter"));
		press(55);
		press(55);
		press(55);
		assertEquals(0, number("selectedChapter"));
		// -2, -4 and 54 together move the selection from level 0 to level 4, and 56, -1 and -3
		// bring it back to 0.
		press(-2);
		press(-4);
		press(54);
		assertEquals(4, number("selectedLevel"));
		press(56);
		press(-1);
		press(-3);
		assertEquals(0, number("selectedLevel"));
		press(54);
		// Level 1 is still locked, so the press leaves the level select, state 14, in place.
		press(-5);
		assertEquals(14, GameCanvas.state);
		press(52);
		press(-5);
		settle();
		// Key 52 moved back to level 0. Its teach screen (15) is followed by loading (12) and,
		// after 80 frames, play (3).
		assertEquals(15, GameCanvas.state);
		press(-7);
		settle();
		assertEquals(12, GameCanvas.state);
		step(80);
		assertEquals(3, GameCanvas.state);
	}

	@Test
	public void levelPlaysWavesAndCutsScore() throws Exception
	{
		toLevelSelect();
		intoLevel();
		assertTrue(this.screen.showTip);
		assertEquals(5, this.screen.subState);
		skipTip();
		assertFalse(this.screen.showTip);
		boolean[] inHole = (boolean[])get("holeHasFruit");
		int hole = -1;
		// Waits up to 300 frames for any hole to report a fruit. Key 49 + hole is the digit key 1
		// to 9 for that hole.
		for (int i = 0; i < 300 && hole < 0; i++) {
			step(1);
			for (int h = 0; h < 9; h++) {
				if (inHole[h]) {
					hole = h;
				}
			}
		}
		press(49 + hole);
		assertTrue(score() >= 1);
		for (int i = 0; i < 2000 && number("wave") < 1; i++) {
			step(1);
		}
		assertEquals(1, number("wave"));
		// The first level has 10 waves.
		assertEquals(10, number("waveTotal"));
	}

	@Test
	public void specialFruitsDoubleFreezeAndCombos() throws Exception
	{
		toLevelSelect();
		playFirstLevel();
		holdWaves();
		place(fruit("waveFruits", 0), 17, 0);
		step(1);
		press(49);
		assertEquals(1, score());
		place(fruit("waveFruits", 1), 12, 4);
		place(fruit("extraFruits", 0), 13, 4);
		step(1);
		press(53);
		// two points each while double score runs, and the combo bonus of two
		assertEquals(7, score());
		assertEquals(2, fruit("waveFruits", 1).sprite.action);

		place(fruit("waveFruits", 2), 19, 8);
		step(1);
		press(57);
		assertTrue(flag("frozen"));
		// frozen, a fruit flies every other frame
		Fruit flying = fruit("waveFruits", 3);
		flying.launch();
		int y0 = flying.sprite.y;
		step(1);
		int y1 = flying.sprite.y;
		step(1);
		// The XOR holds only when exactly one of the two frames moved the fruit.
		assertTrue(y1 == y0 ^ flying.sprite.y == y1);
	}

	@Test
	public void crazyFruitShowersThirtyFromTheSides() throws Exception
	{
		toLevelSelect();
		playFirstLevel();
		set("spawnTimer", Integer.valueOf(0));
		// Action 18 cut in hole 3 with key 52 starts crazy mode.
		place(fruit("waveFruits", 0), 18, 3);
		step(1);
		press(52);
		assertTrue(flag("crazyMode"));
		int launched = 0;
		boolean[] free = new boolean[6];
		for (int i = 0; i < 3000 && flag("crazyMode"); i++) {
			for (int j = 0; j < 6; j++) {
				free[j] = fruit("crazyFruits", j).sprite.y > 320;
			}
			step(1);
			for (int j = 0; j < 6; j++) {
				int x = fruit("crazyFruits", j).sprite.x;
				// A launch is counted when a crazy fruit was below the screen before the frame and
				// is on it after, near a side. launchCrazy starts it at x 0 or 240 with a speed of
				// 8 to 15.
				if (free[j] && fruit("crazyFruits", j).sprite.y <= 320 && (x < 40 || x > 200)) {
					launched++;
				}
			}
		}
		assertFalse(flag("crazyMode"));
		assertEquals(30, launched);
	}

	@Test
	public void cutBombFlashesShakesAndEndsTheLevel() throws Exception
	{
		toLevelSelect();
		playFirstLevel();
		holdWaves();
		place(fruit("waveFruits", 0), 20, 6);
		step(1);
		press(55);
		// Cutting a bomb turns it into action 21.
		assertEquals(21, fruit("waveFruits", 0).sprite.action);
		boolean shook = false;
		for (int i = 0; i < 60 && !flag("gameOver"); i++) {
			step(1);
			// A nonzero panelX during the frames before game over shows that the screen shook.
			shook |= number("panelX") != 0;
		}
		assertTrue(shook);
		assertTrue(flag("gameOver"));
		press(53);
		settle();
		assertEquals(14, GameCanvas.state);
	}

	@Test
	public void passedLevelOpensTheNextUpToTheChapterNotice() throws Exception
	{
		toLevelSelect();
		playFirstLevel();
		// 10 points over 10 waves passes level 0, so 9 fails it, as the next test shows. The next
		// level, 1, has 12 waves and opens on tip 0.
		passLevel(10, 10);
		assertTrue(flag("levelPassed"));
		assertTrue(this.screen.levelUnlocked[0][1]);
		press(-6);
		assertEquals(1, number("currentLevel"));
		assertEquals(12, number("waveTotal"));
		assertTrue(this.screen.showTip);
		assertEquals(0, this.screen.subState);
		skipTip();

		set("currentLevel", Integer.valueOf(4));
		// Passing level 4 opens chapter 1. Its tip is subState 1, after which the game returns to
		// the level select.
		passLevel(30, 18);
		assertTrue(this.screen.levelUnlocked[1][0]);
		press(-6);
		assertEquals(1, this.screen.subState);
		skipTip();
		settle();
		assertEquals(14, GameCanvas.state);
	}

	@Test
	public void shortOfTheTargetBackToLevelSelectAndRightKeyToCover() throws Exception
	{
		toLevelSelect();
		playFirstLevel();
		passLevel(9, 10);
		assertTrue(flag("gameOver"));
		assertFalse(this.screen.levelUnlocked[0][1]);
		press(52);
		settle();
		assertEquals(14, GameCanvas.state);

		intoLevel();
		skipTip();
		passLevel(10, 10);
		// After a pass, -7 goes to the cover instead of the next level.
		press(-7);
		settle();
		assertEquals(2, GameCanvas.state);
	}

	@Test
	public void practiceRunsNinetySecondsWithoutBombs() throws Exception
	{
		toCover(-6);
		this.game.fullVersion = true;
		press(-5);
		// The practice mode is unlocked directly, so one -2 from level mode selects it.
		this.screen.modesUnlocked[0] = true;
		press(-2);
		press(-5);
		settle();
		step(80);
		assertEquals(3, GameCanvas.state);
		int frames = number("timeLeft");
		for (int i = 0; i < frames + 2 && !flag("gameOver"); i++) {
			step(1);
			for (int j = 0; j < 5; j++) {
				// No wave fruit is ever a bomb, action 20, in practice.
				assertTrue(fruit("waveFruits", j).sprite.action != 20);
			}
		}
		assertTrue(flag("gameOver"));
		press(53);
		settle();
		assertEquals(2, GameCanvas.state);
	}

	@Test
	public void challengeBombCostsTenAndTheScoreIsSubmitted() throws Exception
	{
		toCover(-6);
		this.game.fullVersion = true;
		press(-5);
		this.screen.modesUnlocked[1] = true;
		press(56);
		press(56);
		press(-5);
		settle();
		// the waves held from the level's first frame: no fruit has flown to drift or share the hole
		for (int i = 0; i < 80 && GameCanvas.state != 3; i++) {
			step(1);
		}
		holdWaves();
		settle();
		set("score", Integer.valueOf(15));
		place(fruit("waveFruits", 0), 20, 2);
		step(1);
		press(51);
		assertEquals(5, score());
		for (int i = 0; i < 1000 && !flag("gameOver"); i++) {
			step(1);
		}
		assertEquals(5, this.game.highScores[0]);
	}

	@Test
	public void pauseMenuContinuesSettingsHelpAndBackToCover() throws Exception
	{
		toLevelSelect();
		playFirstLevel();
		holdWaves();
		place(fruit("waveFruits", 0), 11, 0);
		step(1);
		int y = fruit("waveFruits", 0).sprite.y;
		press(-6);
		settle();
		assertEquals(8, GameCanvas.state);
		// Pausing stops the flight: the fruit's y is unchanged.
		assertEquals(y, fruit("waveFruits", 0).sprite.y);
		press(-1);
		// The pause cursor wraps: -1 from 0 goes to 3, and 56 from 3 back to 0.
		assertEquals(3, this.game.cursor);
		press(56);
		assertEquals(0, this.game.cursor);
		press(-5);
		settle();
		assertEquals(3, GameCanvas.state);

		press(-6);
		settle();
		press(-2);
		press(-5);
		// The item under cursor 1 opens state 9, and the item under cursor 2 opens state 10; -7
		// returns each to the pause menu, state 8.
		assertEquals(9, GameCanvas.state);
		press(-7);
		assertEquals(8, GameCanvas.state);
		assertEquals(1, this.game.cursor);
		press(-2);
		press(-5);
		assertEquals(10, GameCanvas.state);
		press(-7);
		assertEquals(8, GameCanvas.state);
		press(-2);
		press(-5);
		assertTrue(flag("confirmReturnOn"));
		press(-7);
		assertFalse(flag("confirmReturnOn"));
		// The last item asks for confirmation: -7 dismisses it, and -5 then -6 leaves for the
		// cover.
		press(-5);
		press(-6);
		settle();
		assertEquals(2, GameCanvas.state);
	}
}
