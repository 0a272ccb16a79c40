package norterex;

/**
 * Searches the edit graph backwards from (lengthA, lengthB). Diagonals are numbered k = x - y
 * around diagonal lengthA - lengthB.
 */
final class ReverseSearch extends EditSearch {
	private int diagonal;
	private int lengthA;
	private int lengthB;

	public ReverseSearch(int lengthA, int lengthB) {
		super(new OffsetArray(lengthA + lengthB));
	}

	@Override
	protected int pickStart(OffsetArray vector, int k, int D) {
		// Steps left from diagonal k+1 or up from k-1, whichever reaches the smaller x. At the
		// edge diagonals, distance D from the middle, only one neighbour is used.
		return k - this.diagonal != D && (k - this.diagonal == -D || vector.get(k + 1) <= vector.get(k - 1)) ? vector.get(k + 1) - 1 : vector.get(k - 1);
	}

	@Override
	protected int followSnake(Sequence seq, int x, int startY) throws ProgressException {
		int y;
		// equalsAt is 1-based, so each check compares element x of A with element y of B before
		// stepping back.
		for (y = startY; x > 0 && y > 0 && seq.equalsAt(x, y); --y) {
			--x;
		}

		return x;
	}

	@Override
	protected final void init(Sequence seq, OffsetArray vector) {
		this.lengthA = seq.getLengthA();
		this.lengthB = seq.getLengthB();
		this.diagonal = this.lengthA - this.lengthB;
		vector.setOffset(this.diagonal);
		// Seeds diagonal-1 with lengthA, so the D = 0 step on the middle diagonal starts at
		// (lengthA, lengthB).
		vector.set(this.diagonal - 1, this.lengthA);
	}

	/**
	 * Steps again on every other diagonal from low to high, the diagonals of edit distance
	 * (high - low) / 2, following each snake back from the point reached on it.
	 */
	public void followSnakes(Sequence seq, int low, int high) throws ProgressException {
		int d = (high - low) / 2;
		for (int k = low; k <= high; k += 2) {
			this.step(seq, d, k);
		}
	}

	public int remaining(int k) {
		return this.lengthA - this.getX(k) + (this.lengthB - this.getY(k));
	}
}
