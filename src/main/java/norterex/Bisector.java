package norterex;

/**
 * Searches an edit graph from both ends at once for the snake in the middle.
 */
class Bisector
{
	private final ForwardSearch forward;
	private final ReverseSearch reverse;
	private final DiffBox box;
	private final int maxDepth;

	public Bisector(int lengthA, int lengthB, int maxDepth)
	{
		this.maxDepth = maxDepth;
		
		forward = new ForwardSearch(lengthA, lengthB);
		reverse = new ReverseSearch(lengthA, lengthB);
		
		box = new DiffBox();
	}
	
	public DiffBox getBox()
	{
		return box;
	}
	
	/**
	 * Runs the forward and reverse passes in turn for each d until they overlap, and leaves the
	 * overlap region in the box. An odd result, 2d-1, means the forward pass found the overlap; an
	 * even result, 2d, means the reverse pass found it.
	 */
	public int computeDiff(Sequence seq) throws ProgressException
	{
	    // Clears the region from any earlier call, so a stale box is never reported.
	    box.reset();
	    
		forward.start(seq);
		reverse.start(seq);

		int delta = seq.getLengthA() - seq.getLengthB();
		// Upper bound on d; for lengths 3 and 4 this is ceil(7 / 2) = 4.
		int maxD = (int)Math.ceil(((double)seq.getLengthA() + seq.getLengthB()) / 2.0);
		for (int d = 0; d <= maxD; ++d) {
			// Diagonals run from d down to -d in steps of 2 when delta >= 0, and from -d up to d
			// otherwise.
			int firstK = delta >= 0 ? d : -d;
			int lastK = -firstK;
			int step = delta >= 0 ? -2 : 2;
			for (int k = firstK; delta >= 0 ? k >= lastK : k <= lastK; k += step) {
				forward.step(seq, d, k);
				if (isInForwardRange(delta, k, d) && reachesEnd(k)) {
					setBoxFromTable(box, forward, k);
					return 2 * d - 1;
				}
			}

			firstK = delta >= 0 ? -d : d;
			lastK = -firstK;
			step = delta >= 0 ? 2 : -2;
			for (int k = firstK; delta >= 0 ? k <= lastK : k >= lastK; k += step) {
				// Reverse diagonals are numbered from the end corner, so they are shifted by delta
				// to share numbering with the forward pass.
				reverse.step(seq, d, k + delta);
				if (isInReverseRange(delta, k, d) && reachesEnd(k + delta)) {
					setBoxFromTable(box, reverse, k + delta);
					return 2 * d;
				}
			}

			// Give up on the exact middle snake once the search gets too deep
			if (d >= maxDepth) {
				// Past maxDepth the box is set to a single point rather than a full snake.
				return recoverSnake(seq, d, delta);
			}
		}
		
		// Only reached if the passes never overlap within maxD.
		Assertions.check(false);
		return 0;
	}

	/**
	 * True once the forward reach on diagonal k has met or passed the reverse reach on the same
	 * diagonal.
	 */
	private boolean reachesEnd(int k)
	{
		return forward.getX(k) >= reverse.getX(k);
	}

	/**
	 * Takes the side whose best diagonal has the larger remaining value; on a tie the reverse side
	 * wins. The box becomes a single point.
	 */
	private int recoverSnake(Sequence seq, int d, int delta) throws ProgressException
	{
		int forwardK = bestForwardDiagonal(d, delta);
		int reverseK = bestReverseDiagonal(d, delta);
		if (forward.remaining(forwardK) > reverse.remaining(reverseK)) {
			int x = forward.getX(forwardK);
			int y = forward.getY(forwardK);
			box.setBounds(x, y, x, y);
			return 2 * d - 1;
		}
		
		int x = reverse.getX(reverseK);
		int y = reverse.getY(reverseK);
		// Negative coordinates mean the chosen reverse diagonal has not been filled yet, so its
		// snakes are followed before reading it again.
		if (x < 0 || y < 0) {
			reverse.followSnakes(seq, -d + delta, d + delta);
			x = reverse.getX(reverseK);
			y = reverse.getY(reverseK);
		}
		
		box.setBounds(x, y, x, y);
		return 2 * d;
	}

	private int bestForwardDiagonal(int d, int delta)
	{
		int firstK = delta >= 0 ? d : -d;
		int lastK = -firstK;
		int step = delta >= 0 ? -2 : 2;

		// If no diagonal has a positive remaining value, diagonal 0 is returned.
		int best = 0;
		int bestRemaining = 0;
		for (int k = firstK; delta >= 0 ? k >= lastK : k <= lastK; k += step) {
			int remaining = forward.remaining(k);
			if (remaining > bestRemaining) {
				bestRemaining = remaining;
				best = k;
			}
		}

		return best;
	}

	private int bestReverseDiagonal(int d, int delta)
	{
		int firstK = delta >= 0 ? -d : d;
		int lastK = -firstK;
		int step = delta >= 0 ? 2 : -2;

		// If no diagonal has a positive remaining value, diagonal delta is returned.
		int best = delta;
		int bestRemaining = 0;
		for (int k = firstK; delta >= 0 ? k <= lastK : k >= lastK; k += step) {
			int remaining = reverse.remaining(k + delta);
			if (remaining > bestRemaining) {
				bestRemaining = remaining;
				best = k + delta;
			}
		}

		return best;
	}

	/**
	 * Min and max put the two corners in order whichever way the search ran, which setBounds
	 * checks.
	 */
	public static void setBoxFromTable(DiffBox box, EditSearch search, int k)
	{
		box.setBounds(
				Math.min(search.getX(k), search.getLastX()),
				Math.min(search.getY(k), search.getDelta()),
				Math.max(search.getX(k), search.getLastX()),
				Math.max(search.getY(k), search.getDelta()));
	}

	/**
	 * Forward overlap counts only on diagonals within d-1 of delta.
	 */
	private static boolean isInForwardRange(int delta, int k, int d)
	{
		return k >= delta - (d - 1) &&
			   k <= delta + (d - 1);
	}

	private static boolean isInReverseRange(int delta, int k, int d)
	{
		return k + delta >= -d &&
			   k + delta <= d;
	}
}
