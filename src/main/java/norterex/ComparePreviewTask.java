package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Background task that compares both sides of a file and hands the result back to the UI thread.
 */
public final class ComparePreviewTask implements CancellableTask {
  private static final LogSink LOG = LogManager.getLogSink("norterex.preview.packet");

  /**
   * Works on the calling thread and checks the canceler while it runs. The lists hold the lines of
   * each side; null stands for a side that is missing.
   */
  public static DiffData compare(List left, boolean leftOk, List right, boolean rightOk, DiffOptions options, DiffCancellationCheck canceler) throws ProgressException {
    List changes;
    Map matchMap;
    // A missing side, or sides with differing load states, yields an empty change list with no
    // match map instead of a diff.
    if (left == null || right == null || leftOk != rightOk) {
      changes = Collections.emptyList();
      matchMap = null;
    }
    else {
      // Both sides share one index, so equal lines get equal integers and can be compared by
      // number.
      IdInterner dict = new IdInterner(left.size() + right.size());
      int[] seqA = toIndices(left, dict);
      int[] seqB = toIndices(right, dict);
      String[] tokensA = (String[]) left.toArray(new String[left.size()]);
      String[] tokensB = (String[]) right.toArray(new String[right.size()]);
      TwoSidedLineSequence seqs = new TwoSidedLineSequence(seqA, seqB, tokensA, tokensB);

      // The whitespace flag is passed twice, for both whitespace parameters of the normalizer.
      TextNormalizer normalizer = new TextNormalizer(options.getIgnoreWhitespace(), options.getIgnoreWhitespace(), options.getIgnoreCase());
      DiffBlockBuilder blockBuilder = new DiffBlockBuilder(seqs, normalizer, canceler);
      List hunks = blockBuilder.build();

      // The strategy depends on the mode and on whether scrolling is synchronized. The same
      // strategy also builds the match map below.
      DiffStrategy strategy = options.getMode().select(options.getSynchronizeScrolling());
      SimilarityPredicate policy = strategy.createSession();
      // The canceler is checked during the work, so a cancel surfaces as DiffException from here.
      changes = MatchRefiner.refine(seqs, hunks, new HashSet<>(), policy, canceler);
      matchMap = CompareBlockBuilder.computeMatches(changes, seqs, strategy, canceler);
    }
    return new DiffData(left, right, changes, matchMap, false, false);
  }

  /**
   * key, callback and defaultAction are package-visible because the notifiers built with this task
   * read them.
   */
  final Object key;
  private final DiffModelProvider reader;
  final ComparePreview callback;
  private final DiffOptions options;
  private final ProgressListener progressListener;
  final ScrollTarget defaultAction;

  public ComparePreviewTask(Object key, DiffModelProvider reader, ComparePreview callback, DiffOptions options, ProgressListener listener, ScrollTarget defaultAction) {
    this.key = key;
    this.reader = reader;
    this.callback = callback;
    this.options = options;
    this.progressListener = listener;
    this.defaultAction = defaultAction;
  }

  public String getName() {
    return "Compare-Preview";
  }

  /**
   * The progress listener is always reset to null in finally, whether the run succeeds, is
   * cancelled or fails.
   */
  public void execute(@NotNull Cancellable context) {
    run(context);
  }

  public void run(@NotNull Cancellable context) {
    // The theme is reported before any work starts, so progress shows even while the session
    // opens.
    progressListener.onProgress(reader.getTheme());
    try {
      runComparison(context);
    }
    catch (DiffException cancelled) {
      // A cancel ends the run quietly on the UI side, with no error shown and nothing logged.
      Fonts.runLater(new CancelledNotifier(this));
    }
    catch (Throwable failed) {
      // Any other failure is logged and reported here. It never propagates to the task runner.
      LOG.error("", failed);
      Fonts.runLater(new ErrorNotifier(this, failed));
    }
    finally {
      progressListener.onProgress(null);
    }
  }

  private void runComparison(@NotNull Cancellable context) throws IOException, ProgressException {
    ComparedFileContents comparison;
    try {
      // Cancellation while opening the session returns silently, without posting any notifier.
      comparison = reader.createSession(context);
    }
    catch (CancelledException cancelled) {
      return;
    }

    if (comparison == null) {
      // A null session shows the no-result state instead of an empty diff.
      Fonts.runLater(new NoResultNotifier(this));
      return;
    }

    // Lines are taken only when the isBinary check is true; otherwise that side is null and the
    // comparison yields no changes.
    List leftLines = comparison.isLeftBinary() ? comparison.getLeftLines() : null;
    List rightLines = comparison.isRightBinary() ? comparison.getRightLines() : null;
    // CancelCheck ties the diff's cancel checks to this task's context.
    DiffData data = compare(leftLines, comparison.isLeftLoaded(), rightLines, comparison.isRightLoaded(), options, new CancelCheck(this, context));
    Fonts.runLater(new ResultNotifier(this, data));
  }

  /**
   * Maps each line to its interned index; an empty list gives an empty array.
   */
  private static int[] toIndices(List lines, IdInterner dict) {
    int[] indices = new int[lines.size()];
    for (int i = 0; i < lines.size(); i++) {
      indices[i] = dict.idOf(lines.get(i));
    }

    return indices;
  }
}
