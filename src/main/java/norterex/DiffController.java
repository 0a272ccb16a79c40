package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Runs two-sided line diffs off the UI thread and lays their results out into the left and right
 * text models on the UI thread.
 */
public final class DiffController {
	private final LatestTaskScheduler executor;
	final DiffModel options;
	CompareBlockBuilder currentTask;

	public DiffController(final DiffModel options, final ProcessListener processListener) {
		if (options == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else if (processListener == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		} else {
			this.options = options;
			this.executor = new LatestTaskScheduler(processListener);
		}
	}

	/**
	 * Must be called on the UI thread. With a side absent, no task is started and the layout is
	 * built at once with no alignments, so every line ends up as SAME.
	 */
	public void startDiff(final DiffOptions diffOptions) {
		Fonts.assertUiThread();

		BlockCallback callback;
		// currentTask is written under this lock so result handlers can tell whether their task is
		// still the latest one.
		synchronized (this) {
			if (this.options.isLeftPresent() && this.options.isRightPresent()) {
				callback = new DiffResultHandler(this);
				this.currentTask = createTask(this.options, diffOptions, callback);
			} else {
				buildDiffLayout(this.options, new ArrayList<SequenceSpan>(), null);
				return;
			}
		}

		// Submitted outside the lock so a slow submit does not block result handlers checking
		// currentTask.
		this.executor.schedule(this.currentTask);
	}

	/**
	 * Stops the comparison that runs; a result it has handed on already is dropped too.
	 */
	public synchronized void cancel() {
		this.executor.cancel();
		this.currentTask = null;
	}

	private static CompareBlockBuilder createTask(
			final DiffModel options,
			final DiffOptions diffOptions,
			final BlockCallback callback) {
		// The whitespace flag is passed twice to the normalizer, once for each of its first two
		// options.
		DiffStrategy strategy = diffOptions.getMode().getStrategy(diffOptions.getSynchronizeScrolling());
		TextNormalizer normalizer = new TextNormalizer(
				diffOptions.getIgnoreWhitespace(),
				diffOptions.getIgnoreWhitespace(),
				diffOptions.getIgnoreCase());
		return new CompareBlockBuilder(callback, options, normalizer, strategy);
	}

	/**
	 * Alignments must be in ascending order on both sides; each one is laid out as a changed
	 * chunk, and every gap between them, plus the tail after the last one, is laid out as SAME.
	 * Both sides are reset first, so a call always replaces the previous layout.
	 */
	public static void buildDiffLayout(final DiffModel options,
			final List<SequenceSpan> alignments, final Map<Integer, List<DiffBlock>> fineDiffs) {
		Fonts.assertUiThread();

		SideModel left = options.getLeftSide();
		SideModel right = options.getRightSide();
		left.reset();
		right.reset();

		DiffTextModel leftText = options.getLeftText();
		DiffTextModel rightText = options.getRightText();

		// -1 means no line has been consumed yet, so the first gap starts at line 0.
		int lastLeft = -1;
		int lastRight = -1;

		for (SequenceSpan alignment : alignments) {
			int leftStart = alignment.getStartA();
			int rightStart = alignment.getStartB();
			// End indices are inclusive: an alignment spanning lines 3..5 covers 3 lines. An end
			// one below its start gives a count of 0.
			int leftCount = alignment.getEndA() - alignment.getStartA() + 1;
			int rightCount = alignment.getEndB() - alignment.getStartB() + 1;

			Guard.require(leftStart >= lastLeft);
			Guard.require(rightStart >= lastRight);

			// A gap on the left must pair with a gap on the right; a one-sided gap fails the
			// guard.
			if (lastLeft + 1 < leftStart) {
				Guard.require(lastRight + 1 < rightStart);
				alignRange(options, lastLeft + 1, lastRight + 1, leftStart - (lastLeft + 1), rightStart - (lastRight + 1), leftText, rightText);
			}

			LinkedLine leftPair = chooseChunkType(left, leftCount, rightCount);
			LinkedLine rightPair = chooseChunkType(right, rightCount, leftCount);

			// Inline ranges apply only to aligned blocks; all other lines have their old segments
			// cleared.
			boolean useInline = fineDiffs != null && alignment.isAligned();
			if (useInline) {
				applyInlineRanges(leftStart, rightStart, leftCount, rightCount, fineDiffs, leftText, rightText);
			} else {
				clearLineRanges(leftStart, rightStart, leftCount, rightCount, leftText, rightText);
			}

			leftPair.setPair(rightPair);
			applyChunkStyle(leftPair, leftStart, leftCount, leftText);
			applyChunkStyle(rightPair, rightStart, rightCount, rightText);

			lastLeft = alignment.getEndA();
			lastRight = alignment.getEndB();
		}

		// Covers the lines after the last alignment. With 10 left lines and the last end at 6,
		// lines 7..9 (3 lines) become SAME.
		if (lastLeft < leftText.getLineCount() - 1 || lastRight < rightText.getLineCount() - 1) {
			alignRange(options, lastLeft + 1, lastRight + 1, leftText.getLineCount() - (lastLeft + 1), rightText.getLineCount() - (lastRight + 1), leftText, rightText);
		}

		boolean hasInline = fineDiffs != null;
		leftText.setInlineMode(hasInline);
		rightText.setInlineMode(hasInline);
		// Listeners get the number of alignments, which is 0 when one side is absent.
		options.notifyChange(alignments.size());
	}

	/**
	 * Marks both ranges as an unchanged, mutually linked pair and drops any inline segments on
	 * them.
	 */
	private static void alignRange(final DiffModel options, final int leftLine, final int rightLine, final int leftCount, final int rightCount, final DiffTextModel leftText, final DiffTextModel rightText) {
		LinkedLine leftLink = new LinkedLine(options.getLeftSide(), LineChangeType.SAME);
		LinkedLine rightLink = new LinkedLine(options.getRightSide(), LineChangeType.SAME);
		leftLink.setPair(rightLink);
		applyChunkStyle(leftLink, leftLine, leftCount, options.getLeftText());
		applyChunkStyle(rightLink, rightLine, rightCount, options.getRightText());
		clearLineRanges(leftLine, rightLine, leftCount, rightCount, leftText, rightText);
	}

	/**
	 * Both sides must have the same line count, since line i on the left is matched to line i on
	 * the right. Chunk ends are inclusive and become exclusive segment ends: chars 2..4 become
	 * segment [2,5). Lines without an entry in the mapping keep their current segments.
	 */
	public static void applyInlineRanges(final int leftLine, final int rightLine, final int leftCount, final int rightCount, @NotNull final Map<Integer, List<DiffBlock>> mapping, final DiffTextModel leftText, final DiffTextModel rightText) {
		if (mapping == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		} else {
			Guard.require(leftCount == rightCount);

			for (int i = 0; i < leftCount; ++i) {
				int leftIndex = leftLine + i;
				ListRow leftRow = Guard.requireNonNull(leftText.getLineData(leftIndex));
				List<DiffBlock> chunks = mapping.get(leftIndex);
				if (chunks != null) {
					ListRow rightRow = Guard.requireNonNull(rightText.getLineData(rightLine + i));
					List<RowSegment> leftRanges = new ArrayList();
					List<RowSegment> rightRanges = new ArrayList();

					for (DiffBlock chunk : chunks) {
						RowSegment leftRange = new RowSegment(chunk.getStart1(), chunk.getEnd1() + 1);
						RowSegment rightRange = new RowSegment(chunk.getStart2(), chunk.getEnd2() + 1);
						leftRange.setPair(rightRange);
						leftRanges.add(leftRange);
						rightRanges.add(rightRange);
					}

					leftRow.setSegments(leftRanges);
					rightRow.setSegments(rightRanges);
				}
			}

		}
	}

	/**
	 * Lines that have no row data are skipped rather than treated as an error.
	 */
	public static void clearLineRanges(final int leftLine, final int rightLine, final int leftCount, final int rightCount, final DiffTextModel leftText, final DiffTextModel rightText) {
		int i;
		ListRow leftRow;
		for (i = 0; i < leftCount; ++i) {
			leftRow = leftText.getLineData(leftLine + i);
			if (leftRow != null) {
				leftRow.setSegments(null);
			}
		}

		for (i = 0; i < rightCount; ++i) {
			leftRow = rightText.getLineData(rightLine + i);
			if (leftRow != null) {
				leftRow.setSegments(null);
			}
		}

	}

	/**
	 * Stops at the model's line count, so a range running past the end is cut short without error.
	 */
	private static void applyChunkStyle(final LinkedLine chunk, final int lineIndex, final int chunkLength, final DiffTextModel model) {
		int endLine = lineIndex;

		while (endLine < lineIndex + chunkLength && endLine < model.getLineCount()) {
			DiffRow diffLine = (DiffRow) model.getLineData(endLine);
			if (diffLine != null) {
				diffLine.setLinkedLine(chunk);
			}

			++endLine;
		}

	}

	/**
	 * A side with zero lines is REMOVED and the other side must then be non-empty. A side with
	 * lines opposite an empty side is ADDED; otherwise it is CHANGED.
	 */
	private static LinkedLine chooseChunkType(final SideModel side, final int count, final int countOther) {
		if (count == 0) {
			Guard.require(countOther > 0);
			return new LinkedLine(side, LineChangeType.REMOVED);
		} else if (countOther == 0) {
			return new LinkedLine(side, LineChangeType.ADDED);
		} else {
			return new LinkedLine(side, LineChangeType.CHANGED);
		}
	}
}
