package norterex;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Counts every reported entry but prints only those that are not clean in the index or in the work
 * tree.
 */
final class ScanListener implements StatusListener {
    final int[] counter;
    final PrintStream out;
    final List pending;
    final File directory;

    ScanListener(int[] counter, PrintStream out, List pending, File directory) {
        this.counter = counter;
        this.out = out;
        this.pending = pending;
        this.directory = directory;
    }

    @Override
    public void printEntry(@NotNull FileStatusEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.counter[0]++;
            IndexStatus staged = entry.getIndexStatus();
            WorkingTreeInfo unstaged = entry.getWorkTreeStatus();
            // A missing work tree status counts as not clean and is printed with a blank second
            // column.
            if (!IndexStates.isClean(staged) || unstaged == null || unstaged.getState() != WorkingTreeState.UNCHANGED) {
                char stagedChar = staged != null ? staged.getSymbol() : ' ';
                char unstagedChar = unstaged != null ? unstaged.getState().getSymbol() : ' ';
                this.out.println("  " + stagedChar + " " + unstagedChar + "   " + entry.getPath());
            }

        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getPrefix(VfsPath localRoot) {
        return null;
    }

    public void onFile(@NotNull DirectoryEntry file, @NotNull Depth revision) {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (revision == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // Nested repositories are queued relative to the directory being scanned so they get
            // their own scan.
            if (EntryKinds.isRepository(file.getKind())) {
                this.pending.add(new File(this.directory, file.getPath().getRelativePath()));
            }

        }
    }
}
