package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Passes flow handle activations on to the pair sync, casting to Document and then to Change.
 */
final class AcceleratorTableRow extends PairSynchronizer implements FlowHandleListener {
  public AcceleratorTableRow(final @NotNull MergePane pane0, final @NotNull MergePane pane1, final @NotNull FocusTracker focusTracker,
                             final @NotNull FontSettings fontSettings) {
    super(pane0, pane1, focusTracker, fontSettings);
  }

  public void update(final Document change1, final Document change2, final boolean flush) {
    // Both arguments must be Change instances at runtime or the casts throw.
    syncChanges((Change)change1, (Change)change2, flush);
  }

  public void onHandleActivated(final Object change1, final Object change2, final boolean flush) {
    update((Document)change1, (Document)change2, flush);
  }
}
