/*
 * Runs every screen of a fruit-cutting game on a 240 by 320 canvas: it loads and frees each
 * screen's images and sounds, paints the current screen, turns taps and keys into actions and
 * steps the per-frame logic. handleInput, update and paint each switch on GameCanvas.state.
 * changeState is the single place that frees the old screen's resources, loads the new one's and
 * then records the new state. Taps are rewritten into the same key codes the key handlers read, so
 * one handler serves both kinds of input. During play, fruits from three pools are tested against
 * nine holes every frame, and cutting a hole scores whatever that test flagged.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import _Project.GameMidlet;

/**
 * All screen state lives in these fields and is shared by the load, paint, input and update code.
 * Counters such as tickCount, countEnd and game.tick mean different things on different screens. A
 * change to one screen's use of them must not rely on values another screen left behind.
 */
public final class GameScreen {
	private Graphics gfx;
	private GameCanvas game;
	private Image logoMain;
	private Image yesNoImg;
	private Image askSoundImg;
	private Image jiantouImg;
	private Image coverBg;
	private Image keyImg;
	private Image anyKeyImg;
	private Image arrowImg;
	private Image changeImg;
	private Image[] coverWords;
	private Image mode1Img;
	private Image mode2Img;
	private Image mode22Img;
	private Image mode3Img;
	private Image mode33Img;
	/**
	 * Index 0 gates the second entry of the mode menu and index 1 the third. keyCover refuses to
	 * start a locked mode, and drawCover lays mode22Img or mode33Img over a locked entry.
	 */
	public boolean[] modesUnlocked = new boolean[2];
	/**
	 * Set and saved the first time an unlocked level is started from level select, so the teach
	 * screen (state 15) comes up only before that first game.
	 */
	public boolean teachSeen = false;
	private Image loadingWordImg;
	private Image loadingBarImg;
	private Image loadBombImg;
	private SpriteData loadBombData;
	private AnimSprite loadBombSprite;
	private Image[] menuImgs;
	private Image menuArrowImg;
	private Image[] gameBacks;
	private Image chenDi;
	private Image chenDiNum;
	private Image leftMenu;
	private Image scoreTitle;
	private Image lianjiNum;
	private Image numberOra;
	private Image lianji;
	private Image targetScoreImg;
	private Image currentScoreImg;
	private Image guoguanImg;
	private Image overImg;
	private Image boshuImg;
	private Image nextLevelImg;
	private Image timeImg;
	private Image lianjiEff;
	private Image frozenEff;
	private Image mmImg;
	private Image mmKuang;
	private Image img10;
	private int score;
	private int levelTarget;
	/**
	 * Frames the combo banner stays up. A cut of two or more fruits sets it to 5, and drawGame
	 * counts it down, not the update loop.
	 */
	private int comboFrames;
	private byte combo;
	private Image img5;
	private Image teachImg;
	private Image goImg;
	private Image daojuIntro;
	/**
	 * 0 shows the teach image and 1 the item introduction; keyHelp flips it with 1 - helpPage.
	 */
	private int helpPage;
	private SpriteData sprite5Data;
	private AnimSprite sprite5;
	/**
	 * Entries 0 to 2 record that the notice after clearing the last level of chapters 0 to 2 was
	 * already shown. loadState(14) makes a fresh array, so the flags last only while level select
	 * and the game it starts stay loaded.
	 */
	public boolean[] chapterNoticeShown;
	/**
	 * Chooses the tip drawGame shows while showTip is set. 0 builds the target-score sentence
	 * around levelTarget, 1 uses strings[3], 2 uses strings[4], 3 uses strings[5] followed by
	 * strings[7], 4 uses strings[6] and 5 uses the long strings[2].
	 */
	public int subState;
	private Image lockImg;
	private Image guanWordImg;
	private Image numberYellowImg;
	private Image numberWhiteImg;
	private Image img79;
	private Image selectKuangImg;
	/**
	 * Indexed [chapter][level]: four chapters of up to nine levels. loadState(14) clears every
	 * flag except chapter 0 level 0 before the record loads run. In the full version a pass opens
	 * the next level, or the next chapter's first level.
	 */
	public boolean[][] levelUnlocked = new boolean[4][9];
	private int selectedLevel;
	/**
	 * Target score per [chapter][level], copied by loadState(3) from row 0 of the config table.
	 */
	private int[][] levelScores = new int[4][9];
	/**
	 * Tip texts, picked by subState in drawGame; strings[0] and strings[1] go before and after the
	 * target score.
	 */
	private String[] strings = {"这一关达到目标分数","就可以过关啦!","欢迎来到忍者训练营!我是你的导师,你可以叫我樱,请多关照.~现在,由我来陪伴你这段时间的训练!游戏中每切到一个水果会得一分,同时切中两个以上水果会得到双倍的积分.当分数达到目标分数即可过关!现在,开始你的第一次试练吧!","新的关卡已经解锁,可在关卡中按7,9键进行选择.","新的关卡已经解锁,可在关卡中按7,9键进行选择.","新的关卡已经解锁,可在关卡中按7,9键进行选择.","恭喜你通过试练!练习模式已开启!","挑战模式已开启."};
	/**
	 * The last wrapped tip. drawTip rebuilds it on every paint, and keyGame reads its length to
	 * know when the tip is finished, so a key press only sees a tip that has already been painted.
	 */
	private String[] textLines;
	public boolean showTip;
	public boolean isLastLevel;
	private Image fruitImg;
	private SpriteData fruitData;
	private AnimSprite doubleScoreMark;
	private Image crazyEffImg;
	private SpriteData crazyEffData;
	private AnimSprite[] crazySprites;
	private boolean[] holeHasFruit;
	/**
	 * Indexed [hole][point]. The 14 point slots are ordered as five wave fruits, six crazy fruits,
	 * then three extra fruits. checkHole fills a row and sliceHole consumes and clears it.
	 */
	private boolean[][] hitMatrix;
	private boolean bombHit;
	private boolean crazyMode;
	private boolean frozen;
	/**
	 * 0 while the bomb flash is drawn. After that, 1 and 2 alternate and move the whole scene by
	 * +2 or -2 pixels through panelX and panelY.
	 */
	private int shakePhase;
	private boolean levelPassed;
	private boolean gameOver;
	private boolean confirmReturnOn;
	/**
	 * Top-left corner of each hole. checkHole and touchGame both treat each hole as an 80 by 88
	 * pixel cell at these corners.
	 */
	private int[][] positions;
	/**
	 * On the cover it counts down the frames the left arrow stays lit. In play it counts frames
	 * since the current wave began and drives the launch schedule.
	 */
	private int tickCount;
	/**
	 * On the cover it counts down the frames the right arrow stays lit. In play it is a gate that
	 * turns 1 at the first schedule tick of a wave and stays 1 until nextWave clears it.
	 */
	private int countEnd;
	/**
	 * Fruits launched in the current wave. Bombs are counted separately in bombsSpawned and do not
	 * bring a wave closer to its size.
	 */
	private int waveSpawned;
	private int bombsSpawned;
	/**
	 * Pause before launches resume. It is 5 at level start and 40 after each wave; the step from 6
	 * down to 5 is what advances wave.
	 */
	private int spawnTimer;
	/**
	 * Frames left of the frozen and double-score effects. Cutting the matching item sets each to
	 * 100, and updateGame lowers each by one per frame.
	 */
	private int frozenTimer;
	private int doubleTimer;
	private int wave;
	private int currentLevel;
	/**
	 * Launch pattern of the current wave, 0 to 2, handled by spawnWave; nextWave draws a new one.
	 */
	private int waveType;
	/**
	 * Launches needed to finish the current wave. It starts at 5 each level and grows by one per
	 * wave.
	 */
	private int waveSize;
	private int waveTotal;
	private int levelCount;
	/**
	 * Most bombs allowed in the current wave. It is redrawn as Util.random(4) + 1 whenever a wave
	 * past the third begins.
	 */
	private int bombLimit;
	/**
	 * Crazy-fruit launches in the current crazy spell; the spell ends at 30.
	 */
	private int crazyCount;
	/**
	 * The wave count of a level is baseWaves + currentLevel * wavesPerLevel, and baseWaves is set
	 * to 10 on each game load.
	 */
	private static int baseWaves;
	private static int wavesPerLevel = 2;
	/**
	 * A fruit launch in launchFirst or launchSecond becomes a bomb when Util.random(100) is below
	 * this value and the wave's bomb limit is not yet used up.
	 */
	private static int bombChance = 20;
	/**
	 * A single cut must hit more fruits than this to earn the combo bonus and banner.
	 */
	private static byte maxCombo = 1;
	/**
	 * Shake offset added to most game-scene coordinates. drawGame sets it from shakePhase, and
	 * updateGame zeroes it when the bomb sequence ends.
	 */
	private int panelX;
	private int panelY;
	/**
	 * Five fruits for normal waves, of which only 0 and 1 can become bombs. Six fruits serve crazy
	 * mode, and three extra fruits move every frame whatever their action.
	 */
	private Fruit[] waveFruits;
	private Fruit[] extraFruits;
	private Fruit[] crazyFruits;
	/**
	 * Chosen at level select; unloadState(3) resets it to 0, so level select reopens at the first
	 * chapter after a game.
	 */
	private int selectedChapter;
	private boolean modeMenuOn;
	/**
	 * 0 plays levels against target scores; 1 and 2 play against a 900-frame timer. Mode 2 also
	 * takes 10 points per cut bomb and submits the score when time runs out.
	 */
	private int gameMode;
	private int timeLeft;
	private Image shopImg;
	private Image daojuImg;
	private Image daojuCra;
	private Image daojuFro;
	private Image daojuDouble;
	private Image jiantouShop;
	/**
	 * Effect state: transitionType picks one of six drawings and effPos counts frames up to
	 * effDur. transitionClosing is false while bars grow to cover the screen and true while they
	 * shrink to reveal it.
	 */
	public byte transitionType;
	private boolean transitionActive;
	private boolean transitionClosing;
	private int effDur;
	private int colWidth;
	private int rowHeight;
	private int colStep;
	private int rowStep;
	private int effColor;
	private int effPos;
	/**
	 * Pending key code, 0 for none. The touch handlers write into it, so the key handlers serve
	 * taps too.
	 */
	public int keyInput;
	public int keyCount;
	/**
	 * Last pressed point, with 0 meaning no pending tap. handleInput acts only when both are
	 * non-zero, so a tap exactly on the top row or the left column is never handled.
	 */
	private int touchX;
	private int touchY;
	/**
	 * While set, paint shows only the resume prompt, update does nothing and input can only clear
	 * it.
	 */
	public boolean suspended;
	/**
	 * Vertical offset into the current text page. It moves in steps of one view height less one
	 * line.
	 */
	public int scrollY;
	public int tipX;
	public int tipY;
	public int tipW;
	public int tipH;
	/**
	 * Index of the wrapped tip line drawTip shows; keyGame advances it.
	 */
	private int tipLine;

	public GameScreen()
	{
		// top-left corners of the nine holes, 3 x 3
		this.positions = new int[][] { new int[] { 0, 25 }, new int[] { 80, 25 }, new int[] { 160, 25 }, new int[] { 0, 113 }, new int[] { 80, 113 }, new int[] { 160, 113 }, new int[] { 0, 201 }, new int[] { 80, 201 }, new int[] { 160, 201 } };

		// The tip's text box starts at (25,270) and is 240 - 2 * 25 = 190 wide, leaving 25 pixels
		// on each side. drawTip clips its text to this box.
		this.tipX = 25;
		this.tipY = 270;
		this.tipW = 240 - 2 * this.tipX;
		this.tipH = 30;
	}

	/**
	 * Keeps the canvas, gives it seven player slots and enters state 0. The slots are allocated
	 * before changeState(0), whose load step requests the first sounds.
	 */
	public final void init(GameCanvas game)
	{
		this.game = game;
		this.game.players = new Player[7];
		changeState((byte)0);
	}

	/**
	 * Defers the switch. The target goes into GameCanvas.nextState and a covering effect of type
	 * Util.random(5) + 1 starts; updateTransition calls changeState once the effect has run and
	 * then replays it uncovering. The callers that use changeState followed by beginTransition(6,
	 * true) switch at once instead and only fade the new screen in.
	 */
	public final void transitionTo(byte next)
	{
		GameCanvas.nextState = next;
		beginTransition(Util.random(5) + 1, false);
	}

	/**
	 * Frees the old state's resources and loads the new one's, except for pairs that share them.
	 * The cover keeps its images while settings, help, about or ranking (9, 10, 11, 13) are open,
	 * and the game keeps its images under the pause menu, shop or level purchase (8, 20, 21).
	 * Going back to the owner then skips the reload. For example 3 to 8 loads only the menu
	 * images, and 8 back to 3 frees those and reloads nothing.
	 */
	public final void changeState(byte next)
	{
		boolean unloadOld = true;
		boolean loadNew = true;
		// GameCanvas.state still holds the old state through both switches. setState runs last, so
		// both checks compare the old state against the new one.
		switch (GameCanvas.state)
		{
		case 2:
			if (next != 11 && next != 10 && next != 9 && next != 13) {
				break;
			}
			unloadOld = false;
			break;
		case 3:
			if (next != 8 && next != 21 && next != 20) {
				break;
			}
			unloadOld = false;
			break;
		case 8:
			// The game's resources stayed loaded under the pause menu, so going from the pause
			// menu to the cover frees them as well as the menu's own.
			if (next == 2) {
				unloadState((byte)3);
			}
			break;
		// Text screens close their text when left, and the purchase screens also clear the
		// purchasing flag.
		case 10:
			this.game.closeText();
			break;
		case 11:
			this.game.closeText();
			break;
		case 20:
			this.game.closeText();
			this.game.purchasing = false;
			break;
		case 21:
			this.game.closeText();
			this.game.purchasing = false;
			break;
		case 22:
			this.game.closeText();
			this.game.purchasing = false;
			break;
		default:
			break;
		}
		// unloadState ends with System.gc, so the old screen's memory is reclaimed before
		// loadState allocates the new screen's images.
		if (unloadOld) {
			unloadState(GameCanvas.state);
		}
		switch (next)
		{
		case 2:
			if (GameCanvas.state != 11 && GameCanvas.state != 10 && GameCanvas.state != 9 && GameCanvas.state != 13) {
				break;
			}
			loadNew = false;
			break;
		case 3:
			if (GameCanvas.state != 8 && GameCanvas.state != 21 && GameCanvas.state != 20) {
				break;
			}
			loadNew = false;
			break;
		// Each text state opens its text set on entry, so the page data read by drawTextPage and
		// keyTextPages exists while that state is current.
		case 10:
			this.game.openText((byte)1);
			break;
		case 11:
			this.game.openText((byte)2);
			break;
		case 20:
			this.game.openText((byte)4);
			this.game.purchasing = false;
			break;
		case 21:
			this.game.purchasing = false;
			this.game.openText((byte)3);
			break;
		case 22:
			this.game.purchasing = false;
			this.game.openText((byte)5);
			break;
		default:
			break;
		}
		if (loadNew) {
			loadState(next);
		}
		this.game.setState(next);
	}

	/**
	 * Loads what the given state paints and resets its counters, with System.gc first to make
	 * room. Some cases write into arrays made by earlier states: gameBacks comes from the cover or
	 * level select, and coverWords from the cover.
	 */
	public final void loadState(byte mode)
	{
		System.gc();
		switch (mode)
		{
		case 0:
			this.logoMain = Util.loadImage("logo/logo_m");
			Util.loadImage("logo/logo_s");
			this.yesNoImg = Util.loadImage("image/yesno");
			this.askSoundImg = Util.loadImage("image/asksound");
			this.jiantouImg = Util.loadImage("image/jiantou");

			this.game.loadSound((byte)5);
			this.game.loadSound((byte)1);
			this.game.loadSound((byte)7);
			return;
		case 2:
			// The cover opens on its main list, with the first mode preselected for when the mode
			// menu opens.
			this.modeMenuOn = false;
			this.gameMode = 0;

			this.coverBg = Util.loadImage("image/cover_background");
			// Only slot 1 is filled here. It is the backdrop of settings, ranking and about, which
			// run on the cover's resources. Slot 0 is filled later by the game state.
			this.gameBacks = new Image[4];
			this.gameBacks[1] = Util.loadImage("image/gameback1");
			// Files coverword1 to coverword6 become entries 0 to 5. drawCover indexes them with
			// game.cursor, one per main-menu item handled in keyCover.
			this.coverWords = new Image[6];
			for (int i = 0; i < this.coverWords.length; i++) {
				this.coverWords[i] = Util.loadImage(new StringBuffer("image/coverword").append(i + 1).toString());
			}

			this.keyImg = Util.loadImage("image/key");
			this.arrowImg = Util.loadImage("image/arrow");
			// Both arrow highlights start off.
			this.tickCount = 0;
			this.countEnd = 0;

			this.mode1Img = Util.loadImage("image/mode1");
			this.mode2Img = Util.loadImage("image/mode2");
			this.mode3Img = Util.loadImage("image/mode3");
			this.mode22Img = Util.loadImage("image/mode22");
			this.mode33Img = Util.loadImage("image/mode33");
			return;
		case 3:
			// Column ranges 0-4, 5-11, 12-19 and 20-28 give chapters of 5, 7, 8 and 9 levels. For
			// example, column 14 becomes levelScores[2][2].
			for (int i = 0; i < 5; i++) {
				this.levelScores[0][i] = GameMidlet.config.table.getInt(0, i);
			}
			for (int i = 5; i < 12; i++) {
				this.levelScores[1][i - 5] = GameMidlet.config.table.getInt(0, i);
			}
			for (int i = 12; i < 20; i++) {
				this.levelScores[2][i - 12] = GameMidlet.config.table.getInt(0, i);
			}
			for (int i = 20; i < 29; i++) {
				this.levelScores[3][i - 20] = GameMidlet.config.table.getInt(0, i);
			}
			// Mode 0 opens with a tip. The timed modes get 900 frames, which drawGame shows as 900
			// / 10 = 90.
			switch (this.gameMode)
			{
			case 0:
				this.showTip = true;
				break;
			case 1:
				this.timeLeft = 900;
				break;
			case 2:
				this.timeLeft = 900;
				break;
			default:
				break;
			}
			this.game.loadSound((byte)2);
			this.game.loadSound((byte)3);
			this.game.loadSound((byte)6);
			this.game.loadSound((byte)4);

			this.mmImg = Util.loadImage("image/MM");
			this.mmKuang = Util.loadImage("image/mmkuang");
			this.fruitImg = Util.loadImage("image/fruit");
			// Slot 0 receives the chosen chapter's background; chapter 2 loads gameback3. The
			// array itself was made by the cover or level select.
			this.gameBacks[0] = Util.loadImage(new StringBuffer("image/gameback").append(this.selectedChapter + 1).toString());
			this.chenDi = Util.loadImage("image/chendi");
			this.chenDiNum = Util.loadImage("image/chendinum");
			this.leftMenu = Util.loadImage("image/leftmenu");
			this.anyKeyImg = Util.loadImage("image/anykey");
			this.scoreTitle = Util.loadImage("image/scoretitle");
			this.crazyEffImg = Util.loadImage("image/crazyeff");
			this.lianji = Util.loadImage("image/lianji");
			this.lianjiNum = Util.loadImage("image/lianjinum");
			this.targetScoreImg = Util.loadImage("image/targescore");
			this.currentScoreImg = Util.loadImage("image/currentscore");
			this.timeImg = Util.loadImage("image/time");
			this.guoguanImg = Util.loadImage("image/guoguan");
			this.overImg = Util.loadImage("image/over");
			this.boshuImg = Util.loadImage("image/boshu");
			this.numberOra = Util.loadImage("image/numberOra");
			this.lianjiEff = Util.loadImage("image/lianjieff");
			this.frozenEff = Util.loadImage("image/frozeneff");
			this.nextLevelImg = Util.loadImage("image/nextlevel");
			this.keyImg = Util.loadImage("image/key");
			this.img5 = Util.loadImage("image/5");
			this.img10 = Util.loadImage("image/10");

			this.sprite5Data = new SpriteData("/sprite/5.sprite", this.img5);
			this.fruitData = new SpriteData("/sprite/fruit.sprite", this.fruitImg);
			this.crazyEffData = new SpriteData("/sprite/crazyeff.sprite", this.crazyEffImg);

			// The tip sprite, at the bottom centre; drawTip paints it under the tip box.
			this.sprite5 = new AnimSprite(this.sprite5Data);
			this.sprite5.setAction(0);
			this.sprite5.setPosition(120, 312);
			// Two crazy-effect sprites stay hidden until a crazy item is cut; sliceHole then
			// places them at the left and right edges.
			this.crazySprites = new AnimSprite[2];
			for (int i = 0; i < this.crazySprites.length; i++) {
				this.crazySprites[i] = new AnimSprite(this.crazyEffData);
				this.crazySprites[i].visible = false;
			}
			// The double-score mark stays hidden until a double item is cut. drawGame hides it
			// again when doubleTimer runs out.
			this.doubleScoreMark = new AnimSprite(this.fruitData);
			this.doubleScoreMark.visible = false;
			this.doubleScoreMark.setPosition(120, 290);

			// The pool sizes 5, 6 and 3 must match the 14 point slots built in updateGame and the
			// width of hitMatrix.
			this.waveFruits = new Fruit[5];
			for (int i = 0; i < this.waveFruits.length; i++) {
				this.waveFruits[i] = new Fruit(this.fruitData);
			}
			this.extraFruits = new Fruit[3];
			for (int i = 0; i < this.extraFruits.length; i++) {
				this.extraFruits[i] = new Fruit(this.fruitData);
			}
			this.crazyFruits = new Fruit[6];
			for (int i = 0; i < this.crazyFruits.length; i++) {
				this.crazyFruits[i] = new Fruit(this.fruitData);
			}

			this.holeHasFruit = new boolean[9];
			for (int i = 0; i < this.holeHasFruit.length; i++) {
				this.holeHasFruit[i] = false;
			}
			// 9 holes by 14 point slots: 5 wave fruits, 6 crazy fruits and 3 extra fruits.
			this.hitMatrix = new boolean[9][14];

			this.levelPassed = false;
			this.bombHit = false;
			this.panelX = 0;
			this.panelY = 0;
			this.shakePhase = 0;
			// tickCount starts at 10 here, while nextWave restarts it at 0. With waveType 0, the
			// first launch waits until tickCount reaches 16, the next multiple of 8.
			this.tickCount = 10;
			this.countEnd = 0;
			this.bombsSpawned = 0;
			this.waveSpawned = 0;
			this.bombLimit = 0;
			this.wave = 0;
			this.comboFrames = 0;
			// Counting down from 5 never passes the 6-to-5 step that advances wave, so the first
			// wave keeps index 0.
			this.spawnTimer = 5;
			this.score = 0;
			this.doubleTimer = 0;
			this.frozenTimer = 0;
			switch (this.selectedChapter) {
			case 0:
				this.levelCount = 5;
				break;
			case 1:
				this.levelCount = 7;
				break;
			case 2:
				this.levelCount = 8;
				break;
			case 3:
				this.levelCount = 9;
				break;
			default:
				break;
			}

			// For example, level 0 has 10 + 0 * 2 = 10 waves and level 4 has 10 + 4 * 2 = 18.
			baseWaves = 10;
			this.currentLevel = this.selectedLevel;
			this.waveSize = 5;
			this.waveTotal = baseWaves + this.currentLevel * wavesPerLevel;
			// Chapter 0 level 0 opens with the welcome text (subState 5); every other level opens
			// with the target-score tip (subState 0).
			if (this.selectedChapter == 0 && this.selectedLevel == 0) {
				this.subState = 5;
				return;
			}
			this.subState = 0;
			return;
		case 8:
			this.confirmReturnOn = false;

			// Four entries, menu0 to menu3, matching cursor values 0 to 3 in keyPauseMenu.
			this.menuImgs = new Image[4];
			for (int i = 0; i < this.menuImgs.length; i++) {
				this.menuImgs[i] = Util.loadImage(new StringBuffer("image/menu").append(i).toString());
			}
			this.menuArrowImg = Util.loadImage("image/menuarrow");
			return;
		case 9:
			// Settings can be opened from the pause menu after unloadState(8) has cleared these
			// entries, so the backdrop and title are reloaded only when missing.
			if (this.gameBacks[1] == null) {
				this.gameBacks[1] = Util.loadImage("image/gameback1");
			}
			if (this.coverWords[1] == null) {
				this.coverWords[1] = Util.loadImage("image/coverword2");
			}
			this.changeImg = Util.loadImage("image/change");
			return;
		case 10:
			this.helpPage = 0;
			this.teachImg = Util.loadImage("image/teach");
			this.daojuIntro = Util.loadImage("image/daojujieshao");
			// The arrow is freed when level select or the cover is left, so help opened from the
			// pause menu reloads it.
			if (this.arrowImg == null) {
				this.arrowImg = Util.loadImage("image/arrow");
				return;
			}
			break;
		case 12:
			this.loadingBarImg = Util.loadImage("image/loadingtiao");
			this.loadingWordImg = Util.loadImage("image/loadingword");
			this.loadBombImg = Util.loadImage("image/loadbomb");
			this.loadBombData = new SpriteData("/sprite/loadbomb.sprite", this.loadBombImg);
			this.loadBombSprite = new AnimSprite(this.loadBombData);
			this.loadBombSprite.setAction(0);
			this.loadBombSprite.setPosition(120, 161);
			return;
		case 13:
			return;
		case 14:
			// All four chapter backgrounds go into slots 0 to 3 (gameback1 to gameback4), so
			// drawLevelSelect can index them by selectedChapter.
			for (int i = 0; i < this.gameBacks.length; i++) {
				this.gameBacks[i] = Util.loadImage(new StringBuffer("image/gameback").append(i + 1).toString());
			}
			this.keyImg = Util.loadImage("image/key");
			this.arrowImg = Util.loadImage("image/arrow");
			this.lockImg = Util.loadImage("image/lock");
			this.guanWordImg = Util.loadImage("image/guanword");
			this.numberYellowImg = Util.loadImage("image/numberyellow");
			this.numberWhiteImg = Util.loadImage("image/numberwhite");
			this.img79 = Util.loadImage("image/79");
			this.selectKuangImg = Util.loadImage("image/selectkuang");
			// Every flag is cleared and only the first chapter's first level is set before the
			// record loads run.
			for (int i = 0; i < this.levelUnlocked.length; i++) {
				for (int j = 0; j < this.levelUnlocked[i].length; j++) {
					this.levelUnlocked[i][j] = false;
				}
			}
			this.levelUnlocked[0][0] = true;
			this.game.loadRecord((byte)1);
			this.game.loadRecord((byte)3);

			this.chapterNoticeShown = new boolean[4];
			this.chapterNoticeShown[3] = this.modesUnlocked[0];
			return;
		case 15:
			this.teachImg = Util.loadImage("image/teach");
			this.goImg = Util.loadImage("image/GO");
			return;
		case 16:
			return;
		case 20:
			this.shopImg = Util.loadImage("image/shop");
			this.daojuImg = Util.loadImage("image/daoju");
			this.daojuCra = Util.loadImage("image/daojucra");
			this.daojuFro = Util.loadImage("image/daojufro");
			this.daojuDouble = Util.loadImage("image/daojudouble");
			this.jiantouShop = Util.loadImage("image/jiantoushop");
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the references held for the given state, resets its counters and then asks for garbage
	 * collection. After case 3 the fruit pools hold null entries, so drawGame and updateGame must
	 * not run again until loadState(3) rebuilds them.
	 */
	public final void unloadState(byte mode)
	{
		switch (mode) {
		case 0:
			this.logoMain = null;
			this.yesNoImg = null;
			this.askSoundImg = null;
			break;
		case 2:
			this.coverBg = null;
			this.gameBacks[1] = null;
			for (int i = 0; i < this.coverWords.length; i++) {
				this.coverWords[i] = null;
			}
			this.arrowImg = null;
			this.mode1Img = null;
			this.mode2Img = null;
			this.mode3Img = null;
			this.mode22Img = null;
			this.mode33Img = null;
			break;
		case 3:
			this.game.unloadSound((byte)2);
			this.game.unloadSound((byte)3);
			this.game.unloadSound((byte)6);
			this.game.unloadSound((byte)4);
			this.mmImg = null;
			this.mmKuang = null;
			this.img10 = null;
			// Sprites are detached before the fruit slots are emptied. extraFruits loses its
			// array, while waveFruits and crazyFruits keep arrays of nulls.
			for (int i = 0; i < this.waveFruits.length; i++) {
				this.waveFruits[i].sprite = null;
			}
			for (int i = 0; i < this.crazyFruits.length; i++) {
				this.crazyFruits[i].sprite = null;
			}
			this.doubleScoreMark = null;
			for (int i = 0; i < this.extraFruits.length; i++) {
				this.extraFruits[i].sprite = null;
			}
			this.extraFruits = null;
			for (int i = 0; i < this.waveFruits.length; i++) {
				this.waveFruits[i] = null;
			}
			for (int i = 0; i < this.crazyFruits.length; i++) {
				this.crazyFruits[i] = null;
			}
			this.crazySprites = null;
			this.fruitData = null;
			this.crazyEffData = null;
			this.fruitImg = null;
			this.gameBacks[0] = null;
			this.chenDi = null;
			this.chenDiNum = null;
			this.leftMenu = null;
			this.scoreTitle = null;
			this.crazyEffImg = null;
			this.lianji = null;
			this.lianjiNum = null;
			this.targetScoreImg = null;
			this.boshuImg = null;
			this.currentScoreImg = null;
			this.timeImg = null;
			this.guoguanImg = null;
			this.overImg = null;
			this.numberOra = null;
			this.frozenEff = null;
			this.lianjiEff = null;
			this.nextLevelImg = null;
			this.keyImg = null;

			// The hole flags and wave counters go back to their starting values. selectedChapter
			// also returns to 0.
			this.holeHasFruit = new boolean[9];
			for (int i = 0; i < this.holeHasFruit.length; i++) {
				this.holeHasFruit[i] = false;
			}
			this.levelPassed = false;
			this.bombHit = false;
			this.panelX = 0;
			this.panelY = 0;
			this.tickCount = 0;
			this.countEnd = 0;
			this.bombsSpawned = 0;
			this.waveSpawned = 0;
			this.selectedChapter = 0;
			this.wave = 0;
			baseWaves = 0;
			this.levelCount = 0;
			this.waveSize = 0;
			this.waveTotal = 0;
			this.bombLimit = 0;
			this.comboFrames = 0;
			break;
		case 8:
			// Settings opened from the pause menu may have reloaded these cover entries, so
			// leaving the pause menu frees them if present.
			if (this.gameBacks[1] != null) {
				this.gameBacks[1] = null;
			}
			if (this.coverWords[1] != null) {
				this.coverWords[1] = null;
			}
			if (this.coverWords[3] != null) {
				this.coverWords[3] = null;
			}
			for (int i = 0; i < this.menuImgs.length; i++) {
				this.menuImgs[i] = null;
			}
			this.menuArrowImg = null;
			break;
		case 9:
			this.changeImg = null;
			break;
		case 10:
			this.teachImg = null;
			this.daojuIntro = null;
			break;
		case 12:
			this.doubleScoreMark = null;
			this.fruitData = null;
			this.loadBombSprite = null;
			this.loadBombData = null;
			this.loadBombImg = null;
			this.loadingBarImg = null;
			this.loadingWordImg = null;
			break;
		case 14:
			// All four backgrounds are dropped; loading the cover again makes a new array.
			for (int i = 0; i < this.gameBacks.length; i++) {
				this.gameBacks[i] = null;
			}
			this.keyImg = null;
			this.arrowImg = null;
			this.lockImg = null;
			this.guanWordImg = null;
			this.numberYellowImg = null;
			this.numberWhiteImg = null;
			this.img79 = null;
			this.selectKuangImg = null;
			break;
		case 15:
			this.teachImg = null;
			this.goImg = null;
			break;
		case 20:
			this.shopImg = null;
			this.daojuImg = null;
			this.daojuCra = null;
			this.daojuFro = null;
			this.daojuDouble = null;
			this.jiantouShop = null;
			break;
		default:
			break;
		}

		System.gc();
	}

	/**
	 * Paints the whole screen black first, so a screen that draws only part of the canvas leaves
	 * no trace of the last frame.
	 */
	private void clearScreen() {
		Draw.fillRect(this.gfx, 0, 0, 240, 320, 0);
	}

	/**
	 * Left labels sit at x 2 and right labels at x 238, both lineHeight + 2 pixels above the
	 * bottom edge. Those corners are the tap areas that produce -6 and -7. Text screens show the
	 * page as page + 1 / pageCount.
	 */
	private void drawSoftKeys() {
		switch (GameCanvas.state)
		{
		case 0:
			Draw.outlinedText(this.gfx, "开启", 2, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 0);
			Draw.outlinedText(this.gfx, "关闭", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			return;
		case 3:
			Draw.outlinedText(this.gfx, "菜单", 2, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 0);
			Draw.outlinedText(this.gfx, "购买", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			return;
		case 8:
			Draw.outlinedText(this.gfx, "返回", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			return;
		case 9:
			Draw.outlinedText(this.gfx, "更改", 2, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 0);
			Draw.outlinedText(this.gfx, "返回", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			return;
		case 10:
		case 11:
			Draw.outlinedText(this.gfx, new StringBuffer().append(this.game.page + 1).append("/").append(this.game.pageCount).toString(), 2, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 0);
			Draw.outlinedText(this.gfx, "返回", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			return;
		case 20:
			Draw.outlinedText(this.gfx, "确定", 2, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 0);
			Draw.outlinedText(this.gfx, "返回", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			break;
		case 21:
			Draw.outlinedText(this.gfx, "确定", 2, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 0);
			Draw.outlinedText(this.gfx, "返回", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			return;
		case 22:
			Draw.outlinedText(this.gfx, "确定", 2, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 0);
			Draw.outlinedText(this.gfx, "返回", 238, 320 - Fonts.lineHeight - 2, 15856442, 8599592, 24);
			return;
		default:
			break;
		}
	}

	/**
	 * Line i is drawn at textY + lineHeight * i - scrollY, clipped to the canvas's text view.
	 */
	private void drawTextPage(int mode) {
		this.gfx.setClip(this.game.viewX, this.game.viewY, this.game.viewW, this.game.viewH);
		for (int i = 0; i < this.game.textPages[this.game.page].length; i++) {
			int lineY;
			// only lines fully inside the text view are drawn
			if ((lineY = this.game.textY + Fonts.lineHeight * i - this.scrollY) >= this.game.viewY && lineY <= this.game.viewY + this.game.viewH - Fonts.lineHeight) {
				Draw.outlinedText(this.gfx, this.game.textPages[this.game.page][i], this.game.textX, lineY, 16777215, 0, 0);
			}
		}
		// The clip is restored because every other draw call assumes the full 240 by 320 area.
		this.gfx.setClip(0, 0, 240, 320);
	}

	/**
	 * Called last in paint, so the effect is drawn over whatever the current screen painted.
	 */
	private void drawTransition() {
		if (this.transitionActive) {
			switch (this.transitionType) {
			case 1:
				drawBlindsH(this.gfx, this.rowHeight, this.rowStep, this.effColor, this.effPos, this.transitionClosing);
				return;
			case 2:
				drawBlindsV(this.gfx, this.colWidth, this.colStep, this.effColor, this.effPos, this.transitionClosing);
				return;
			case 3:
				drawStripesH(this.gfx, this.rowHeight, this.rowStep, this.effColor, this.effPos, this.transitionClosing);
				return;
			case 4:
				drawStripesV(this.gfx, this.colWidth, this.colStep, this.effColor, this.effPos, this.transitionClosing);
				return;
			case 5:
				drawGrid(this.gfx, this.colWidth, this.colStep, this.rowHeight, this.rowStep, this.effColor, this.effPos, this.transitionClosing);
				return;
			case 6:
				drawFade(this.gfx, this.effColor, this.effPos, this.transitionClosing);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The prompt's y is (320 - lineHeight) >> 1, because subtraction binds tighter than the shift;
	 * that centres the text vertically.
	 */
	private void drawPaused()
	{
		Draw.fillRect(this.gfx, 0, 0, 240, 320, 0);
		Draw.outlinedText(this.gfx, "5键继续游戏", 120, 320 - Fonts.lineHeight >> 1, 15856442, 8599592, 17);
	}

	/**
	 * Cursor 0 shows the logo on white for the 20 frames updateLogo counts. Cursor 1 shows the
	 * sound prompt. yesNoImg holds two 13 by 14 glyphs side by side at x 0 and 14, drawn in the
	 * bottom corners above the tap areas of touchLogo.
	 */
	private void drawLogo() {
		switch (this.game.cursor) {
		case 0:
			Draw.fillRect(this.gfx, 0, 0, 240, 320, 16777215);
			Draw.image(this.gfx, this.logoMain, 120, 160, 3);
			return;
		case 1:
			Draw.fillRect(this.gfx, 0, 0, 240, 320, 0);
			Draw.image(this.gfx, this.askSoundImg, 120, 160, 33);
			Draw.region(this.gfx, this.yesNoImg, 5, 317, 0, 0, 13, 14, 36);
			Draw.region(this.gfx, this.yesNoImg, 235, 317, 14, 0, 13, 14, 40);
			break;
		default:
			break;
		}
	}

	private void drawIntro()
	{
		Draw.fillRect(this.gfx, 0, 0, 240, 320, 16777215);
		Draw.outlinedText(this.gfx, "动画中，按键跳过", 120, 320 - Fonts.lineHeight >> 1, 15856442, 8599592, 17);
		// Countdown from tick: ticks 0-9 show 3, 10-19 show 2 and 20-29 show 1; updateIntro leaves
		// at tick 30.
		Draw.outlinedText(this.gfx, String.valueOf(3 - this.game.tick / 10), 120, 320 - Fonts.lineHeight, 15856442, 8599592, 17);
	}

	/**
	 * In the mode menu the three modes sit at y 120, 160 and 200, and the arrows follow gameMode.
	 * Otherwise the cover shows the item at game.cursor between two arrows.
	 */
	private void drawCover()
	{
		if (this.modeMenuOn) {
			Draw.image(this.gfx, this.mode1Img, 120, 120, 3);
			Draw.image(this.gfx, this.mode2Img, 120, 160, 3);
			Draw.image(this.gfx, this.mode3Img, 120, 200, 3);
			if (!this.modesUnlocked[0]) {
				Draw.image(this.gfx, this.mode22Img, 120, 160, 3);
			}
			if (!this.modesUnlocked[1]) {
				Draw.image(this.gfx, this.mode33Img, 120, 200, 3);
			}
			// Arrows sit on row y = 120 + 40 * gameMode, so mode 2 puts them at 200. Both use the
			// arrow cell at y 0, the one that flashes on the main cover.
			Draw.regionTransformed(this.gfx, this.arrowImg, 192, 120 + 40 * this.gameMode, 0, 0, 25, 23, (byte)4, 10);
			Draw.region(this.gfx, this.arrowImg, 48, 120 + 40 * this.gameMode, 0, 0, 25, 23, 6);
			// keyImg holds two stacked halves: the top half is drawn in the bottom-left corner and
			// the bottom half in the bottom-right corner.
			Draw.region(this.gfx, this.keyImg, 5, 315, 0, 0, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 36);
			Draw.region(this.gfx, this.keyImg, 235, 315, 0, this.keyImg.getHeight() >> 1, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 40);
			return;
		}
		Draw.image(this.gfx, this.coverBg, 120, 160, 3);
		Draw.image(this.gfx, this.coverWords[this.game.cursor], 120, 300, 3);
		int bounce = 0;
		// On every fifth tick the arrows are pushed 2 pixels outward, which makes them bounce.
		if (this.game.tick % 5 == 0) {
			bounce = 2;
		}
		Draw.regionTransformed(this.gfx, this.arrowImg, 73 - bounce, 300, 0, 23, 25, 23, (byte)4, 10);
		Draw.region(this.gfx, this.arrowImg, 167 + bounce, 300, 0, 23, 25, 23, 6);
		// Painting counts these down. A press sets tickCount or countEnd to 3 in keyCover, and the
		// lit arrow cell at y 0 covers the plain one for the next three paints.
		if (this.tickCount > 0) {
			this.tickCount--;
			Draw.regionTransformed(this.gfx, this.arrowImg, 73 - bounce, 300, 0, 0, 25, 23, (byte)4, 10);
		}
		if (this.countEnd > 0) {
			this.countEnd--;
			Draw.region(this.gfx, this.arrowImg, 167 + bounce, 300, 0, 0, 25, 23, 6);
		}
	}

	private void drawLevelSelect()
	{
		Draw.image(this.gfx, this.gameBacks[this.selectedChapter], 120, 160, 3);
		Draw.image(this.gfx, this.guanWordImg, 120, 30, 3);
		// The chapter digit comes from numberYellowImg at x selectedChapter * 26, in 26 by 24
		// cells.
		Draw.region(this.gfx, this.numberYellowImg, 147, 30, this.selectedChapter * 26, 0, 26, 24, 3);
		Draw.regionTransformed(this.gfx, this.arrowImg, 65, 30, 0, 23, 25, 23, (byte)4, 10);
		Draw.region(this.gfx, this.arrowImg, 175, 30, 0, 23, 25, 23, 6);
		Draw.region(this.gfx, this.img79, 50, 30, 0, 0, 7, 8, 3);
		Draw.region(this.gfx, this.img79, 190, 30, 7, 0, 7, 8, 3);

		int levels = 0;
		switch (this.selectedChapter) {
		case 0:
			levels = 5;
			break;
		case 1:
			levels = 7;
			break;
		case 2:
			levels = 8;
			break;
		case 3:
			levels = 9;
			break;
		default:
			break;
		}
		// Draws one locked tile per level in row-major order. The ++drawn test ends the inner loop
		// once levels tiles are placed, so chapter 0 gets three tiles on the first row and two on
		// the second.
		int drawn = 0;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3 && ++drawn <= levels; col++) {
				Draw.region(this.gfx, this.lockImg, 25 + col * 70, 80 + row * 70, 50, 0, 50, 50, 0);
			}
		}
		// Level i sits at column i % 3 and row i / 3 on a 70-pixel pitch, so level 4 lands at
		// (95,150). An unlocked tile is 64 pixels tall, against 50 for a locked one.
		for (int i = 0; i < levels; i++) {
			if (this.levelUnlocked[this.selectedChapter][i]) {
				Draw.region(this.gfx, this.lockImg, 25 + 70 * (i % 3), 80 + 70 * (i / 3), 0, 0, 50, 64, 0);
				Draw.number(this.gfx, this.numberWhiteImg, i, 37 + 70 * (i % 3), 95 + 70 * (i / 3), 25, 23, 0, false, 0);
			}
			// The selection frame is two corner pieces. The lower-left piece drops to y 130 on an
			// unlocked tile instead of 115, following the taller tile.
			if (i == this.selectedLevel) {
				Draw.image(this.gfx, this.selectKuangImg, 85 + 70 * (i % 3), 70 + 70 * (i / 3), 24);
				if (this.levelUnlocked[this.selectedChapter][i]) {
					Draw.imageTransformed(this.gfx, this.selectKuangImg, 15 + 70 * (i % 3), 130 + 70 * (i / 3), (byte)2, 20);
				} else {
					Draw.imageTransformed(this.gfx, this.selectKuangImg, 15 + 70 * (i % 3), 115 + 70 * (i / 3), (byte)2, 20);
				}
			}
		}
		Draw.region(this.gfx, this.keyImg, 5, 315, 0, 0, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 36);
		Draw.region(this.gfx, this.keyImg, 235, 315, 0, this.keyImg.getHeight() >> 1, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 40);
	}

	private void drawTeachGo() {
		Draw.image(this.gfx, this.teachImg, 120, 160, 3);
		int bounce = 0;
		if (this.game.tick % 5 == 0) {
			bounce = 3;
		}
		// GO rises 3 pixels on every fifth tick and sits 3 pixels above the bottom otherwise.
		Draw.image(this.gfx, this.goImg, 237, 320 - bounce - 3, 40);
	}

	/**
	 * Paints the play scene, offset by panelX and panelY while a bomb shakes it, then the pass
	 * box, the game-over box or a tip. It also changes state: it clears frozen and hides
	 * doubleScoreMark when their timers reach 0, refreshes levelTarget, counts comboFrames down
	 * and sets the shake offsets, so it must run every frame for these to advance.
	 */
	private void drawGame() {
		Draw.image(this.gfx, this.gameBacks[0], 120 + this.panelX, 160 + this.panelY, 3);
		for (int i = 0; i < this.positions.length; i++) {
			// Each hole uses the left half of chenDi and its 28-pixel number cell from the top row
			// of chenDiNum, chosen by hole index. A hole with a fruit in it is overdrawn with the
			// right half, starting at x 80, and the lower number row at y 28.
			Draw.region(this.gfx, this.chenDi, this.positions[i][0] + this.panelX, this.positions[i][1] + this.panelY, 0, 0, this.chenDi.getWidth() >> 1, this.chenDi.getHeight(), 20);
			Draw.region(this.gfx, this.chenDiNum, this.positions[i][0] + 40 + this.panelX, this.positions[i][1] + 45 + this.panelY, 0 + i * 28, 0, 28, 28, 3);
			if (this.holeHasFruit[i]) {
				Draw.region(this.gfx, this.chenDi, this.positions[i][0] + this.panelX, this.positions[i][1] + this.panelY, 80, 0, this.chenDi.getWidth() >> 1, this.chenDi.getHeight(), 20);
				Draw.region(this.gfx, this.chenDiNum, this.positions[i][0] + 40 + this.panelX, this.positions[i][1] + 45 + this.panelY, i * 28, 28, 28, 28, 3);
			}
		}
		if (!this.gameOver && !this.levelPassed) {
			// Frozen ends here, on the first paint after updateGame has run frozenTimer down to 0.
			if (this.frozen) {
				if (this.frozenTimer > 0) {
					Draw.image(this.gfx, this.frozenEff, 0, 0, 20);
					Draw.imageTransformed(this.gfx, this.frozenEff, 240, 0, (byte)4, 24);
					Draw.imageTransformed(this.gfx, this.frozenEff, 0, 320, (byte)6, 36);
					Draw.imageTransformed(this.gfx, this.frozenEff, 240, 320, (byte)2, 40);
				} else {
					this.frozen = false;
					this.frozenTimer = 0;
				}
			}
			if (this.doubleTimer > 0) {
				Draw.alphaRect(this.gfx, 0, 0, 240, 320, 0, 85);
			} else {
				this.doubleScoreMark.visible = false;
				this.doubleTimer = 0;
			}
			// Refreshed every frame while play runs, so the tips and the pass box read the current
			// level's target.
			this.levelTarget = this.levelScores[this.selectedChapter][this.currentLevel];
		}
		Draw.image(this.gfx, this.scoreTitle, 5 + this.panelX, 13 + this.panelY, 6);
		Draw.number(this.gfx, this.numberOra, this.score, 25 + this.panelX, 13 + this.panelY, 12, 12, 0, false, 6);
		// Mode 0 shows the target score; the timed modes show timeLeft / 10, so 900 frames reads
		// 90.
		if (this.gameMode == 0) {
			Draw.image(this.gfx, this.targetScoreImg, 90 + this.panelX, 13 + this.panelY, 3);
			Draw.number(this.gfx, this.numberOra, this.levelTarget, 130 + this.panelX, 13 + this.panelY, 12, 12, 0, false, 6);
		} else {
			Draw.image(this.gfx, this.timeImg, 110 + this.panelX, 13 + this.panelY, 3);
			Draw.number(this.gfx, this.numberOra, this.timeLeft / 10, 130 + this.panelX, 13 + this.panelY, 12, 12, 0, false, 6);
		}
		// The border effect needs more than maxCombo fruits in one cut and frames left in
		// comboFrames.
		if (this.combo > maxCombo && this.comboFrames > 0) {
			Draw.image(this.gfx, this.lianjiEff, 0, 0, 20);
			Draw.imageTransformed(this.gfx, this.lianjiEff, 240, 0, (byte)4, 24);
			Draw.imageTransformed(this.gfx, this.lianjiEff, 0, 320, (byte)6, 36);
			Draw.imageTransformed(this.gfx, this.lianjiEff, 240, 320, (byte)2, 40);
		}
		if (this.doubleScoreMark.visible) {
			this.doubleScoreMark.paint(this.gfx);
			this.doubleScoreMark.offset(this.panelX, this.panelY);
		}
		for (int i = 0; i < this.crazySprites.length; i++) {
			if (this.crazySprites[i].visible) {
				this.crazySprites[i].paint(this.gfx);
			}
		}
		// In mode 0 the counter reads wave + 1, the numberOra cell at x 120, then waveTotal. The
		// timed modes show only the wave number.
		if (!this.levelPassed) {
			if (this.gameMode == 0) {
				Draw.image(this.gfx, this.boshuImg, 160 + this.panelX, 305 + this.panelY, 3);
				Draw.number(this.gfx, this.numberOra, this.wave + 1, 202 + this.panelX, 305 + this.panelY, 12, 12, 0, false, 10);
				Draw.region(this.gfx, this.numberOra, 205 + this.panelX, 305 + this.panelY, 120, 0, 12, 12, 3);
				Draw.number(this.gfx, this.numberOra, this.waveTotal, 208 + this.panelX, 305 + this.panelY, 12, 12, 0, false, 6);
			} else {
				Draw.image(this.gfx, this.boshuImg, 185 + this.panelX, 305 + this.panelY, 3);
				Draw.number(this.gfx, this.numberOra, this.wave + 1, 217 + this.panelX, 305 + this.panelY, 12, 12, 0, false, 3);
			}
		}
		for (int i = 0; i < this.extraFruits.length; i++) {
			this.extraFruits[i].sprite.paint(this.gfx);
		}
		for (int i = 0; i < this.waveFruits.length; i++) {
			this.waveFruits[i].sprite.paint(this.gfx);
			this.waveFruits[i].sprite.offset(this.panelX, this.panelY);
		}
		for (int i = 0; i < this.crazyFruits.length; i++) {
			this.crazyFruits[i].sprite.paint(this.gfx);
			this.crazyFruits[i].sprite.offset(this.panelX, this.panelY);
		}
		// Counting down here means the banner lasts five paints after a combo.
		if (this.combo > maxCombo && this.comboFrames > 0) {
			this.comboFrames--;
			Draw.image(this.gfx, this.lianji, this.panelX + 240 >> 1, this.panelY + 320 >> 1, 3);
			Draw.number(this.gfx, this.lianjiNum, this.combo, this.panelX + 240 >> 1, this.panelY + 320 >> 1, 25, 24, 0, false, 10);
			Draw.number(this.gfx, this.lianjiNum, this.combo, this.panelX + 40 + 240 >> 1, this.panelY + 40 + 320 >> 1, 25, 24, 0, true, 3);
		}
		if (!this.levelPassed && !this.gameOver) {
			Draw.image(this.gfx, this.leftMenu, 5 + this.panelX, 317 + this.panelY, 36);
		}
		// During phase 0 the white flash has alpha 155 + 16 * tick, which reaches 251 at tick 6
		// and is full white after that. In mode 2, where a cut bomb takes 10 points, img10 is
		// drawn over the flash. Phases 1 and 2 only move the scene.
		if (this.bombHit) {
			switch (this.shakePhase) {
			case 0:
				if (this.game.tick > 6) {
					Draw.alphaRect(this.gfx, 0, 0, 240, 320, 16777215, 255);
				} else {
					Draw.alphaRect(this.gfx, 0, 0, 240, 320, 16777215, 155 + 16 * this.game.tick);
				}
				if (this.gameMode == 2) {
					Draw.image(this.gfx, this.img10, 120, 160, 3);
				}
				break;
			case 1:
				this.panelX = 2;
				this.panelY = 2;
				break;
			case 2:
				this.panelX = -2;
				this.panelY = -2;
				break;
			default:
				break;
			}
		}
		// The pass box shows the target and the score. nextLevelImg sits in the bottom-left
		// corner, the area that produces -6, which keyGame reads as going to the next level.
		if (this.levelPassed) {
			Draw.alphaRect(this.gfx, 50, 80, 140, 160, 0, 136);
			Draw.rect(this.gfx, 52, 82, 136, 156, 16777215);
			Draw.image(this.gfx, this.guoguanImg, 120, 120, 3);
			Draw.image(this.gfx, this.targetScoreImg, 95, 162, 3);
			Draw.image(this.gfx, this.currentScoreImg, 95, 192, 3);
			Draw.number(this.gfx, this.numberOra, this.levelTarget, 150, 162, 12, 12, 0, false, 3);
			Draw.number(this.gfx, this.numberOra, this.score, 150, 192, 12, 12, 0, false, 3);
			Draw.image(this.gfx, this.nextLevelImg, 5, 315, 36);
			Draw.region(this.gfx, this.keyImg, 235, 315, 0, this.keyImg.getHeight() >> 1, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 40);
		} else if (this.gameOver) {
			Draw.alphaRect(this.gfx, 50, 80, 140, 160, 0, 136);
			Draw.rect(this.gfx, 52, 82, 136, 156, 16777215);
			Draw.image(this.gfx, this.overImg, 120, 120, 3);
			Draw.image(this.gfx, this.currentScoreImg, 95, 170, 3);
			Draw.number(this.gfx, this.numberOra, this.score, 150, 170, 12, 12, 0, false, 3);
			// The prompt is hidden on frames where tick % 5 == 1, so it blinks while updateGame
			// cycles tick from 0 to 100.
			if (this.game.tick % 5 != 1) {
				Draw.image(this.gfx, this.anyKeyImg, 120, 270, 3);
			}
		}
		// The tip text is chosen by subState, as described at its field.
		if (this.showTip) {
			if (this.subState == 0) {
				drawTip(new StringBuffer(this.strings[0]).append(this.levelTarget).append(this.strings[1]).toString());
				return;
			}
			if (this.subState == 1) {
				drawTip(this.strings[3]);
				return;
			}
			if (this.subState == 2) {
				drawTip(this.strings[4]);
				return;
			}
			if (this.subState == 3) {
				drawTip(new StringBuffer(this.strings[5]).append(this.strings[7]).toString());
				return;
			}
			if (this.subState == 4) {
				drawTip(this.strings[6]);
				return;
			}
			if (this.subState == 5) {
				drawTip(this.strings[2]);
			}
		}
	}

	/**
	 * Entry i is drawn at y = 90 + i * (height + 15). The arrow at x 173 follows the cursor's
	 * entry and is raised by half that entry's height.
	 */
	private void drawPauseMenu() {
		if (!this.confirmReturnOn) {
			Draw.alphaRect(this.gfx, 50, 70, 140, 180, 0, 136);
			Draw.rect(this.gfx, 52, 72, 136, 176, 16777215);
			for (int i = 0; i < this.menuImgs.length; i++) {
				Draw.image(this.gfx, this.menuImgs[i], 120, 90 + i * (this.menuImgs[i].getHeight() + 15), 3);
			}
			Draw.image(this.gfx, this.menuArrowImg, 173, 90 - (this.menuImgs[this.game.cursor].getHeight() >> 1) + this.game.cursor * (this.menuImgs[this.game.cursor].getHeight() + 15), 3);
			return;
		}
		Draw.alphaRect(this.gfx, 50, 80, 140, 160, 0, 136);
		Draw.rect(this.gfx, 52, 82, 136, 156, 16777215);
		// The yes and no labels sit above the tap areas that touchPauseMenu maps to -6 (left) and
		// -7 (right).
		Draw.outlinedText(this.gfx, "是否返回主菜单？", 120, 125, 16777215, 0, 17);
		Draw.outlinedText(this.gfx, "是", 60, 215, 16777215, 0, 20);
		Draw.outlinedText(this.gfx, "否", 180, 215, 16777215, 0, 24);
	}

	private void drawSettings() {
		Draw.image(this.gfx, this.gameBacks[1], 120, 160, 3);
		Draw.image(this.gfx, this.coverWords[1], 120, 40, 17);
		Draw.alphaRect(this.gfx, 50, 80, 140, 160, 0, 136);
		Draw.rect(this.gfx, 52, 82, 136, 156, 16777215);

		// The row is placed at ((320 - (lineHeight + 5)) >> 1) + 5, near the middle of the panel.
		// The label ends at x 100 and the on/off word starts at x 140.
		int rowHeightWithGap = Fonts.lineHeight + 5;
		int rowY = (320 - rowHeightWithGap >> 1) + 5;

		String soundState = "关闭";
		if (this.game.soundOn) {
			soundState = "开启";
		}
		int color = 16777215;
		Draw.outlinedText(this.gfx, this.game.soundLabel, 100, rowY, color, 0, 24);
		Draw.outlinedText(this.gfx, soundState, 140, rowY, color, 0, 0);

		Draw.image(this.gfx, this.changeImg, 5, 315, 36);
		Draw.region(this.gfx, this.keyImg, 235, 315, 0, this.keyImg.getHeight() >> 1, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 40);
	}

	private void drawRanking() {
		Draw.image(this.gfx, this.gameBacks[1], 120, 160, 3);
		Draw.image(this.gfx, this.coverWords[2], 120, 40, 17);
		Draw.alphaRect(this.gfx, 50, 80, 140, 160, 0, 136);
		Draw.rect(this.gfx, 52, 82, 136, 156, 16777215);

		Draw.outlinedText(this.gfx, "排名", 90, 100, 16777215, 0, 17);
		Draw.outlinedText(this.gfx, "分数", 150, 100, 16777215, 0, 17);
		// One row per entry of game.highScores, 20 pixels apart from y 130, ranked i + 1.
		for (int i = 0; i < this.game.highScores.length; i++) {
			Draw.outlinedText(this.gfx, new StringBuffer().append(i + 1).toString(), 90, 130 + i * 20, 16777215, 0, 17);
			Draw.outlinedText(this.gfx, new StringBuffer().append(this.game.highScores[i]).toString(), 150, 130 + i * 20, 16777215, 0, 17);
		}

		Draw.region(this.gfx, this.keyImg, 235, 315, 0, this.keyImg.getHeight() >> 1, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 40);
	}

	private void drawHelp() {
		if (this.helpPage == 0) {
			Draw.image(this.gfx, this.teachImg, 120, 160, 3);
		} else {
			Draw.image(this.gfx, this.daojuIntro, 120, 160, 3);
		}
		int bounce = 0;
		if (this.game.tick % 5 == 0) {
			bounce = 2;
		}
		// The side arrows move 2 pixels inward on every fifth tick.
		Draw.regionTransformed(this.gfx, this.arrowImg, 25 + bounce, 160, 0, 23, 25, 23, (byte)4, 10);
		Draw.region(this.gfx, this.arrowImg, 215 - bounce, 160, 0, 23, 25, 23, 6);

		Draw.region(this.gfx, this.keyImg, 235, 315, 0, this.keyImg.getHeight() >> 1, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 40);
	}

	private void drawAbout() {
		Draw.image(this.gfx, this.gameBacks[1], 120, 160, 3);
		Draw.image(this.gfx, this.coverWords[4], 120, 40, 17);
		Draw.alphaRect(this.gfx, 50, 80, 140, 160, 0, 136);
		Draw.rect(this.gfx, 52, 82, 136, 156, 16777215);

		int bounce = 0;
		if (this.game.tick % 5 == 0) {
			bounce = 2;
		}
		// The up arrow shows while scrolled down. The down arrow shows while scrollY is below the
		// page height minus the view height, the same limit keyTextPages uses.
		if (this.scrollY != 0) {
			Draw.imageTransformed(this.gfx, this.jiantouImg, 90, 275 - bounce, (byte)5, 24);
		}
		if (this.scrollY < this.game.textPages[this.game.page].length * Fonts.lineHeight - this.game.viewH) {
			Draw.imageTransformed(this.gfx, this.jiantouImg, 160, 275 + bounce, (byte)7, 24);
		}
		drawTextPage(2);

		Draw.region(this.gfx, this.keyImg, 235, 315, 0, this.keyImg.getHeight() >> 1, this.keyImg.getWidth(), this.keyImg.getHeight() >> 1, 40);
	}

	private void drawLoading() {
		Draw.image(this.gfx, this.loadingBarImg, 120, 160, 3);
		this.gfx.setColor(0);
		// The black disc is drawn with a sweep of 360 - tick * 18 degrees: a full circle at tick
		// 0, half at tick 10 and 18 degrees at tick 19. It disappears from tick 20.
		if (this.game.tick < 20) {
			this.gfx.fillArc(76, 116, 88, 88, -225, 360 - this.game.tick * 18);
		}
		Draw.image(this.gfx, this.loadingWordImg, 120, 220, 3);
		this.loadBombSprite.paint(this.gfx);
		// From tick 20 the screen whitens with alpha 155 + 16 * (tick - 20), reaching 251 at tick
		// 26 and full white from 27, until updateLoading switches to the game at 30.
		if (this.game.tick >= 20 && this.game.tick < 27) {
			Draw.alphaRect(this.gfx, 0, 0, 240, 320, 16777215, 155 + 16 * (this.game.tick - 20));
			return;
		}
		if (this.game.tick >= 27) {
			Draw.alphaRect(this.gfx, 0, 0, 240, 320, 16777215, 255);
		}
	}

	/**
	 * Billing.state 4 shows the sending text, 1 the success line, 2 or 3 the failure line, and any
	 * other value the offer page. That page is chosen during paint by copying purchaseItem into
	 * game.page.
	 */
	private void drawBuyLevel()
	{
		Draw.fillRect(this.gfx, 0, 0, 240, 320, 0);

		if (Billing.state == 4) {
			String[] lines = Util.wrapText("正在发送短信，请稍后。请不要退出游戏，也不需要回复短信收件箱中的短信，否则无法正常开启游戏", Fonts.font, 220);
			for (int i = 0; i < lines.length; i++) {
				Draw.text(this.gfx, lines[i], 120, 60 + i * Fonts.lineHeight, 16777215, 33);
			}
		} else if (Billing.state != 2 && Billing.state != 3) {
			if (Billing.state == 1) {
				Draw.text(this.gfx, "购买成功!", 120, 160, 16777215, 33);
			} else {
				this.game.page = this.game.purchaseItem;
				drawTextPage(3);
			}
		} else {
			Draw.text(this.gfx, "购买失败!", 120, 160, 16777215, 33);
		}

		// Only purchase item 0 has a title.
		String title = null;
		switch (this.game.purchaseItem) {
		case 0:
			title = "开启关卡";
			break;
		default:
			break;
		}

		Draw.outlinedText(this.gfx, title, 120, 12, 16777215, 0, 17);

		// The soft-key labels are hidden while state 4 is shown, when keyBuyLevel and keyBuyItem
		// ignore keys.
		if (Billing.state != 4) {
			drawSoftKeys();
		}
	}

	/**
	 * Same screen as drawBuyLevel, for the item purchase state 22.
	 */
	private void drawBuyItem()
	{
		Draw.fillRect(this.gfx, 0, 0, 240, 320, 0);

		if (Billing.state == 4) {
			String[] lines = Util.wrapText("正在发送短信，请稍后。请不要退出游戏，也不需要回复短信收件箱中的短信，否则无法正常开启游戏", Fonts.font, 220);
			for (int i = 0; i < lines.length; i++) {
				Draw.text(this.gfx, lines[i], 120, 60 + i * Fonts.lineHeight, 16777215, 33);
			}
		} else if (Billing.state != 2 && Billing.state != 3) {
			if (Billing.state == 1) {
				Draw.text(this.gfx, "购买成功!", 120, 160, 16777215, 33);
			} else {
				this.game.page = this.game.purchaseItem;
				drawTextPage(5);
			}
		} else {
			Draw.text(this.gfx, "购买失败!", 120, 160, 16777215, 33);
		}

		String title = null;
		switch (this.game.purchaseItem) {
		case 0:
			title = "开启关卡";
			break;
		default:
			break;
		}

		Draw.outlinedText(this.gfx, title, 120, 12, 16777215, 0, 17);

		if (Billing.state != 4) {
			drawSoftKeys();
		}
	}

	private void drawShop()
	{
		Draw.image(this.gfx, this.gameBacks[0], 120, 160, 3);
		Draw.image(this.gfx, this.shopImg, 120, 5, 17);
		Draw.image(this.gfx, this.daojuImg, 60, 50, 17);
		Draw.image(this.gfx, this.daojuDouble, 160, 90, 3);
		Draw.image(this.gfx, this.daojuCra, 160, 170, 3);
		Draw.image(this.gfx, this.daojuFro, 160, 250, 3);
		// The pointer sits at 90 + 80 * cursor, beside the three items at y 90, 170 and 250.
		Draw.image(this.gfx, this.jiantouShop, 20, 90 + this.game.cursor * 80, 3);
		drawSoftKeys();
	}

	/**
	 * Sets the size of one effect. effDur is the frame count, and each band grows or shrinks by
	 * its step per frame. Type 1 uses 16-pixel rows growing 2 pixels a frame, so after 8 frames
	 * they cover the screen. Type 6 is the plain fade used after every direct state change.
	 */
	private void beginTransition(int type, boolean closing)
	{
		this.transitionType = (byte)type;
		this.transitionClosing = closing;
		this.transitionActive = true;
		this.effPos = 0;
		switch (type) {
		case 1:
			this.effDur = 8;
			this.rowHeight = 16;
			this.rowStep = 2;
			this.effColor = 0;
			return;
		case 2:
			this.effDur = 8;
			this.colWidth = 16;
			this.colStep = 2;
			this.effColor = 0;
			return;
		case 3:
			this.effDur = 13;
			this.rowHeight = 32;
			this.rowStep = 8;
			this.effColor = 0;
			return;
		case 4:
			this.effDur = 12;
			this.colWidth = 30;
			this.colStep = 6;
			this.effColor = 0;
			return;
		case 5:
			this.effDur = 10;
			this.colWidth = 24;
			this.colStep = 3;
			this.rowHeight = 32;
			this.rowStep = 4;
			this.effColor = 0;
			return;
		case 6:
			this.effDur = 15;
			this.effColor = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Clears every effect parameter so a new beginTransition starts from zero.
	 */
	private void endTransition()
	{
		this.transitionActive = false;
		this.effPos = 0;
		this.effDur = 0;
		this.colWidth = 0;
		this.rowHeight = 0;
		this.colStep = 0;
		this.rowStep = 0;
		this.effColor = 0;
	}

	/**
	 * Draws 320 / band horizontal bars at each band's top edge. Each is frame * step tall while
	 * covering and band - frame * step tall while uncovering; type 1 gives 20 bars of 16 pixels.
	 */
	private void drawBlindsH(Graphics graphics, int band, int step, int color, int frame, boolean closing)
	{
		int count = 320 / band;
		int size;
		if (closing) {
			size = band - frame * step;
		} else {
			size = frame * step;
		}
		for (int i = 0; i < count; i++) {
			Draw.fillRect(graphics, 0, i * band, 240, size, color);
		}
	}

	/**
	 * Same as drawBlindsH on columns: type 2 gives 240 / 16 = 15 columns.
	 */
	private void drawBlindsV(Graphics graphics, int band, int step, int color, int frame, boolean closing)
	{
		int count = 240 / band;
		int size;
		if (closing) {
			size = band - frame * step;
		} else {
			size = frame * step;
		}
		for (int i = 0; i < count; i++) {
			Draw.fillRect(graphics, i * band, 0, size, 320, color);
		}
	}

	/**
	 * Stripe i starts growing i frames after the one before it. While covering, the stripes are
	 * centred from the bottom at 320 - band / 2 - i * band; while uncovering, from the top at band
	 * / 2 + i * band. For type 3 the last of the 10 stripes reaches (13 - 9) * 8 = 32, its full
	 * band, at frame effDur.
	 */
	private void drawStripesH(Graphics graphics, int band, int step, int color, int frame, boolean closing)
	{
		int count = 320 / band;
		if (closing) {
			int start = band / 2;
			for (int i = 0; i < count; i++) {
				int size = band - (frame - i) * step;
				Draw.fillRect(graphics, 0, start + i * band - size / 2, 240, size, color);
			}
			return;
		}
		int start = 320 - band / 2;
		for (int i = 0; i < count; i++) {
			int size = (frame - i) * step;
			Draw.fillRect(graphics, 0, start - i * band - size / 2, 240, size, color);
		}
	}

	/**
	 * Same staggering on columns. For type 4 there are 240 / 30 = 8 columns, and the last reaches
	 * (12 - 7) * 6 = 30 at frame 12.
	 */
	private void drawStripesV(Graphics graphics, int band, int step, int color, int frame, boolean closing)
	{
		int count = 240 / band;
		if (closing) {
			int start = band / 2;
			for (int i = 0; i < count; i++) {
				int size = band - (frame - i) * step;
				Draw.fillRect(graphics, start + i * band - size / 2, 0, size, 320, color);
			}
			return;
		}
		int start = 240 - band / 2;
		for (int i = 0; i < count; i++) {
			int size = (frame - i) * step;
			Draw.fillRect(graphics, start - i * band - size / 2, 0, size, 320, color);
		}
	}

	/**
	 * Draws cols + 1 and rows + 1 lines so that both screen edges get a line, each centred one
	 * pixel left of or above a band boundary. For type 5 the lines are 30 and 40 pixels thick at
	 * frame 10, wider than the 24 by 32 cells, so the grid closes fully.
	 */
	private void drawGrid(Graphics graphics, int colBand, int colStepSize, int rowBand, int rowStepSize, int color, int frame, boolean closing)
	{
		int cols = 240 / colBand;
		int rows = 320 / rowBand;
		int colSize;
		int rowSize;
		if (closing) {
			colSize = colBand - frame * colStepSize;
			rowSize = rowBand - frame * rowStepSize;
		} else {
			colSize = frame * colStepSize;
			rowSize = frame * rowStepSize;
		}
		for (int i = 0; i < cols + 1; i++) {
			Draw.fillRect(graphics, -1 + i * colBand - colSize / 2, 0, colSize, 320, color);
		}
		for (int i = 0; i < rows + 1; i++) {
			Draw.fillRect(graphics, 0, -1 + i * rowBand - rowSize / 2, 240, rowSize, color);
		}
	}

	/**
	 * alpha = frame * (255 / effDur); with effDur 15 that is 17 per frame, 255 at frame 15 and 272
	 * at frame 16, which the clamp cuts to 255. The alpha is packed into the colour's top byte.
	 */
	private void drawFade(Graphics graphics, int color, int frame, boolean closing)
	{
		int alpha;
		if (closing) {
			alpha = (this.effDur - frame) * (255 / this.effDur);
		} else {
			alpha = frame * (255 / this.effDur);
		}
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		Draw.alphaRect(graphics, 0, 0, 240, 320, color | alpha << 24, 0);
	}

	/**
	 * The font is set only when it differs. State 8 paints the game scene under the pause menu,
	 * which relies on changeState keeping the game's resources loaded there.
	 */
	public final void paint(Graphics graphics)
	{
		this.gfx = graphics;
		if (this.gfx.getFont() != Fonts.font) {
			this.gfx.setFont(Fonts.font);
		}
		clearScreen();
		if (this.suspended) {
			drawPaused();
			return;
		}
		switch (GameCanvas.state) {
		case 0:
			drawLogo();
			break;
		case 1:
			drawIntro();
			break;
		case 2:
			drawCover();
			break;
		case 3:
			drawGame();
			break;
		case 8:
			drawGame();
			drawPauseMenu();
			break;
		case 9:
			drawSettings();
			break;
		case 10:
			drawHelp();
			break;
		case 11:
			drawAbout();
			break;
		case 12:
			drawLoading();
			break;
		case 13:
			drawRanking();
			break;
		case 14:
			drawLevelSelect();
			break;
		case 15:
			drawTeachGo();
			break;
		case 20:
			drawShop();
			break;
		case 21:
			drawBuyLevel();
			break;
		case 22:
			drawBuyItem();
			break;
		default:
			break;
		}
		drawTransition();
	}

	/**
	 * Back returns to GameCanvas.prevState and restores the cursor saved in lastCursor. Turning a
	 * page resets scrollY.
	 */
	private void keyTextPages()
	{
		switch (this.keyInput) {
		case -7:
			changeState(GameCanvas.prevState);
			this.game.cursor = this.game.lastCursor;
			break;
		case -4:
		case 54:
			if (this.game.page < this.game.pageCount - 1) {
				this.game.page++;
				this.scrollY = 0;
				return;
			}
			break;
		case -3:
		case 52:
			if (this.game.page > 0) {
				this.game.page--;
				this.scrollY = 0;
				return;
			}
			break;
		case -2:
		case 56:
			if (this.scrollY < this.game.textPages[this.game.page].length * Fonts.lineHeight - this.game.viewH) {
				// Scrolling by viewH - lineHeight keeps the last line of the old view visible at
				// the top of the new one.
				this.scrollY += this.game.viewH - Fonts.lineHeight;
				return;
			}
			break;
		case -1:
		case 50:
			if (this.scrollY > 0) {
				this.scrollY -= this.game.viewH - Fonts.lineHeight;
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 53 is the 5 key, as the pause prompt asks; the tap handler also produces -5.
	 */
	private void keyPaused()
	{
		switch (this.keyInput) {
		case -6:
		case -5:
		case 53:
			this.suspended = false;
			break;
		default:
			break;
		}
	}

	/**
	 * State 16 offers quitting the MIDlet (-7) or going back to state 0 (-6).
	 */
	private void keyExit()
	{
		switch (this.keyInput) {
		case -7:
			GameMidlet.quit();
			break;
		case -6:
			changeState((byte)0);
			return;
		default:
			break;
		}
	}

	private void keySound()
	{
		// Keys count only once updateLogo has moved the cursor to the sound prompt, so presses
		// during the logo are ignored.
		if (this.game.cursor == 1) {
			switch (this.keyInput) {
			case -7:
				this.game.soundOn = false;
				changeState((byte)2);
				beginTransition(6, true);
				break;
			case -6:
				this.game.soundOn = true;
				changeState((byte)2);
				beginTransition(6, true);
				return;
			default:
				break;
			}
		}
	}

	/**
	 * Any key skips the intro through the same covering transition its timer would use.
	 */
	private void keyIntro()
	{
		transitionTo((byte)2);
	}

	private void keyCover()
	{
		if (this.modeMenuOn) {
			switch (this.keyInput) {
			case -7:
				this.modeMenuOn = false;
				break;
			case -6:
			case -5:
			case 53:
				// Mode 0 goes to level select. Modes 1 and 2 go straight to the loading screen,
				// and only when unlocked; a locked choice does nothing.
				switch (this.gameMode) {
				case 0:
					changeState((byte)14);
					beginTransition(6, true);
					return;
				case 1:
					if (this.modesUnlocked[0]) {
						changeState((byte)12);
						beginTransition(6, true);
						this.game.playSound((byte)1);
						return;
					}
					return;
				case 2:
					if (this.modesUnlocked[1]) {
						changeState((byte)12);
						beginTransition(6, true);
						this.game.playSound((byte)1);
						break;
					}
					return;
				default:
					break;
				}
				return;
			case -2:
			case 56:
				if (this.gameMode < 2) {
					this.gameMode++;
					this.game.playSound((byte)5);
					return;
				}
				return;
			case -1:
			case 50:
				if (this.gameMode > 0) {
					this.gameMode--;
					this.game.playSound((byte)5);
					return;
				}
				return;
			default:
				break;
			}
			return;
		}
		switch (this.keyInput) {
		case -6:
		case -5:
		case 53:
			// lastCursor is saved so that screens returning through prevState put the cursor back.
			this.game.lastCursor = this.game.cursor;
			switch (this.game.cursor) {
			case 0:
				// Without the full version, choosing the first item opens purchase item 0 instead
				// of the mode menu.
				if (!this.game.fullVersion) {
					this.game.purchaseItem = 0;
					transitionTo((byte)21);
					return;
				}
				this.modeMenuOn = true;
				this.game.loadRecord((byte)1);
				this.game.playSound((byte)1);
				return;
			case 1:
				changeState((byte)9);
				return;
			case 2:
				changeState((byte)13);
				return;
			case 3:
				changeState((byte)10);
				return;
			case 4:
				changeState((byte)11);
				return;
			case 5:
				GameMidlet.quit();
				return;
			default:
				return;
			}
		case -4:
		case 54:
			// The cursor wraps at both ends. The matching arrow-flash counter is set to 3, which
			// drawCover counts down.
			if (this.game.cursor < this.game.menuSize - 1) {
				this.game.cursor++;
			} else {
				this.game.cursor = 0;
			}
			this.countEnd = 3;
			this.game.playSound((byte)5);
			return;
		case -3:
		case 52:
			if (this.game.cursor > 0) {
				this.game.cursor--;
			} else {
				this.game.cursor = (byte)(this.game.menuSize - 1);
			}
			this.tickCount = 3;
			this.game.playSound((byte)5);
			return;
		default:
			break;
		}
	}

	private void keyLevelSelect()
	{
		switch (this.keyInput) {
		case -7:
			changeState((byte)2);
			beginTransition(6, true);
			break;
		case -6:
		case -5:
		case 53:
			// Only an unlocked level starts. The first start goes through the teach screen and
			// saves teachSeen at once.
			if (this.levelUnlocked[this.selectedChapter][this.selectedLevel]) {
				if (!this.teachSeen) {
					changeState((byte)15);
					beginTransition(6, true);
					this.teachSeen = true;
					this.game.saveRecord((byte)1);
				} else {
					changeState((byte)12);
					beginTransition(6, true);
				}
				this.game.playSound((byte)1);
				return;
			}
			break;
		case -4:
		case 54:
			{
				this.game.playSound((byte)5);
				int levels = 0;
				switch (this.selectedChapter) {
				case 0:
					levels = 5;
					break;
				case 1:
					levels = 7;
					break;
				case 2:
					levels = 8;
					break;
				case 3:
					levels = 9;
					break;
				default:
					break;
				}
				// Moving right stops at the chapter's last level.
				if (this.selectedLevel < levels - 1) {
					this.selectedLevel++;
					return;
				}
				break;
			}
		case -3:
		case 52:
			this.game.playSound((byte)5);
			if (this.selectedLevel > 0) {
				this.selectedLevel--;
				return;
			}
			break;
		case -2:
		case 56:
			{
				this.game.playSound((byte)5);
				int levels = 0;
				switch (this.selectedChapter) {
				case 0:
					levels = 5;
					break;
				case 1:
					levels = 7;
					break;
				case 2:
					levels = 8;
					break;
				case 3:
					levels = 9;
					break;
				default:
					break;
				}
				// Moving down jumps 3 only when a level exists below. In chapter 0 (5 levels),
				// level 1 goes to 4, while level 2 stays because 2 < 5 - 3 fails.
				if (this.selectedLevel < levels - 3) {
					this.selectedLevel += 3;
					return;
				}
				break;
			}
		case -1:
		case 50:
			this.game.playSound((byte)5);
			if (this.selectedLevel > 2) {
				this.selectedLevel -= 3;
				return;
			}
			break;
		// 55 and 57 are the 7 and 9 keys; they switch chapter and reset the level to 0. The
		// top-corner tap areas in touchLogo and touchLevelSelect produce the same codes.
		case 55:
			this.game.playSound((byte)5);
			if (this.selectedChapter > 0) {
				this.selectedChapter--;
				this.selectedLevel = 0;
				return;
			}
			break;
		case 57:
			this.game.playSound((byte)5);
			if (this.selectedChapter < 3) {
				this.selectedChapter++;
				this.selectedLevel = 0;
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the right-corner key leaves the teach screen, going on to loading.
	 */
	private void keyTeach()
	{
		switch (this.keyInput) {
		case -7:
			changeState((byte)12);
			beginTransition(6, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles, in priority order, an open tip, the pass box, the game-over box and then play keys.
	 */
	private void keyGame()
	{
		if (this.showTip) {
			switch (this.keyInput) {
			case -5:
			case 53:
				// Each press shows the next wrapped line. After the last line the tip closes, and
				// after a chapter notice (isLastLevel) play returns to level select.
				this.tipLine++;
				if (this.tipLine >= this.textLines.length) {
					this.subState = 0;
					this.tipLine = 0;
					if (this.isLastLevel) {
						this.isLastLevel = false;
						this.levelPassed = false;
						this.currentLevel = 0;
						this.showTip = false;
						changeState((byte)14);
						beginTransition(6, true);
					} else {
						this.showTip = false;
					}
				}
				// Launching resumes after a 5-frame pause following each tip press.
				this.spawnTimer = 5;
				break;
			default:
				break;
			}
			return;
		}
		if (this.levelPassed) {
			switch (this.keyInput) {
			case -7:
				transitionTo((byte)2);
				break;
			case -6:
				// clearing the last level of a chapter shows the unlock notice once
				if (this.currentLevel + 1 == this.levelCount && this.selectedChapter == 0 && !this.chapterNoticeShown[0]) {
					this.isLastLevel = true;
					this.showTip = true;
					this.chapterNoticeShown[0] = true;
					this.subState = 1;
					return;
				}
				if (this.currentLevel + 1 == this.levelCount && this.selectedChapter == 1 && !this.chapterNoticeShown[1]) {
					this.isLastLevel = true;
					this.showTip = true;
					this.chapterNoticeShown[1] = true;
					this.subState = 2;
					return;
				}
				if (this.currentLevel + 1 == this.levelCount && this.selectedChapter == 2 && !this.chapterNoticeShown[2]) {
					this.isLastLevel = true;
					this.showTip = true;
					this.chapterNoticeShown[2] = true;
					this.subState = 3;
					return;
				}
				// Next level: counters go back to their start values and wave fruits are parked at
				// (1000,1000). There y > 320 marks them free for launching and keeps them outside
				// every hole.
				if (this.currentLevel + 1 < this.levelCount) {
					this.levelPassed = false;
					this.bombHit = false;
					this.panelX = 0;
					this.panelY = 0;
					this.shakePhase = 0;
					this.wave = 0;
					this.waveSize = 5;
					this.spawnTimer = 5;
					this.score = 0;
					this.currentLevel++;
					if (this.gameMode == 0) {
						this.showTip = true;
					}
					this.waveTotal = baseWaves + this.currentLevel * wavesPerLevel;
					for (int i = 0; i < this.waveFruits.length; i++) {
						this.waveFruits[i].sprite.setPosition(1000, 1000);
					}
					return;
				}
				// Reached on the last level once its chapter notice was shown, and always on
				// chapter 3's last level.
				this.levelPassed = false;
				this.currentLevel = 0;
				changeState((byte)14);
				beginTransition(6, true);
				return;
			default:
				break;
			}
			return;
		}
		if (this.gameOver) {
			// Any key closes the game-over box: mode 0 returns to level select and the timed modes
			// return to the cover.
			switch (this.gameMode) {
			case 0:
				changeState((byte)14);
				beginTransition(6, true);
				break;
			case 1:
			case 2:
				changeState((byte)2);
				beginTransition(6, true);
				break;
			default:
				break;
			}
			this.gameOver = false;
			return;
		}
		switch (this.keyInput) {
		case -6:
			// Wave fruits are paused before the pause menu opens; updatePauseMenu pauses the other
			// pools each frame.
			for (int i = 0; i < this.waveFruits.length; i++) {
				if (this.waveFruits[i].sprite != null && !this.waveFruits[i].sprite.paused) {
					this.waveFruits[i].sprite.paused = true;
				}
			}
			changeState((byte)8);
			beginTransition(6, true);
			return;
		// Keys 1 to 9 (codes 49 to 57) cut holes 0 to 8 in row-major order, the same order as
		// positions.
		case 49:
			sliceHole(0);
			return;
		case 50:
			sliceHole(1);
			return;
		case 51:
			sliceHole(2);
			return;
		case 52:
			sliceHole(3);
			return;
		case 53:
			sliceHole(4);
			return;
		case 54:
			sliceHole(5);
			return;
		case 55:
			sliceHole(6);
			return;
		case 56:
			sliceHole(7);
			return;
		case 57:
			sliceHole(8);
			break;
		default:
			break;
		}
	}

	private void keyPauseMenu()
	{
		if (this.confirmReturnOn) {
			switch (this.keyInput) {
			case -7:
				this.confirmReturnOn = false;
				break;
			case -6:
				changeState((byte)2);
				beginTransition(6, true);
				return;
			default:
				break;
			}
			return;
		}
		switch (this.keyInput) {
		case -6:
		case -5:
		case 53:
			this.game.lastCursor = this.game.cursor;
			switch (this.game.cursor) {
			// Resuming calls changeState(3), which reloads nothing because it comes from the pause
			// menu.
			case 0:
				changeState((byte)3);
				beginTransition(6, true);
				return;
			case 1:
				changeState((byte)9);
				return;
			case 2:
				changeState((byte)10);
				return;
			case 3:
				// Returning to the cover needs a second confirmation.
				this.confirmReturnOn = true;
				return;
			default:
				return;
			}
		case -2:
		case 56:
			this.game.playSound((byte)5);
			if (this.game.cursor < this.game.menuSize - 1) {
				this.game.cursor++;
				return;
			}
			this.game.cursor = 0;
			return;
		case -1:
		case 50:
			this.game.playSound((byte)5);
			if (this.game.cursor > 0) {
				this.game.cursor--;
				return;
			}
			this.game.cursor = (byte)(this.game.menuSize - 1);
			return;
		default:
			break;
		}
	}

	private void keySettings()
	{
		switch (this.keyInput) {
		case -7:
			changeState(GameCanvas.prevState);
			this.game.cursor = this.game.lastCursor;
			break;
		case -6:
		case -5:
		case 53:
			// Toggles sound; the label drawSettings shows follows game.soundOn.
			this.game.soundOn = !this.game.soundOn;
			return;
		default:
			break;
		}
	}

	private void keyRanking()
	{
		switch (this.keyInput) {
		case -7:
			changeState(GameCanvas.prevState);
			this.game.cursor = this.game.lastCursor;
			break;
		default:
			break;
		}
	}

	private void keyHelp()
	{
		switch (this.keyInput) {
		case -7:
			changeState(GameCanvas.prevState);
			this.game.cursor = this.game.lastCursor;
			break;
		case -4:
		case 54:
		case -3:
		case 52:
			// Left and right both flip between the two help pages.
			this.helpPage = 1 - this.helpPage;
			return;
		default:
			break;
		}
	}

	private void keyAbout()
	{
		keyTextPages();
	}

	/**
	 * While Billing.state is 4 every key is ignored. In state 0 the offer page can be scrolled,
	 * confirmed with -6 or left with -7. Any other state is a result: a key clears it to 0, and a
	 * success first moves on to the item purchase screen (22).
	 */
	private void keyBuyLevel()
	{
		if (Billing.state != 4) {
			if (Billing.state == 0) {
				switch (this.keyInput) {
				case -7:
					this.game.leavePurchase();
					GameCanvas.purchaseCancelled = true;
					break;
				case -6:
					this.game.confirmPurchase();
					return;
				case -2:
				case 56:
					if (this.scrollY < this.game.textPages[this.game.page].length * Fonts.lineHeight - this.game.viewH) {
						this.scrollY += this.game.viewH - Fonts.lineHeight;
						return;
					}
					return;
				case -1:
				case 50:
					if (this.scrollY > 0) {
						this.scrollY -= this.game.viewH - Fonts.lineHeight;
						return;
					}
					return;
				default:
					break;
				}
				return;
			}
			switch (this.keyInput) {
			case -7:
			case -6:
			case -5:
			case 53:
				if (Billing.state == 1) {
					transitionTo((byte)22);
				}
				Billing.state = 0;
				this.game.purchasing = false;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same as keyBuyLevel, except that acknowledging a result calls purchaseSucceeded on success
	 * and leavePurchase otherwise.
	 */
	private void keyBuyItem()
	{
		if (Billing.state != 4) {
			if (Billing.state == 0) {
				switch (this.keyInput) {
				case -7:
					this.game.leavePurchase();
					GameCanvas.purchaseCancelled = true;
					break;
				case -6:
					this.game.confirmPurchase();
					return;
				case -2:
				case 56:
					if (this.scrollY < this.game.textPages[this.game.page].length * Fonts.lineHeight - this.game.viewH) {
						this.scrollY += this.game.viewH - Fonts.lineHeight;
						return;
					}
					return;
				case -1:
				case 50:
					if (this.scrollY > 0) {
						this.scrollY -= this.game.viewH - Fonts.lineHeight;
						return;
					}
					return;
				default:
					break;
				}
				return;
			}
			switch (this.keyInput) {
			case -7:
			case -6:
			case -5:
			case 53:
				if (Billing.state == 1) {
					this.game.purchaseSucceeded();
				} else {
					this.game.leavePurchase();
				}
				Billing.state = 0;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any tap resumes, through the same -5 code keyPaused accepts.
	 */
	private void touchPaused() {
		if (Util.inRect(this.touchX, this.touchY, 0, 0, 240, 320)) {
			this.keyInput = -5;
		}
	}

	private void touchLogo()
	{
		// The bottom-left 40 by 35 corner maps to -6 and the bottom-right one to -7; most screens
		// below reuse this pair.
		if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
			this.keyInput = -6;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 200, 295, 40, 35)) {
			this.keyInput = -7;
		}
	}

	private void touchIntro()
	{
		if (Util.inRect(this.touchX, this.touchY, 0, 0, 240, 320)) {
			this.keyInput = -5;
		}
	}

	private void touchCover()
	{
		if (this.modeMenuOn) {
			// In the mode menu, the three 145 by 35 rows starting at y 100, 143 and 182 select a
			// mode directly. Elsewhere the bottom strip from y 270 splits into left arrow, centre
			// and right arrow areas.
			if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
				this.keyInput = -6;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 200, 295, 40, 35)) {
				this.keyInput = -7;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 48, 100, 145, 35)) {
				this.gameMode = 0;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 48, 143, 145, 35)) {
				this.gameMode = 1;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 48, 182, 145, 35)) {
				this.gameMode = 2;
				return;
			}
		} else {
			if (Util.inRect(this.touchX, this.touchY, 30, 270, 45, 50)) {
				this.keyInput = -3;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 75, 270, 90, 50)) {
				this.keyInput = -5;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 170, 270, 45, 50)) {
				this.keyInput = -4;
			}
		}
	}

	private void touchLevelSelect() {
		if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
			this.keyInput = -6;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 200, 295, 40, 35)) {
			this.keyInput = -7;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 14, 0, 60, 55)) {
			this.keyInput = 55;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 166, 0, 60, 55)) {
			this.keyInput = 57;
			return;
		}
		// The nine 66-pixel cells start at x 15, 86 and 157 and y 73, 142 and 210.
		if (Util.inRect(this.touchX, this.touchY, 15, 73, 66, 66)) {
			this.selectedLevel = 0;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 86, 73, 66, 66)) {
			this.selectedLevel = 1;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 157, 73, 66, 66)) {
			this.selectedLevel = 2;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 15, 142, 66, 66)) {
			this.selectedLevel = 3;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 86, 142, 66, 66)) {
			this.selectedLevel = 4;
			return;
		}
		// Cells past the chapter's level count are ignored: levels 5 and 6 need a chapter other
		// than 0, level 7 needs chapter 2 or 3, and level 8 needs chapter 3.
		if (Util.inRect(this.touchX, this.touchY, 157, 142, 66, 66)) {
			if (this.selectedChapter != 0) {
				this.selectedLevel = 5;
				return;
			}
		} else if (Util.inRect(this.touchX, this.touchY, 15, 210, 66, 66)) {
			if (this.selectedChapter != 0) {
				this.selectedLevel = 6;
				return;
			}
		} else if (Util.inRect(this.touchX, this.touchY, 86, 210, 66, 66)) {
			if (this.selectedChapter != 0 && this.selectedChapter != 1) {
				this.selectedLevel = 7;
				return;
			}
		} else if (Util.inRect(this.touchX, this.touchY, 157, 210, 66, 66) && this.selectedChapter == 3) {
			this.selectedLevel = 8;
		}
	}

	private void touchTeach()
	{
		if (Util.inRect(this.touchX, this.touchY, 200, 295, 40, 35)) {
			this.keyInput = -7;
		}
	}

	private void touchGame() {
		// An open tip takes taps on its box area as -5. The pass box takes the two corners, and
		// game over takes any tap.
		if (this.showTip) {
			if (Util.inRect(this.touchX, this.touchY, 14, 260, 210, 60)) {
				this.keyInput = -5;
				return;
			}
		} else if (this.levelPassed) {
			if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
				this.keyInput = -6;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 200, 295, 40, 35)) {
				this.keyInput = -7;
				return;
			}
		} else if (this.gameOver) {
			if (Util.inRect(this.touchX, this.touchY, 0, 0, 240, 320)) {
				this.keyInput = -5;
				return;
			}
		} else {
			if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
				this.keyInput = -6;
				return;
			}
			// the nine holes map to keys 1..9
			if (Util.inRect(this.touchX, this.touchY, 0, 25, 80, 88)) {
				this.keyInput = 49;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 80, 25, 80, 88)) {
				this.keyInput = 50;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 160, 25, 80, 88)) {
				this.keyInput = 51;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 0, 113, 80, 88)) {
				this.keyInput = 52;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 80, 113, 80, 88)) {
				this.keyInput = 53;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 160, 113, 80, 88)) {
				this.keyInput = 54;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 0, 201, 80, 88)) {
				this.keyInput = 55;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 80, 201, 80, 88)) {
				this.keyInput = 56;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 160, 201, 80, 88)) {
				this.keyInput = 57;
			}
		}
	}

	private void touchPauseMenu()
	{
		if (this.confirmReturnOn) {
			if (Util.inRect(this.touchX, this.touchY, 45, 200, 50, 45)) {
				this.keyInput = -6;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 145, 200, 50, 45)) {
				this.keyInput = -7;
				return;
			}
		} else {
			if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
				this.keyInput = -6;
				return;
			}
			// The four menu rows are 30 pixels tall from y 104; a tap only moves the cursor, and
			// the left corner confirms.
			if (Util.inRect(this.touchX, this.touchY, 64, 104, 110, 30)) {
				this.game.cursor = 0;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 64, 134, 110, 30)) {
				this.game.cursor = 1;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 64, 164, 110, 30)) {
				this.game.cursor = 2;
				return;
			}
			if (Util.inRect(this.touchX, this.touchY, 64, 194, 110, 30)) {
				this.game.cursor = 3;
			}
		}
	}

	private void touchSettings() {
		if (Util.inRect(this.touchX, this.touchY, 190, 285, 50, 35)) {
			this.keyInput = -7;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 0, 285, 50, 35)) {
			this.keyInput = -6;
		}
	}

	private void touchRanking()
	{
		if (Util.inRect(this.touchX, this.touchY, 190, 285, 50, 35)) {
			this.keyInput = -7;
		}
	}

	private void touchHelp()
	{
		if (Util.inRect(this.touchX, this.touchY, 190, 285, 50, 35)) {
			this.keyInput = -7;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 0, 120, 46, 75)) {
			this.keyInput = -3;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 194, 120, 46, 75)) {
			this.keyInput = -4;
		}
	}

	private void touchAbout()
	{
		// The two arrow areas sit above drawAbout's arrows. The back area is checked afterwards
		// but does not overlap them.
		if (Util.inRect(this.touchX, this.touchY, 60, 260, 40, 40)) {
			this.keyInput = -1;
		} else if (Util.inRect(this.touchX, this.touchY, 130, 260, 40, 40)) {
			this.keyInput = -2;
		}
		if (Util.inRect(this.touchX, this.touchY, 190, 285, 50, 35)) {
			this.keyInput = -7;
		}
	}

	private void touchBuy() {
		if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
			this.keyInput = -6;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 200, 295, 40, 35)) {
			this.keyInput = -7;
		}
	}

	private void touchShop()
	{
		if (Util.inRect(this.touchX, this.touchY, 0, 295, 40, 35)) {
			this.keyInput = -6;
			return;
		}
		if (Util.inRect(this.touchX, this.touchY, 200, 295, 40, 35)) {
			this.keyInput = -7;
		}
	}

	/**
	 * The point stays pending until handleInput consumes it or the pointer is released, so a tap
	 * is acted on only if handleInput runs while it is held.
	 */
	public final void pointerPressed(int x, int y)
	{
		this.touchX = x;
		this.touchY = y;
	}

	public final void pointerReleased(int x, int y)
	{
		this.touchX = 0;
		this.touchY = 0;
	}

	/**
	 * Taps are first turned into keyInput, then the key handler runs in the same call, so a tap
	 * takes effect in the frame it is seen.
	 */
	public final void handleInput()
	{
		// input is dropped while a transition runs
		if (this.transitionActive && !this.suspended) {
			this.keyInput = 0;
			this.keyCount = 0;
			this.touchX = 0;
			this.touchY = 0;
			return;
		}
		// While suspended, only the resume handlers run, whatever the current state.
		if (this.suspended) {
			if (this.touchX != 0 && this.touchY != 0) {
				touchPaused();
				this.touchX = 0;
				this.touchY = 0;
			}
			if (this.keyInput != 0) {
				keyPaused();
				this.keyInput = 0;
				return;
			}
		} else {
			if (this.touchX != 0 && this.touchY != 0) {
				switch (GameCanvas.state) {
				case 0:
					touchLogo();
					break;
				case 1:
					touchIntro();
					break;
				case 2:
					touchCover();
					break;
				case 3:
					touchGame();
					break;
				case 8:
					touchPauseMenu();
					break;
				case 9:
					touchSettings();
					break;
				case 10:
					touchHelp();
					break;
				case 11:
					touchAbout();
					break;
				case 13:
					touchRanking();
					break;
				case 14:
					touchLevelSelect();
					break;
				case 15:
					touchTeach();
					break;
				case 20:
					touchShop();
					break;
				case 21:
					touchBuy();
					break;
				case 22:
					touchBuy();
					break;
				default:
					break;
				}
				this.touchX = 0;
				this.touchY = 0;
			}
			if (this.keyInput != 0) {
				switch (GameCanvas.state) {
				case 0:
					keySound();
					break;
				case 1:
					keyIntro();
					break;
				case 2:
					keyCover();
					break;
				case 3:
					keyGame();
					break;
				case 8:
					keyPauseMenu();
					break;
				case 9:
					keySettings();
					break;
				case 10:
					keyHelp();
					break;
				case 11:
					keyAbout();
					break;
				case 13:
					keyRanking();
					break;
				case 14:
					keyLevelSelect();
					break;
				case 15:
					keyTeach();
					break;
				case 16:
					keyExit();
					break;
				case 21:
					keyBuyLevel();
					break;
				case 22:
					keyBuyItem();
					break;
				default:
					break;
				}
				this.keyInput = 0;
			}
			if (this.keyCount != 0) {
				switch (GameCanvas.state) {
				case 3:
					keyGame();
					break;
				default:
					break;
				}
				this.keyCount = 0;
			}
		}
	}

	/**
	 * effPos counts from 0 up to effDur + 1; for effDur 8 the drawings see frames 1 to 9. On the
	 * next call a covering effect performs the pending change and restarts as uncovering, and an
	 * uncovering one ends.
	 */
	private void updateTransition()
	{
		if (this.transitionActive) {
			if (this.effPos <= this.effDur) {
				this.effPos++;
				return;
			}
			if (this.transitionClosing) {
				endTransition();
				return;
			}
			if (GameCanvas.nextState != -1) {
				changeState(GameCanvas.nextState);
			}
			beginTransition(this.transitionType, true);
		}
	}

	/**
	 * The logo stays up for 20 frames, then the cursor moves to the sound prompt and tick
	 * restarts.
	 */
	private void updateLogo()
	{
		if (this.game.cursor < 1) {
			this.game.tick++;
			if (this.game.tick == 20) {
				this.game.cursor++;
				this.game.tick = 0;
			}
		}
	}

	/**
	 * After 30 frames the intro moves to the cover by itself.
	 */
	private void updateIntro()
	{
		if (this.game.tick < 30) {
			this.game.tick++;
			return;
		}
		transitionTo((byte)2);
	}

	private void updateCover()
	{
		this.game.tick++;
	}

	private void updateTeach()
	{
		this.game.tick++;
	}

	/**
	 * Runs one frame of play while no tip or pass box is open. It handles wave timing and
	 * launches, the end-of-level and timer checks, fruit movement, the hole tests, finished cut or
	 * bomb animations, the bomb flash and shake, and the item timers. It ends by unpausing every
	 * sprite.
	 */
	private void updateGame()
	{
		if (!this.showTip && !this.levelPassed) {
			if (!this.gameOver) {
				// After nextWave sets spawnTimer to 40, the decrement from 6 to 5 bumps wave, 35
				// frames into the pause. Waves past the third also redraw their bomb limit.
				if (this.spawnTimer > 0) {
					this.spawnTimer--;
					if (this.spawnTimer == 5) {
						this.wave++;
						if (this.wave > 3) {
							this.bombLimit = Util.random(4) + 1;
						}
					}
				} else {
					this.tickCount++;
					// No fruit launches while a bomb sequence runs or any wave fruit is in its
					// exploding action 21.
					if (!this.bombHit) {
						int exploding = 0;
						for (int i = 0; i < this.waveFruits.length; i++) {
							if (this.waveFruits[i].sprite.action == 21) {
								exploding++;
							}
						}
						if (exploding == 0) {
							if (this.crazyMode) {
								spawnCrazy();
							} else {
								spawnWave(this.waveType);
							}
						}
					}
				}
				switch (this.gameMode) {
				case 0:
					// Mode 0 ends when wave reaches waveTotal: the level passes if the score meets
					// the target and is lost otherwise.
					if (this.wave >= this.waveTotal) {
						if (this.score >= this.levelScores[this.selectedChapter][this.currentLevel]) {
							this.levelPassed = true;
							for (int i = 0; i < this.positions.length; i++) {
								this.holeHasFruit[i] = false;
								this.doubleTimer = 0;
								this.frozenTimer = 0;
								this.crazyMode = false;
							}
							for (int i = 0; i < this.waveFruits.length; i++) {
								if (this.waveFruits[i].sprite != null) {
									this.waveFruits[i].sprite.setPosition(1000, 1000);
								}
							}
							for (int i = 0; i < this.crazyFruits.length; i++) {
								if (this.crazyFruits[i].sprite != null) {
									this.crazyFruits[i].sprite.setPosition(1000, 1000);
								}
							}
							for (int i = 0; i < this.extraFruits.length; i++) {
								if (this.extraFruits[i].sprite != null) {
									this.extraFruits[i].sprite.setPosition(1000, 1000);
								}
							}
							// Only the full version unlocks: the next level of the chapter, or the
							// next chapter's first level after its last one.
							if (this.game.fullVersion) {
								if (this.currentLevel + 1 < this.levelCount) {
									this.levelUnlocked[this.selectedChapter][this.currentLevel + 1] = true;
									this.game.saveRecord((byte)1);
								} else {
									if (this.selectedChapter < 3) {
										this.levelUnlocked[this.selectedChapter + 1][0] = true;
									}
									this.game.saveRecord((byte)1);
								}
							}
						} else {
							this.gameOver = true;
							this.game.tick = 0;
							this.game.playSound((byte)2);
							for (int i = 0; i < this.positions.length; i++) {
								this.holeHasFruit[i] = false;
								this.doubleTimer = 0;
								this.frozenTimer = 0;
								this.crazyMode = false;
							}
							for (int i = 0; i < this.waveFruits.length; i++) {
								if (this.waveFruits[i].sprite != null) {
									this.waveFruits[i].sprite.setPosition(1000, 1000);
								}
							}
							for (int i = 0; i < this.crazyFruits.length; i++) {
								if (this.crazyFruits[i].sprite != null) {
									this.crazyFruits[i].sprite.setPosition(1000, 1000);
								}
							}
							for (int i = 0; i < this.extraFruits.length; i++) {
								if (this.extraFruits[i].sprite != null) {
									this.extraFruits[i].sprite.setPosition(1000, 1000);
								}
							}
						}
						// Stepping wave back keeps the counter at waveTotal, so wave + 1 never
						// shows past the total.
						this.wave--;
					}
					break;
				case 1:
					// The game ends once timeLeft goes below 0, which is 901 frames after the 900
					// loaded.
					if (this.timeLeft < 0) {
						this.gameOver = true;
						this.game.tick = 0;
						this.game.playSound((byte)2);
						break;
					}
					this.timeLeft--;
					break;
				case 2:
					if (this.timeLeft < 0) {
						this.gameOver = true;
						this.game.submitScore(this.score);
						this.game.tick = 0;
						this.game.playSound((byte)2);
						break;
					}
					this.timeLeft--;
					break;
				default:
					break;
				}
				// Actions 10 to 20 are the uncut fruits and the bomb, so only they move; frozen
				// switches them to the slow motion.
				for (int i = 0; i < this.waveFruits.length; i++) {
					for (int action = 10; action < 21; action++) {
						if (this.waveFruits[i].sprite.action == action) {
							if (this.frozen) {
								this.waveFruits[i].moveSlow();
							} else {
								this.waveFruits[i].move();
							}
						}
					}
				}
				if (this.frozen) {
					for (int i = 0; i < this.extraFruits.length; i++) {
						this.extraFruits[i].moveSlow();
					}
				} else {
					for (int i = 0; i < this.extraFruits.length; i++) {
						this.extraFruits[i].move();
					}
				}
				for (int i = 0; i < this.crazyFruits.length; i++) {
					for (int action = 10; action < 21; action++) {
						if (this.crazyFruits[i].sprite.action == action) {
							if (this.frozen) {
								this.crazyFruits[i].moveCrazySlow();
							} else {
								this.crazyFruits[i].moveCrazy();
							}
						}
					}
				}
				// The 14 point slots: wave fruits 0-4, crazy fruits 5-10 and extra fruits 11-13.
				// checkHole and sliceHole decode indices by these ranges.
				int[][] points = {{this.waveFruits[0].sprite.x, this.waveFruits[0].sprite.y}, {this.waveFruits[1].sprite.x, this.waveFruits[1].sprite.y}, {this.waveFruits[2].sprite.x, this.waveFruits[2].sprite.y},
						{this.waveFruits[3].sprite.x, this.waveFruits[3].sprite.y}, {this.waveFruits[4].sprite.x, this.waveFruits[4].sprite.y}, {this.crazyFruits[0].sprite.x, this.crazyFruits[0].sprite.y},
						{this.crazyFruits[1].sprite.x, this.crazyFruits[1].sprite.y}, {this.crazyFruits[2].sprite.x, this.crazyFruits[2].sprite.y}, {this.crazyFruits[3].sprite.x, this.crazyFruits[3].sprite.y},
						{this.crazyFruits[4].sprite.x, this.crazyFruits[4].sprite.y}, {this.crazyFruits[5].sprite.x, this.crazyFruits[5].sprite.y}, {this.extraFruits[0].sprite.x, this.extraFruits[0].sprite.y},
						{this.extraFruits[1].sprite.x, this.extraFruits[1].sprite.y}, {this.extraFruits[2].sprite.x, this.extraFruits[2].sprite.y}};
				for (int i = 0; i < this.positions.length; i++) {
					if (checkHole(points, i)) {
						this.holeHasFruit[i] = true;
					} else {
						this.holeHasFruit[i] = false;
					}
				}
				// A finished cut animation (actions 0 to 9) is parked off-screen. A finished bomb
				// explosion starts the bomb sequence and is set to action 23 and parked.
				for (int i = 0; i < this.waveFruits.length; i++) {
					for (int action = 0; action < 10; action++) {
						if (this.waveFruits[i].sprite.action == action && this.waveFruits[i].sprite.actionDone) {
							this.waveFruits[i].sprite.setPosition(1000, 1000);
						}
					}
					if (this.waveFruits[i].sprite.action == 21 && this.waveFruits[i].sprite.actionDone) {
						this.bombHit = true;
						this.shakePhase = 0;
						this.waveFruits[i].sprite.setAction(23);
						this.waveFruits[i].sprite.setPosition(1000, 1000);
					}
				}
				for (int i = 0; i < this.extraFruits.length; i++) {
					for (int action = 0; action < 10; action++) {
						if (this.extraFruits[i].sprite.action == action && this.extraFruits[i].sprite.actionDone) {
							this.extraFruits[i].sprite.setPosition(1000, 1000);
						}
					}
				}
				for (int i = 0; i < this.crazyFruits.length; i++) {
					for (int action = 0; action < 10; action++) {
						if (this.crazyFruits[i].sprite.action == action && this.crazyFruits[i].sprite.actionDone) {
							this.crazyFruits[i].sprite.setPosition(1000, 1000);
						}
					}
				}
				// game.tick drives the sequence: the flash runs up to tick 12, and ticks 13 to 21
				// alternate shake phases by parity. At tick 22 everything resets, and in mode 0
				// the bomb ends the game.
				if (this.bombHit) {
					// flash first, then shake the screen
					if (this.game.tick < 13) {
						this.shakePhase = 0;
						if (this.game.tick == 12) {
							this.panelX = -2;
							this.panelY = -2;
						}
					} else {
						switch (this.game.tick % 2) {
						case 0:
							this.shakePhase = 1;
							break;
						case 1:
							this.shakePhase = 2;
							break;
						default:
							break;
						}
					}
					this.game.tick++;
					if (this.game.tick > 21) {
						this.game.tick = 0;
						this.bombHit = false;
						if (this.gameMode == 0) {
							this.gameOver = true;
							this.game.playSound((byte)2);
						}
						this.shakePhase = 0;
						this.panelX = 0;
						this.panelY = 0;
					}
				}
				if (this.frozenTimer > 0) {
					this.frozenTimer--;
				}
				if (this.doubleTimer > 0) {
					this.doubleTimer--;
				}
			} else if (this.game.tick < 100) {
				this.game.tick++;
			} else {
				this.game.tick = 0;
			}
		}
		// Sprites paused by the pause menu resume on the first game frame after it closes.
		for (int i = 0; i < this.waveFruits.length; i++) {
			if (this.waveFruits[i].sprite != null && this.waveFruits[i].sprite.paused) {
				this.waveFruits[i].sprite.paused = false;
			}
		}
		for (int i = 0; i < this.crazyFruits.length; i++) {
			if (this.crazyFruits[i].sprite != null && this.crazyFruits[i].sprite.paused) {
				this.crazyFruits[i].sprite.paused = false;
			}
		}
		for (int i = 0; i < this.crazySprites.length; i++) {
			if (this.crazySprites[i] != null && this.crazySprites[i].paused) {
				this.crazySprites[i].paused = false;
			}
		}
		for (int i = 0; i < this.extraFruits.length; i++) {
			if (this.extraFruits[i].sprite != null && this.extraFruits[i].sprite.paused) {
				this.extraFruits[i].sprite.paused = false;
			}
		}
	}

	/**
	 * Keeps every sprite paused each frame while the pause menu is open.
	 */
	private void updatePauseMenu()
	{
		for (int i = 0; i < this.waveFruits.length; i++) {
			if (this.waveFruits[i].sprite != null && !this.waveFruits[i].sprite.paused) {
				this.waveFruits[i].sprite.paused = true;
			}
		}
		for (int i = 0; i < this.crazyFruits.length; i++) {
			if (this.crazyFruits[i].sprite != null && !this.crazyFruits[i].sprite.paused) {
				this.crazyFruits[i].sprite.paused = true;
			}
		}
		for (int i = 0; i < this.crazySprites.length; i++) {
			if (this.crazySprites[i] != null && !this.crazySprites[i].paused) {
				this.crazySprites[i].paused = true;
			}
		}
		for (int i = 0; i < this.extraFruits.length; i++) {
			if (this.extraFruits[i].sprite != null && !this.extraFruits[i].sprite.paused) {
				this.extraFruits[i].sprite.paused = true;
			}
		}
	}

	private void updateHelp()
	{
		this.game.tick++;
	}

	private void updateAbout()
	{
		this.game.tick++;
	}

	/**
	 * At tick 10 the bomb sprite switches to action 1 and at tick 16 sound 7 plays. At tick 30
	 * play begins with a fade.
	 */
	private void updateLoading()
	{
		if (this.game.tick < 30) {
			switch (this.game.tick) {
			case 10:
				this.loadBombSprite.setAction(1);
				break;
			case 16:
				this.game.playSound((byte)7);
				break;
			default:
				break;
			}
			this.game.tick++;
			return;
		}
		changeState((byte)3);
		beginTransition(6, true);
	}

	private void updateBuyLevel()
	{
		this.game.updatePurchase();
	}

	private void updateBuyItem()
	{
		this.game.updatePurchase();
	}

	public final void update()
	{
		// The first call only sets GameCanvas.started. While an effect runs, the state's own
		// update is skipped, but the effect still advances.
		if (GameCanvas.started) {
			if (this.suspended) {
				return;
			}
			if (!this.transitionActive) {
				switch (GameCanvas.state) {
				case 0:
					updateLogo();
					break;
				case 1:
					updateIntro();
					break;
				case 2:
					updateCover();
					break;
				case 3:
					updateGame();
					break;
				case 8:
					updatePauseMenu();
					break;
				case 10:
					updateHelp();
					break;
				case 11:
					updateAbout();
					break;
				case 12:
					updateLoading();
					break;
				case 15:
					updateTeach();
					break;
				case 21:
					updateBuyLevel();
					break;
				case 22:
					updateBuyItem();
					break;
				default:
					break;
				}
			}
			updateTransition();
			return;
		}
		GameCanvas.started = true;
	}

	/**
	 * A point inside the hole's cell, bounds included, counts as a hit only if its sprite action
	 * is above 9, meaning the fruit is still uncut. Every other slot counts as a miss. With 14
	 * slots, the result is true when at least one is hit. Each row of hitMatrix is rewritten here
	 * for sliceHole to use. Points on a shared edge, such as x 80, fall inside two holes.
	 */
	public final boolean checkHole(int[][] points, int hole)
	{
		int misses = 0;
		for (int i = 0; i < points.length; i++) {
			if (points[i][0] >= this.positions[hole][0] && points[i][0] <= this.positions[hole][0] + 80 && points[i][1] >= this.positions[hole][1]
					&& points[i][1] <= this.positions[hole][1] + 88) {
				if (i < 5) {
					if (this.waveFruits[i].sprite.action > 9) {
						this.hitMatrix[hole][i] = true;
					} else {
						this.hitMatrix[hole][i] = false;
						misses++;
					}
				} else if (i >= 5 && i < points.length - 3) {
					if (this.crazyFruits[i - 5].sprite.action > 9) {
						this.hitMatrix[hole][i] = true;
					} else {
						this.hitMatrix[hole][i] = false;
						misses++;
					}
				} else if (this.extraFruits[i - 11].sprite.action > 9) {
					this.hitMatrix[hole][i] = true;
				} else {
					this.hitMatrix[hole][i] = false;
					misses++;
				}
			} else {
				this.hitMatrix[hole][i] = false;
				misses++;
			}
		}
		if (misses > 13) {
			return false;
		}
		return true;
	}

	/**
	 * Scores every fruit flagged for the hole, applies item effects and starts cut animations. A
	 * bomb starts its explosion. Then the combo bonus is added.
	 */
	private void sliceHole(int hole)
	{
		this.combo = 0;
		if (this.holeHasFruit[hole]) {
			for (int i = 0; i < this.hitMatrix[hole].length; i++) {
				if (this.hitMatrix[hole][i]) {
					if (i < 5) {
						// Actions 10 to 19 are uncut fruits; 17, 18 and 19 also set double score,
						// crazy mode or frozen. Subtracting 10 switches each to its cut animation.
						if (this.waveFruits[i].sprite.action > 9 && this.waveFruits[i].sprite.action < 21 && this.waveFruits[i].sprite.action != 20) {
							if (this.doubleTimer > 0) {
								this.score += 2;
							} else {
								this.score++;
							}
							this.combo++;
							if (this.waveFruits[i].sprite.action == 17) {
								this.doubleScoreMark.visible = true;
								this.doubleScoreMark.setAction(23);
								this.doubleScoreMark.setPosition(120, 305);
								this.doubleTimer = 100;
							} else if (this.waveFruits[i].sprite.action == 19) {
								this.frozen = true;
								this.frozenTimer = 100;
							} else if (this.waveFruits[i].sprite.action == 18) {
								this.crazyMode = true;
								for (int j = 0; j < this.crazySprites.length; j++) {
									this.crazySprites[j].visible = true;
									this.crazySprites[j].setAction(0);
								}
								this.crazySprites[0].setPosition(0, 160);
								this.crazySprites[1].setPosition(240, 160);
							}
							this.waveFruits[i].sprite.setAction(this.waveFruits[i].sprite.action - 10);
						} else if (this.waveFruits[i].sprite.action == 20) {
							// a bomb was cut
							this.waveFruits[i].sprite.setAction(21);
							// In mode 2 a bomb takes 10 points, floored at 0: 25 becomes 15 and 7
							// becomes 0.
							if (this.gameMode == 2) {
								if (this.score >= 10) {
									this.score -= 10;
								} else {
									this.score = 0;
								}
							}
							this.game.playSound((byte)7);
						}
						this.game.playSound((byte)6);
					} else if (i >= 5 && i < this.hitMatrix[hole].length - 3) {
						if (this.crazyFruits[i - 5].sprite.action > 9) {
							this.crazyFruits[i - 5].sprite.setAction(this.crazyFruits[i - 5].sprite.action - 10);
							if (this.doubleTimer > 0) {
								this.score += 2;
							} else {
								this.score++;
							}
							this.combo++;
						}
						this.game.playSound((byte)6);
					} else {
						if (this.doubleTimer > 0) {
							this.score += 2;
						} else {
							this.score++;
						}
						this.combo++;
						if (this.extraFruits[i - 11].sprite.action == 17) {
							this.doubleScoreMark.visible = true;
							this.doubleScoreMark.setAction(23);
							this.doubleScoreMark.setPosition(120, 305);
							this.doubleTimer = 100;
						} else if (this.extraFruits[i - 11].sprite.action == 19) {
							this.frozen = true;
							this.frozenTimer = 100;
						} else if (this.extraFruits[i - 11].sprite.action == 18) {
							this.crazyMode = true;
							for (int j = 0; j < this.crazySprites.length; j++) {
								this.crazySprites[j].visible = true;
								this.crazySprites[j].setAction(0);
							}
							this.crazySprites[0].setPosition(0, 160);
							this.crazySprites[1].setPosition(240, 160);
						}
						this.extraFruits[i - 11].sprite.setAction(this.extraFruits[i - 11].sprite.action - 10);
						this.game.playSound((byte)6);
					}
					// Clearing the flag stops a second press before the next update from scoring
					// the same fruit again.
					this.hitMatrix[hole][i] = false;
				}
			}
			// Two fruits without double score give 1 + 1 + 2 = 4; with double score they give 2 +
			// 2 + 2 = 6. A bomb adds nothing to combo.
			if (this.combo > maxCombo) {
				this.score += this.combo;
				this.comboFrames = 5;
				this.game.playSound((byte)3);
			}
			this.holeHasFruit[hole] = false;
			return;
		}
	}

	/**
	 * Type 0 launches fruit 0, or fruit 1 if 0 is busy, on every eighth tick. Type 1 launches
	 * fruit i on tick i of each 30-tick cycle. Type 2 launches fruits 0 and 1 on ticks 0 and 1,
	 * and fruits 2, 3 and 4 on ticks 15 and 16 of each 30-tick cycle. A fruit is free only while
	 * parked below y 320.
	 */
	private void spawnWave(int type)
	{
		this.waveType = type;
		switch (this.waveType) {
		case 0:
			if (this.tickCount % 8 == 0) {
				this.countEnd++;
				// countEnd becomes 1 at the first multiple of 8 and is held there; only nextWave
				// lowers it again.
				if (this.countEnd == 2) {
					this.countEnd = 1;
				}
				if (this.countEnd == 1) {
					if (this.waveFruits[0].sprite.y > 320) {
						launchFirst();
						return;
					}
					if (this.waveFruits[1].sprite.y > 320) {
						launchSecond();
						return;
					}
				}
			}
			break;
		case 1:
			for (int i = 0; i < Util.random(2) + 3; i++) {
				if (this.tickCount % 30 == i && this.waveFruits[i].sprite.y > 320) {
					this.waveFruits[i].launch();
					this.waveSpawned++;
					this.game.playSound((byte)4);
					if (this.waveSpawned == this.waveSize) {
						nextWave();
						return;
					}
				}
			}
			return;
		case 2:
			if (this.tickCount % 15 == 0) {
				this.countEnd++;
				if (this.countEnd == 2) {
					this.countEnd = 1;
				}
			}
			if (this.countEnd == 1) {
				for (int i = 0; i < 2; i++) {
					if (this.tickCount % 30 == i) {
						if (this.waveFruits[i].sprite.y > 320) {
							this.waveFruits[i].launch();
							this.waveSpawned++;
							this.game.playSound((byte)4);
							if (this.waveSpawned == this.waveSize) {
								nextWave();
								return;
							}
						}
					} else if (this.tickCount % 15 == i) {
						if (this.waveFruits[i + 2].sprite.y > 320) {
							this.waveFruits[i + 2].launch();
							this.waveSpawned++;
							this.game.playSound((byte)4);
							if (this.waveSpawned == this.waveSize) {
								nextWave();
								return;
							}
						}
						if (this.waveFruits[4].sprite.y > 320) {
							this.waveFruits[4].launch();
							this.waveSpawned++;
							this.game.playSound((byte)4);
							if (this.waveSpawned == this.waveSize) {
								nextWave();
								return;
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Like spawnWave type 2 with the six crazy fruits: fruits 0-2 launch on ticks 0-2 and fruits
	 * 3-5 on ticks 15-17 of each 30-tick cycle. crazyCount carries across waves, and the 30th
	 * launch ends crazy mode and hides the edge effects.
	 */
	private void spawnCrazy()
	{
		if (this.tickCount % 15 == 0) {
			this.countEnd++;
			if (this.countEnd == 2) {
				this.countEnd = 1;
			}
		}
		if (this.countEnd == 1) {
			for (int i = 0; i < 3; i++) {
				if (this.tickCount % 30 == i) {
					if (this.crazyFruits[i].sprite.y > 320) {
						this.crazyFruits[i].launchCrazy();
						this.crazyCount++;
						this.game.playSound((byte)4);
						if (this.crazyCount >= 30) {
							this.crazyCount = 0;
							this.crazyMode = false;
							for (int j = 0; j < this.crazySprites.length; j++) {
								this.crazySprites[j].visible = false;
							}
							return;
						}
					}
				} else if (this.tickCount % 15 == i && this.crazyFruits[i + 3].sprite.y > 320) {
					this.crazyFruits[i + 3].launchCrazy();
					this.crazyCount++;
					this.game.playSound((byte)4);
					if (this.crazyCount >= 30) {
						this.crazyCount = 0;
						this.crazyMode = false;
						for (int j = 0; j < this.crazySprites.length; j++) {
							this.crazySprites[j].visible = false;
						}
						return;
					}
				}
			}
			return;
		}
	}

	/**
	 * Starts the 40-frame gap before the next wave. The launch pattern is redrawn and the wave
	 * grows by one fruit, so a level's waves need 5, 6, 7 and so on launches.
	 */
	private void nextWave()
	{
		this.waveType = Util.random(3);
		this.waveSpawned = 0;
		this.tickCount = 0;
		this.countEnd = 0;
		this.bombsSpawned = 0;
		this.spawnTimer = 40;
		this.waveSize++;
	}

	/**
	 * From wave 4 on, outside mode 1, a launch can become a bomb if the draw falls under
	 * bombChance and the wave's bomb limit is not used up. A bomb does not add to waveSpawned.
	 */
	private void launchFirst()
	{
		if (this.wave > 3 && this.gameMode != 1) {
			if (Util.random(100) < bombChance) {
				if (this.bombsSpawned < this.bombLimit) {
					this.waveFruits[0].launchBomb();
					this.bombsSpawned++;
					this.game.playSound((byte)4);
					return;
				}
				this.waveFruits[0].launch();
				this.waveSpawned++;
				this.game.playSound((byte)4);
				if (this.waveSpawned == this.waveSize) {
					nextWave();
					return;
				}
			} else {
				this.waveFruits[0].launch();
				this.waveSpawned++;
				this.game.playSound((byte)4);
				if (this.waveSpawned == this.waveSize) {
					nextWave();
					return;
				}
			}
		} else {
			this.waveFruits[0].launch();
			this.waveSpawned++;
			this.game.playSound((byte)4);
			if (this.waveSpawned == this.waveSize) {
				nextWave();
			}
		}
	}

	/**
	 * Same rules as launchFirst, for the second wave fruit.
	 */
	private void launchSecond()
	{
		if (this.wave > 3 && this.gameMode != 1) {
			if (Util.random(100) < bombChance) {
				if (this.bombsSpawned < this.bombLimit) {
					this.waveFruits[1].launchBomb();
					this.bombsSpawned++;
					this.game.playSound((byte)4);
					return;
				}
				this.waveFruits[1].launch();
				this.waveSpawned++;
				this.game.playSound((byte)4);
				if (this.waveSpawned == this.waveSize) {
					nextWave();
					return;
				}
			} else {
				this.waveFruits[1].launch();
				this.waveSpawned++;
				this.game.playSound((byte)4);
				if (this.waveSpawned == this.waveSize) {
					nextWave();
					return;
				}
			}
		} else {
			this.waveFruits[1].launch();
			this.waveSpawned++;
			this.game.playSound((byte)4);
			if (this.waveSpawned == this.waveSize) {
				nextWave();
			}
		}
	}

	/**
	 * The text is wrapped to tipW on every paint and the result kept in textLines. Only line
	 * tipLine is drawn, clipped to the tip box. The frame is one corner image drawn four times
	 * with different transforms.
	 */
	private void drawTip(String text) {
		this.textLines = Util.wrapText(text, Fonts.font, this.tipW);

		Draw.image(this.gfx, this.mmImg, 248, 260, 40);
		Draw.image(this.gfx, this.mmKuang, 1, 250, 0);
		Draw.imageTransformed(this.gfx, this.mmKuang, 239, 250, (byte)4, 24);
		Draw.imageTransformed(this.gfx, this.mmKuang, 239, 285, (byte)2, 24);
		Draw.imageTransformed(this.gfx, this.mmKuang, 1, 285, (byte)6, 20);

		this.gfx.setClip(this.tipX, this.tipY, this.tipW, this.tipH);
		Draw.text(this.gfx, this.textLines[this.tipLine], this.tipX, this.tipY, 0, 0);
		this.gfx.setClip(0, 0, 240, 320);

		this.sprite5.paint(this.gfx);
	}
}
