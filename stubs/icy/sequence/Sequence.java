// Stand-in for the Icy host's image sequence: only its sizes, given to the constructor.
package icy.sequence;

public class Sequence
{
	private final int width, height, sizeZ;

	public Sequence(int width, int height, int sizeZ)
	{
		this.width = width;
		this.height = height;
		this.sizeZ = sizeZ;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getSizeZ()
	{
		return sizeZ;
	}
}
