import javax.microedition.lcdui.Image;

import _Project.Table;

// A sprite file of the resources: its first row the number of frames, then a
// frame a row (x y w h cut from the image), then an action a row (its number,
// then its frames in the order they are shown).
public final class SpriteData {
	public final Image image;
	public final int[][] frames;
	public final int[][] actions;

	public SpriteData(String path, Image image)
	{
		this.image = image;
		int[][] rows = new Table(path).rows;
		int frameCount = rows[0][0];
		this.frames = new int[frameCount][];
		System.arraycopy(rows, 1, this.frames, 0, frameCount);
		int actionCount = 0;
		for (int i = frameCount + 1; i < rows.length; i++) {
			actionCount = Math.max(actionCount, rows[i][0] + 1);
		}
		this.actions = new int[actionCount][];
		for (int i = frameCount + 1; i < rows.length; i++) {
			int[] action = new int[rows[i].length - 1];
			System.arraycopy(rows[i], 1, action, 0, action.length);
			this.actions[rows[i][0]] = action;
		}
	}
}
