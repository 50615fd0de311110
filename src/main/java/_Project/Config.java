package _Project;

// the game's settings read from the resources
public final class Config {
	public final Table table;

	public Config(String path)
	{
		this.table = new Table(path);
	}
}
