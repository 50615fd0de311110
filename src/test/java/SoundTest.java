/*
 * Checks when sounds play by stopping a player, pressing a key and reading the player's state:
 * STARTED means it played, PREFETCHED that it stayed silent. Covers the logo's sound answer, the
 * sound toggles, and which players a level loads and the cover frees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends GameHarness {
	// whether sound id played on the last key, from a player stopped before it
	private int playedOn(int key, int id) throws Exception
	{
		Player player = this.game.players[id - 1];
		// Stopping a started player returns it to PREFETCHED, so a STARTED result can only come
		// from the press.
		player.stop();
		press(key);
		return player.getState();
	}

	@Test
	public void logoAnswerTurnsSoundOnOrOff() throws Exception
	{
		toCover(-6);
		assertEquals(Player.STARTED, playedOn(-4, 5));
		toCover(-7);
		assertEquals(Player.PREFETCHED, playedOn(-4, 5));
	}

	@Test
	public void settingsToggleTheSounds() throws Exception
	{
		toCover(-6);
		press(-4);
		press(-5);
		press(-5);
		press(-7);
		assertEquals(Player.PREFETCHED, playedOn(-4, 5));

		press(-3);
		press(-5);
		press(53);
		press(-7);
		press(-3);
		coverToLevelSelect();
		playFirstLevel();
		press(-6);
		settle();
		press(-2);
		press(-5);
		press(-5);
		assertEquals(false, this.game.soundOn);
		press(-7);
		assertEquals(Player.PREFETCHED, playedOn(56, 5));
		press(-1);
		press(-5);
		press(-5);
		assertEquals(true, this.game.soundOn);
		press(-7);
		assertEquals(Player.STARTED, playedOn(56, 5));
	}

	@Test
	public void levelLoadsItsSoundsAndTheCoverDropsThem() throws Exception
	{
		toLevelSelect();
		playFirstLevel();
		int[] level = { 2, 3, 4, 6 };
		for (int i = 0; i < level.length; i++) {
			assertNotNull(this.game.players[level[i] - 1]);
		}
		press(-6);
		settle();
		press(-1);
		press(-5);
		press(-6);
		settle();
		assertEquals(2, GameCanvas.state);
		for (int i = 0; i < level.length; i++) {
			assertNull(this.game.players[level[i] - 1]);
		}
		// Sound id 5 sits at players[4] and stays loaded back at state 2, while ids 2, 3, 4 and 6
		// are freed.
		assertNotNull(this.game.players[4]);
		// a sound not loaded plays nothing
		this.game.playSound((byte)6);
	}
}
