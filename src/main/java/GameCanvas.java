import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import _Project.GameMidlet;
import _Project.Table;

/**
 * Runs the frame loop and owns the screen, the sounds, the paged text, the saved records and the
 * purchase steps.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static byte state;
	public static byte prevState;
	public static byte nextState = -1;
	public static boolean started;
	public static boolean purchaseCancelled;
	public final GameScreen screen;
	public int tick;
	public byte cursor;
	public byte lastCursor;
	public int menuSize;
	public Player[] players;
	public boolean soundOn;
	public String soundLabel = "音效";
	public String[][] textPages;
	public int page;
	public int pageCount;
	public int viewX;
	public int viewY;
	public int viewW;
	public int viewH;
	public int textX;
	public int textY;
	// the best challenge scores, highest first
	public int[] highScores = new int[5];
	public int purchaseItem;
	public boolean purchasing;
	public boolean fullVersion;
	private boolean released;
	private int releaseX;
	private int releaseY;

	public GameCanvas()
	{
		setFullScreenMode(true);
		this.screen = new GameScreen();
		// High scores and the full version are read before screen.init, so the screen starts with
		// them.
		loadRecord((byte)2);
		loadRecord((byte)3);
		this.screen.init(this);
	}

	// the loop: a frame every 100 ms while it is GameMidlet.loop
	public final void run()
	{
		// The loop ends as soon as GameMidlet.loop is another thread or null.
		while (GameMidlet.loop == Thread.currentThread()) {
			long start = System.currentTimeMillis();
			frame();
			// A 30 ms frame sleeps 70 ms. A frame over 100 ms starts the next at once, with no
			// catching up.
			long rest = 100 - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					// An interrupt ends the loop thread.
					return;
				}
			}
		}
	}

	public final void frame()
	{
		if (GameMidlet.paused) {
			// The pause flag is consumed here, so it suspends the screen only once.
			GameMidlet.paused = false;
			this.screen.suspended = true;
		}
		// Input is handled before the held release, and both before update.
		this.screen.handleInput();
		// a release comes after the frame has seen its press
		if (this.released) {
			this.released = false;
			this.screen.pointerReleased(this.releaseX, this.releaseY);
		}
		this.screen.update();
		// once quit, nothing is painted
		if (GameMidlet.loop != null) {
			repaint();
			serviceRepaints();
		}
	}

	protected final void paint(Graphics g)
	{
		this.screen.paint(g);
	}

	protected final void keyPressed(int keyCode)
	{
		// A second press before the next frame overwrites the first.
		this.screen.keyInput = keyCode;
	}

	protected final void pointerPressed(int x, int y)
	{
		this.screen.pointerPressed(x, y);
	}

	protected final void pointerReleased(int x, int y)
	{
		// Only the last release before a frame is kept.
		this.releaseX = x;
		this.releaseY = y;
		this.released = true;
	}

	protected final void hideNotify()
	{
		this.screen.suspended = true;
	}

	public final void setState(byte next)
	{
		prevState = state;
		state = next;
		// Tick and cursor start over on every change of state.
		this.tick = 0;
		this.cursor = 0;
		switch (next) {
		case 2:
			// the cover's six words
			this.menuSize = 6;
			break;
		case 8:
			// the pause menu's four images
			this.menuSize = 4;
			break;
		default:
			this.menuSize = 0;
			break;
		}
	}

	public final void loadSound(byte id)
	{
		try {
			// For example, id 5 loads /sound/5.mid into players[4]. Ids start at 1.
			Player player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer("/sound/").append(id).append(".mid").toString()), "audio/midi");
			player.realize();
			player.prefetch();
			this.players[id - 1] = player;
		} catch (Exception e) {
			// no audio device: the game goes on without this sound
			this.players[id - 1] = null;
		}
	}

	public final void unloadSound(byte id)
	{
		if (this.players[id - 1] != null) {
			this.players[id - 1].close();
			this.players[id - 1] = null;
		}
	}

	public final void playSound(byte id)
	{
		Player player = this.players[id - 1];
		if (!this.soundOn || player == null) {
			return;
		}
		try {
			// Stopped and rewound, so a sound still playing starts again from its beginning.
			player.stop();
			player.setMediaTime(0);
			player.start();
		} catch (Exception e) {
			// a sound that fails does not stop the game
		}
	}

	// text id of the resources, its pages apart by "---", wrapped to the view
	public final void openText(byte id)
	{
		String text = Table.readText(new StringBuffer("/text/").append(id).append(".txt").toString());
		if (id <= 2) {
			// inside the panel of the help and about screens
			this.viewX = 56;
			this.viewY = 86;
			this.viewW = 128;
			this.viewH = 148;
		} else {
			// the screen below the title, above the soft keys
			this.viewX = 10;
			this.viewY = 20 + Fonts.lineHeight;
			this.viewW = 220;
			// For example, a line height of 16 gives viewY 36 and viewH 244, inside the
			// 320-pixel-high screen.
			this.viewH = 320 - 4 - Fonts.lineHeight - this.viewY;
		}
		this.textX = this.viewX;
		this.textY = this.viewY;
		Vector pages = new Vector();
		int start = 0;
		// With <=, empty text still gives one empty page, and a trailing "---" gives an empty last
		// page.
		while (start <= text.length()) {
			int end = text.indexOf("---", start);
			if (end < 0) {
				end = text.length();
			}
			pages.addElement(Util.wrapText(text.substring(start, end).trim(), Fonts.font, this.viewW));
			start = end + 3;
		}
		this.textPages = new String[pages.size()][];
		pages.copyInto(this.textPages);
		this.pageCount = this.textPages.length;
		this.page = 0;
		this.screen.scrollY = 0;
	}

	public final void closeText()
	{
		this.textPages = null;
		this.pageCount = 0;
		this.page = 0;
	}

	// record 1 the progress, 2 the high scores, 3 the full version
	public final void loadRecord(byte id)
	{
		byte[] data = null;
		try {
			// False, so reading never creates a store.
			RecordStore store = RecordStore.openRecordStore(new StringBuffer("record").append(id).toString(), false);
			data = store.getRecord(1);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			// not yet written: the defaults stay
		}
		if (data != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			try {
				switch (id) {
				case 1:
					for (int i = 0; i < this.screen.levelUnlocked.length; i++) {
						for (int j = 0; j < this.screen.levelUnlocked[i].length; j++) {
							// The fields are read in the same order saveRecord writes them. Both
							// methods must change together.
							this.screen.levelUnlocked[i][j] = in.readBoolean();
						}
					}
					this.screen.teachSeen = in.readBoolean();
					break;
				case 2:
					for (int i = 0; i < this.highScores.length; i++) {
						this.highScores[i] = in.readInt();
					}
					break;
				case 3:
					this.fullVersion = in.readBoolean();
					break;
				default:
					break;
				}
			} catch (IOException e) {
				// a short record leaves the rest as it was
			}
		}
		// Recomputed even when there is no record, from the defaults.
		if (id == 1) {
			// practice opens with the first trial passed, challenge with the third chapter cleared
			this.screen.modesUnlocked[0] = this.screen.levelUnlocked[0][1];
			this.screen.modesUnlocked[1] = this.screen.levelUnlocked[3][0];
		}
	}

	public final void saveRecord(byte id)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			switch (id) {
			case 1:
				for (int i = 0; i < this.screen.levelUnlocked.length; i++) {
					for (int j = 0; j < this.screen.levelUnlocked[i].length; j++) {
						out.writeBoolean(this.screen.levelUnlocked[i][j]);
					}
				}
				out.writeBoolean(this.screen.teachSeen);
				break;
			case 2:
				for (int i = 0; i < this.highScores.length; i++) {
					out.writeInt(this.highScores[i]);
				}
				break;
			case 3:
				out.writeBoolean(this.fullVersion);
				break;
			default:
				break;
			}
			byte[] data = bytes.toByteArray();
			// True creates the store on the first save. Each store holds only record 1.
			RecordStore store = RecordStore.openRecordStore(new StringBuffer("record").append(id).toString(), true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (IOException e) {
			// the phone's memory failed: the game goes on unsaved
		} catch (RecordStoreException e) {
			// the phone's memory is full: the game goes on unsaved
		}
	}

	// a challenge score takes its place among the best, highest first
	public final void submitScore(int score)
	{
		for (int i = 0; i < this.highScores.length; i++) {
			if (score > this.highScores[i]) {
				// Example: {40,25,18,12,7} given 20 becomes {40,25,20,18,12}. An equal score goes
				// below the old one, and a score not above the last is dropped unsaved.
				System.arraycopy(this.highScores, i, this.highScores, i + 1, this.highScores.length - i - 1);
				this.highScores[i] = score;
				saveRecord((byte)2);
				return;
			}
		}
	}

	// the left soft key on an offer: the sending screen, then the SMS goes out
	public final void confirmPurchase()
	{
		this.purchasing = true;
		this.tick = 0;
		// The tick is reused as the wait, counted from zero.
		Billing.state = 4;
	}

	// each frame on an offer: after a second of the sending screen the service answers
	public final void updatePurchase()
	{
		// Sends on the eleventh frame. If Billing.state has left 4 by then, nothing is sent and
		// purchasing stays set.
		if (this.purchasing && Billing.state == 4 && ++this.tick > 10) {
			this.purchasing = false;
			Billing.send(this.purchaseItem);
		}
	}

	public final void leavePurchase()
	{
		// Reset, so the next offer starts idle.
		Billing.state = 0;
		this.screen.transitionTo((byte)2);
	}

	// the second purchase paid: the full version, kept
	public final void purchaseSucceeded()
	{
		this.fullVersion = true;
		// Saved before the transition, so a quit right after keeps it.
		saveRecord((byte)3);
		this.screen.transitionTo((byte)2);
	}
}
