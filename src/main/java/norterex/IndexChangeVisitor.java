package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Marks a parent directory as changed when a file's state differs from the index, or when the file
 * is absent from the index and neither IGNORED nor CLEAN.
 */
final class IndexChangeVisitor implements ChangeMatcher<ModelBase> {
    final Map remaining;
    final Set changed;

    IndexChangeVisitor(Map remaining, Set changed) {
        this.remaining = remaining;
        this.changed = changed;
    }

    public boolean matches(ModelBase repo, Collection relevantChanges, Collection allChanges, ModelBase origin) {
        for (Iterator it = relevantChanges.iterator(); it.hasNext();) {
            ChangeEntry summary = (ChangeEntry) it.next();

            VfsPath file = summary.getPath();
            // Removing the entry here leaves only the entries that were never matched, for the
            // caller to handle.
            FileState described = (FileState) remaining.remove(summary.getNode(false).getPath());

            if (described != null) {
                if (!FileState.sameState(summary.getState(), described)) {
                    changed.add(file.getParent());
                }
            } else {
                ChangeKind kind = summary.getKind();

                if (kind != ChangeKind.IGNORED && kind != ChangeKind.CLEAN) {
                    changed.add(file.getParent());
                }
            }
        }

        return true;
    }
}
