package norterex;

/**
 * Shared step logic for the edit-graph searches. vector holds the furthest x reached on each
 * diagonal k, and y is always x - k.
 */
abstract class EditSearch {
	private final OffsetArray vector;
	private int lastX;
	private int delta;
	private int prevX;
	private int prevY;
	private int curX;
	private int curY;

	protected abstract int pickStart(OffsetArray vector, int k, int d);

	protected abstract int followSnake(Sequence seq, int x, int y) throws ProgressException;

	protected abstract void init(Sequence seq, OffsetArray vector);

	protected EditSearch(OffsetArray vector) {
		this.vector = vector;
	}

	public final int getX(int k) {
		return this.vector.get(k);
	}

	public final int getY(int k) {
		return this.vector.get(k) - k;
	}

	public final int getLastX() {
		return this.lastX;
	}

	public final int getDelta() {
		return this.delta;
	}

	/**
	 * One step on diagonal k at edit distance D. lastX and delta keep the start point's x and y
	 * before the snake; the snake's end is stored for k.
	 */
	public final void step(Sequence seq, int D, int k) throws ProgressException {
		this.prevX = this.curX;
		this.prevY = this.curY;
		int x = this.pickStart(this.vector, k, D);
		int dxy = x - k;
		this.lastX = x;
		this.delta = dxy;
		x = this.followSnake(seq, x, dxy);
		int y = x - k;
		this.vector.set(k, x);
		this.curX = x;
		this.curY = y;
	}

	/**
	 * Must run before step; init seeds vector so the first step at D = 0 has a valid predecessor.
	 */
	public final void start(Sequence seq) {
		this.prevX = -1;
		this.prevY = -1;
		this.curX = -1;
		this.curY = -1;
		this.init(seq, this.vector);
	}

	/**
	 * Marks each diagonal endpoint from l to u with |k mod 9| in a grid of lengthB + 1 rows.
	 */
	public final void printGrid(Sequence seq, int l, int u) {
		StringBuffer[] lines = new StringBuffer[seq.getLengthB() + 1];

		int i;
		for (i = 0; i < lines.length; ++i) {
			lines[i] = new StringBuffer(seq.getLengthA() + 1);
			lines[i].append('.');

			for (int j = 0; j < seq.getLengthA(); ++j) {
				lines[i].append(i < 1 || i > seq.getLengthB() ? '.' : '*');
			}
		}

		for (i = l; i <= u; ++i) {
			int x = this.getX(i);
			int y = this.getY(i);
			if (x >= 0 && y >= 0 && y < lines.length && x < lines[y].length()) {
				char c = String.valueOf(Math.abs(i % 9)).charAt(0);
				lines[y].setCharAt(x, c);
			}
		}

	}
}
