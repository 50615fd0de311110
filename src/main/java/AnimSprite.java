import javax.microedition.lcdui.Graphics;

// one sprite playing the actions of its SpriteData, drawn centred on x, y
public final class AnimSprite {
	private final SpriteData data;
	public int x;
	public int y;
	public boolean visible = true;
	public boolean paused;
	public int action;
	// every frame of the action has been shown
	public boolean actionDone;
	private int frame;
	private int offsetX;
	private int offsetY;

	public AnimSprite(SpriteData data)
	{
		this.data = data;
	}

	public final void setAction(int action)
	{
		this.action = action;
		this.frame = 0;
		this.actionDone = false;
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	// where the next frames are drawn from x, y: the screen's shake
	public final void offset(int dx, int dy)
	{
		this.offsetX = dx;
		this.offsetY = dy;
	}

	public final void paint(Graphics g)
	{
		if (!this.visible) {
			return;
		}
		int[] frames = this.data.actions[this.action];
		int[] cut = this.data.frames[frames[this.frame]];
		Draw.region(g, this.data.image, this.x + this.offsetX, this.y + this.offsetY, cut[0], cut[1], cut[2], cut[3], Graphics.HCENTER | Graphics.VCENTER);
		if (!this.paused) {
			this.frame++;
			if (this.frame >= frames.length) {
				this.frame = 0;
				this.actionDone = true;
			}
		}
	}
}
