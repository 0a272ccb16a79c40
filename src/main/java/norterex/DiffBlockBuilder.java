package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DiffBlockBuilder {
  private static final LogSink LOG = LogManager.getLogSink("q.compare.sequence");
  private final TextSequence sequence;
  private final TextNormalizer options;
  private final DiffCancellationCheck cancellation;
  private final boolean limitMemory;

  public DiffBlockBuilder(@NotNull TextSequence sequence, @NotNull TextNormalizer options, @NotNull DiffCancellationCheck cancellation) {
    this(sequence, options, cancellation, true);
  }

  private DiffBlockBuilder(@NotNull TextSequence sequence, @NotNull TextNormalizer options, @NotNull DiffCancellationCheck cancellation, boolean limitMemory) {
    this.sequence = sequence;
    this.options = options;
    this.cancellation = cancellation;
    this.limitMemory = limitMemory;
  }

  @NotNull
  public List build() throws ProgressException {
    List hunks = buildBlocks();
    return toSpans(hunks);
  }

  @NotNull
  public List buildBlocks() throws ProgressException {
    LOG.debug("Starting building blocks");
    IdSequencePair seq1 = sequence.openSequence(cancellation);
    DiffMatcher cmp = new DiffMatcher(seq1, new HeuristicPolicy(true), cancellation);
    DiffAlgorithm search;
    if (limitMemory) {
      // The search limit grows with total length to the power 0.4 but is never below 256; for
      // example, 100000 lines give about 100.
      int limit = Math.max(0x100, (int)Math.pow(seq1.getLengthA() + seq1.getLengthB(), 0.4D));
      search = new DiffAlgorithm(cmp, cmp, limit);
    }
    else {
      search = new DiffAlgorithm(cmp, cmp);
    }

    List blocks = search.find();
    LOG.debug("Blocks built");
    HunkSlider slider = new HunkSlider(seq1, seq1);
    slider.slideAll(blocks);
    List once = BlockRefiner.refine(blocks, sequence, slider, options);
    // The second refinement is skipped only when both whitespace and case are ignored.
    List twice = (options.isIgnoreWhitespace() && options.isIgnoreCase()) ? once : BlockRefiner.refine(once, sequence, options);
    LOG.debug("Blocks refined");
    return twice;
  }

  @NotNull
  private static List toSpans(List hunks) {
    List result = new ArrayList();
    for (Object o : hunks) {
      DiffBlock hunk = (DiffBlock)o;
      int start1 = hunk.getStart1();
      int end1 = hunk.getEnd1();
      int start2 = hunk.getStart2();
      int end2 = hunk.getEnd2();
      SequenceSpan diff = new SequenceSpan(start1, end1, start2, end2, false);
      result.add(diff);
    }

    return result;
  }
}
