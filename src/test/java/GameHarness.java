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
	private static Common emulator;
	protected GameCanvas game;
	protected GameScreen screen;

	// starts the MIDlet as the emulator does, with the statics of a new VM
	protected final void start() throws Exception
	{
		GameCanvas.state = 0;
		GameCanvas.prevState = 0;
		GameCanvas.nextState = -1;
		GameCanvas.started = false;
		GameMidlet.loop = null;
		GameMidlet.paused = false;
		Billing.state = 0;
		if (emulator == null) {
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common)field.get(new Headless());
			List params = new ArrayList();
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
		loop.interrupt();
		loop.join();
		// the display shows the canvas from its event thread
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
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
		step(21);
		press(softKey);
		settle();
	}

	// through a fade or a transition
	protected final void settle()
	{
		step(40);
	}

	protected final void step(int frames)
	{
		for (int i = 0; i < frames; i++) {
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
