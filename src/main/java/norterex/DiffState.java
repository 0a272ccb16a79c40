package norterex;

/**
 * Window over a base sequence. equalsAt takes indexes that start at 1 within the window, and the
 * lengths are those of the window.
 */
class DiffState implements Sequence
{
	private final Sequence base;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	
	public DiffState(Sequence base)
	{
		this.base = base;
		// The first window covers both sides completely, starting at 1.
		setWindow(1, base.getLengthA(), 1, base.getLengthB());
	}

	public void setWindow(int startX, int endX, int startY, int endY)
	{
		// startX may be endX + 1, which gives an empty side; for example, setWindow(5, 4, ...)
		// makes getLengthA() return 0.
		Assertions.check(0 <= startX && startX <= endX + 1);		
		Assertions.check(endX <= base.getLengthA());
		Assertions.check(0 <= startY && startY <= endY + 1);		
		Assertions.check(endY <= base.getLengthB());
		
		this.startX = startX;		
		this.endX = endX;		
		this.startY = startY;		
		this.endY = endY;		
	}

	public int getLengthA()
	{
		return endX - startX + 1;
	}

	public int getLengthB()
	{
		return endY - startY + 1;
	}

	public boolean equalsAt(int i, int j) throws ProgressException
	{
		// i and j must lie between 1 and the window length on their side.
		Assertions.check(1 <= i && i <= endX - startX + 1);		
		Assertions.check(1 <= j && j <= endY - startY + 1);
		
		return base.equalsAt(startX + i - 2, startY + j - 2);
	}
	
	public int getStartX()
	{
		return startX;
	}
	
	public int getEndX()
	{
		return endX;
	}
	
	public int getStartY()
	{
		return startY;
	}
	
	public int getEndY()
	{
		return endY;
	}

	/**
	 * Narrows or restores the window; the same as setWindow, in the order first range, second range.
	 */
	public void setRange(int start1, int end1, int start2, int end2)
	{
		setWindow(start1, end1, start2, end2);
	}

	/**
	 * length1, length2, isEqual and the getStart/getEnd pairs only forward to the A/B and X/Y
	 * accessors.
	 */
	public int length1()
	{
		return getLengthA();
	}

	public int length2()
	{
		return getLengthB();
	}

	public boolean isEqual(int i, int j) throws ProgressException
	{
		return equalsAt(i, j);
	}

	public int getStart1()
	{
		return startX;
	}

	public int getEnd1()
	{
		return endX;
	}

	public int getStart2()
	{
		return startY;
	}

	public int getEnd2()
	{
		return endY;
	}
}
