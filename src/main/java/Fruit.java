// A fruit or bomb flung over the 3 x 3 holes. Its sprite's x, y is the point
// that GameScreen.checkHole tests; below the screen (y over 320) it is free.
public final class Fruit {
	public AnimSprite sprite;
	private int speedX;
	private int speedY;
	private boolean slowFrame;

	public Fruit(SpriteData data)
	{
		this.sprite = new AnimSprite(data);
		this.sprite.setPosition(1000, 1000);
	}

	// a random fruit (actions 10-19) flung up from the bottom of a column
	public final void launch()
	{
		fling(10 + Util.random(10));
	}

	public final void launchBomb()
	{
		fling(20);
	}

	// a plain fruit thrown in from either side
	public final void launchCrazy()
	{
		this.sprite.setAction(10 + Util.random(7));
		if (Util.random(2) == 0) {
			this.sprite.setPosition(0, 160 + Util.random(120));
			this.speedX = 8 + Util.random(8);
		} else {
			this.sprite.setPosition(240, 160 + Util.random(120));
			this.speedX = -8 - Util.random(8);
		}
		this.speedY = -4 - Util.random(8);
	}

	public final void move()
	{
		fly(2);
	}

	// frozen: a frame of flight every other frame
	public final void moveSlow()
	{
		flySlow(2);
	}

	public final void moveCrazy()
	{
		fly(1);
	}

	public final void moveCrazySlow()
	{
		flySlow(1);
	}

	// with gravity 2 a speed of 14 to 32 tops out over the bottom to the top row
	private void fling(int action)
	{
		this.sprite.setAction(action);
		this.sprite.setPosition(40 + 80 * Util.random(3), 320);
		this.speedX = Util.random(3) - 1;
		this.speedY = -14 - 2 * Util.random(10);
	}

	private void flySlow(int gravity)
	{
		this.slowFrame = !this.slowFrame;
		if (this.slowFrame) {
			fly(gravity);
		}
	}

	// one frame of flight, until the fruit has fallen below the screen
	private void fly(int gravity)
	{
		if (this.sprite.y > 320 && this.speedY > 0) {
			return;
		}
		this.sprite.x += this.speedX;
		this.sprite.y += this.speedY;
		this.speedY += gravity;
	}
}
