import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import _Project.GameMidlet;

// Boots the game in MicroEmulator's headless emulator, its record store in
// memory; the test's thread takes over the loop and steps its frames.
public abstract class GameHarness {
	/**
	 * Static, so one emulator serves every test in the VM and initParams runs once.
	 */
	private static Common emulator;
	protected GameCanvas game;
	protected GameScreen screen;

	// a new phone: its record store empty
	protected final void start() throws Exception
	{
		if (emulator != null) {
			// Only start() empties the store. restart() keeps it, which the tests use to check
			// what outlives a quit.
			emulator.getRecordStoreManager().deleteStores();
		}
		restart();
	}

	// starts the MIDlet as the emulator does, with the statics of a new VM
	protected final void restart() throws Exception
	{
		// These statics outlive a test in the shared VM and would leak into the next one.
		GameCanvas.state = 0;
		GameCanvas.prevState = 0;
		GameCanvas.nextState = -1;
		GameCanvas.started = false;
		GameMidlet.loop = null;
		GameMidlet.paused = false;
		Billing.state = 0;
		if (emulator == null) {
			// The emulator is private to Headless, so it is read by reflection.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common)field.get(new Headless());
			List params = new ArrayList();
			// Records in memory, and a 240 x 320 screen as the game's layout assumes.
			params.add("--rms");
			params.add("memory");
			params.add("--usesystemclassloader");
			params.add("--resizableDevice");
			params.add("240");
			params.add("320");
			params.add("_Project.GameMidlet");
			emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		emulator.initMIDlet(true);
		// the test's thread becomes the loop: the MIDlet's ends
		Thread loop = GameMidlet.loop;
		GameMidlet.loop = Thread.currentThread();
		// The interrupt wakes the old loop from its sleep so it returns. The join makes sure only
		// the test's thread steps frames.
		loop.interrupt();
		loop.join();
		// the display shows the canvas from its event thread
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Waits up to five seconds, 500 times 10 ms.
		for (int i = 0; i < 500 && display.getCurrent() == null; i++) {
			Thread.sleep(10);
		}
		this.game = (GameCanvas)display.getCurrent();
		this.screen = this.game.screen;
	}

	// the logo, its sound question answered with a soft key, the fade to the cover
	protected final void toCover(int softKey) throws Exception
	{
		start();
		// After 21 frames the logo asks its sound question.
		step(21);
		press(softKey);
		settle();
	}

	protected final void toLevelSelect() throws Exception
	{
		toCover(-6);
		coverToLevelSelect();
	}

	// from the cover's first item with the full version already bought: the mode menu, level mode
	protected final void coverToLevelSelect()
	{
		this.game.fullVersion = true;
		press(-5);
		press(-5);
		settle();
	}

	// the first level, its teach screen seen before, its welcome tip read
	protected final void playFirstLevel()
	{
		this.screen.teachSeen = true;
		intoLevel();
		skipTip();
	}

	// the selected level through the teach screen or straight, and the loading screen
	protected final void intoLevel()
	{
		press(-5);
		settle();
		if (GameCanvas.state == 15) {
			press(-7);
			settle();
		}
		// Eighty frames get through the loading screen into play.
		step(80);
	}

	// 5 through the lines of a tip
	protected final void skipTip()
	{
		// Capped at 40 presses, so a tip that never closes cannot hang the test.
		for (int i = 0; i < 40 && this.screen.showTip; i++) {
			press(53);
		}
	}

	protected final boolean flag(String name) throws Exception
	{
		return ((Boolean)get(name)).booleanValue();
	}

	protected final int number(String name) throws Exception
	{
		return ((Integer)get(name)).intValue();
	}

	// the fruits of the level: five in waves, three more, six for crazy mode
	protected final Fruit fruit(String group, int i) throws Exception
	{
		return ((Fruit[])get(group))[i];
	}

	// holds the waves back, so that a test places the fruits
	protected final void holdWaves() throws Exception
	{
		set("spawnTimer", Integer.valueOf(1000));
	}

	// a fruit of the action placed in the hole, seen there by the next frame
	protected final void place(Fruit fruit, int action, int hole)
	{
		fruit.sprite.setAction(action);
		// Holes 0 to 8 form a 3 x 3 grid read row by row. For example, hole 4 sits at (120, 128).
		fruit.sprite.setPosition(40 + 80 * (hole % 3), 40 + 88 * (hole / 3));
	}

	// the level's end with this score after its last wave
	protected final void passLevel(int score, int waves) throws Exception
	{
		set("score", Integer.valueOf(score));
		set("wave", Integer.valueOf(waves));
		step(1);
	}

	protected final int score() throws Exception
	{
		return number("score");
	}

	// through a fade or a transition
	protected final void settle()
	{
		// Forty frames, four seconds of game time.
		step(40);
	}

	protected final void step(int frames)
	{
		for (int i = 0; i < frames; i++) {
			// Frames run on the test's thread, with no sleep in between.
			this.game.frame();
		}
	}

	// a key as the phone hands it to the canvas, then one frame
	protected final void press(int key)
	{
		this.game.keyPressed(key);
		step(1);
	}

	protected final void tap(int x, int y)
	{
		this.game.pointerPressed(x, y);
		// The release is only applied in the frame that step runs, after the press.
		this.game.pointerReleased(x, y);
		step(1);
	}

	// a field of the screen that the game keeps to itself
	protected final Object get(String name) throws Exception
	{
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(this.screen);
	}

	protected final void set(String name, Object value) throws Exception
	{
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(this.screen, value);
	}
}
