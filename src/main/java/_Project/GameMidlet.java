package _Project;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
	// the level table: row 0 holds the target scores of the 29 levels
	public static Config config;
	// the game loop runs while this is its thread
	public static Thread loop;
	// set by pauseApp; the loop takes it and freezes the game
	public static boolean paused;
	private static GameMidlet midlet;
	private Canvas canvas;

	protected final void startApp()
	{
		if (this.canvas != null) {
			return;
		}
		midlet = this;
		config = new Config("/config/level.txt");
		try {
			// GameCanvas is in the default package: only its name reaches it from here
			this.canvas = (Canvas)Class.forName("GameCanvas").newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		Display.getDisplay(this).setCurrent(this.canvas);
		loop = new Thread((Runnable)this.canvas);
		loop.start();
	}

	protected final void pauseApp()
	{
		paused = true;
	}

	protected final void destroyApp(boolean unconditional)
	{
		loop = null;
	}

	public static void quit()
	{
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
