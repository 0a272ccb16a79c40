package norterex;

/**
 * An inline range of a text row, start inclusive and end exclusive, paired with the matching
 * range on the other side of a comparison.
 */
public final class RowSegment {
	private final int start;
	private final int end;
	private RowSegment otherSide;

	/**
	 * Example: new RowSegment(3, 7) covers 3 to 6, with length 4.
	 */
	public RowSegment(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getLength() {
		return end - start;
	}

	/**
	 * Pairs both ways: the other segment's other side becomes this one.
	 */
	public void setPair(RowSegment other) {
		// Pairing a segment with itself makes it its own other side.
		this.otherSide = other;
		other.otherSide = this;
	}

	/**
	 * Null until setPair is called on either segment.
	 */
	public RowSegment getOtherSide() {
		return otherSide;
	}

	@Override
	public String toString() {
		return "[" + start + "," + end + ")";
	}
}
