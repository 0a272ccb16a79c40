package norterex;

/**
 * Region found by a Bisector. setBounds rejects negative or inverted bounds, and reset sets all
 * four bounds to 0.
 */
class DiffBox
{
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	
	public int getMinX()
	{
		return minX;
	}
	
	public int getMinY()
	{
		return minY;
	}
	
	public int getMaxX()
	{
		return maxX;
	}
	
	public int getMaxY()
	{
		return maxY;
	}

	public void reset()
	{
		minX = minY = maxX = maxY = 0;
	}

	public void setBounds(int minX, int minY, int maxX, int maxY)
	{
		Assertions.check(0 <= minX && minX <= maxX);
		Assertions.check(0 <= minY && minY <= maxY);
		
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
