package norterex;

/**
 * Searches from (0, 0) towards (lengthA, lengthB).
 */
class ForwardSearch extends EditSearch {
	public ForwardSearch(int lengthA, int lengthB) {
		super(new OffsetArray(lengthA + lengthB));
	}

	@Override
	protected int pickStart(OffsetArray vector, int k, int D) {
		// Prefers diagonal k-1 moved right by one when its x is at least that of k+1. At the edges
		// k = -D and k = D, only one neighbour exists.
		return k != -D && (k == D || vector.get(k - 1) >= vector.get(k + 1)) ? vector.get(k - 1) + 1 : vector.get(k + 1);
	}

	@Override
	protected int followSnake(Sequence seq, int x, int startY) throws ProgressException {
		int y;
		// equalsAt is 1-based, so this compares the elements just after (x, y).
		for (y = startY; x < seq.getLengthA() && y < seq.getLengthB() && seq.equalsAt(x + 1, y + 1); ++y) {
			++x;
		}

		return x;
	}

	@Override
	protected final void init(Sequence seq, OffsetArray vector) {
		// Seeds diagonal 1 with 0, so the D = 0 step on diagonal 0 starts at (0, 0).
		vector.set(1, 0);
	}

	public int remaining(int k) {
		return this.getX(k) + this.getY(k);
	}
}
