package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the paths of untracked entries into the caller's list; every other status is ignored.
 * It never reports cancellation itself.
 */
class UntrackedFileCollector implements WalkListener {

    final List files;
    final StashSaveJob job;

    UntrackedFileCollector(StashSaveJob job, List files) {
        this.job = job;
        this.files = files;
    }

    public void onEntry(@NotNull FileInfo entry) {
        if (entry.getStatus().getType() == ChangeStatus.UNTRACKED) {
            files.add(entry.getPath());
        }
    }

    public String getLabel(VfsPath path) {
        return null;
    }

    public boolean isCancelled() {
        return false;
    }

    public void onFinished(@NotNull WalkState state, @NotNull Depth depth) {
    }
}
