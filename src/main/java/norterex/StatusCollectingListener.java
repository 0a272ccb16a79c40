package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects paths from the given set that need staging; duplicate reports for one path are ignored
 * after the first.
 */
final class StatusCollectingListener implements FileStatusListener {
	private final Set pendingPaths;
	private final List collectedPaths;

	public StatusCollectingListener(final Collection paths, final List collectedPaths) {
		this.pendingPaths = new HashSet(paths);
		this.collectedPaths = collectedPaths;
	}

	public void onFileStatus(final @NotNull FileStatusEntry status) {
		final VfsPath path = status.getPath();
		if(!pendingPaths.remove(path)) {
			return;
		}
		final IndexInfo svnSubmoduleInfo = status.getIndexInfo();
		final IndexStatus submoduleStatus = svnSubmoduleInfo != null ? svnSubmoduleInfo.getStatus() : null;
		final WorkingTreeState fileState = status.getWorkingTreeInfo().getState();
		// A path already removed from the index and missing on disk needs no further staging.
		if(submoduleStatus == IndexStatus.REMOVED && fileState == WorkingTreeState.MISSING) {
			return;
		}
		if(!WorkingTreeState.isClean(fileState)) {
			collectedPaths.add(path);
		}
	}

	public void onChange(final @NotNull ChangeEntry change, final @NotNull PathScope scope) {
		final VfsPath path = change.getPath();
		if(!this.pendingPaths.remove(path)) {
			return;
		}
		final FileState fileState = change.getState();
		// Only untracked or missing changes are collected here; other states are treated as
		// needing no staging.
		if(fileState != FileState.UNTRACKED && fileState != FileState.MISSING) {
			return;
		}
		this.collectedPaths.add(path);
	}

	public String describe(final VfsPath path) {
		return null;
	}

	public boolean isIgnoringSubmodules() {
		return false;
	}
}
