package norterex;

import java.util.List;
import java.util.Map;

/**
 * Passes results on to the UI thread, but only for the task that is still the controller's current
 * one.
 */
class DiffResultHandler implements BlockCallback {
	final DiffController owner;

	DiffResultHandler(final DiffController owner) {
		this.owner = owner;
	}

	@Override
	public void onBlocksChanged(final List<SequenceSpan> blocks, final CompareBlockBuilder task) {
		this.onBlocksMapped(blocks, null, task);
	}

	@Override
	public void onBlocksMapped(final List<SequenceSpan> blocks,
			final Map<Integer, List<DiffBlock>> fineDiffs, final CompareBlockBuilder task) {
		synchronized (this) {
			// A newer startDiff has replaced this task, so its results are dropped.
			if (this.owner.currentTask != task) {
				return;
			}
		}

		Fonts.runOnDisplay(new DiffApplyTask(this, task, blocks, fineDiffs));
	}
}
