package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules that a repository's .gitmodules and .gitsvnextmodules files define, by their
 * paths in the work tree. A missing or unreadable file defines none.
 */
public final class ModuleDefinitions {
    @NotNull
    private final List definitions;

    private ModuleDefinitions(@NotNull List definitions) {
        this.definitions = definitions;
    }

    /**
     * Reads the .gitmodules and .gitsvnextmodules files of the repository's working tree.
     */
    @NotNull
    public static ModuleDefinitions load(@NotNull ProjectContext repository) {
        List definitions = new ArrayList();
        // Entries of .gitmodules are added first, so find returns them ahead of an SVN definition
        // at the same path.
        for (Iterator it = GitModulesFile.load(SubmoduleSource.of(repository), null).getEntries().iterator(); it.hasNext();) {
            GitModuleEntry entry = (GitModuleEntry) it.next();
            definitions.add(new ModuleDefinition(entry.getPath(), entry.getUrl()));
        }
        // The SVN submodules of .gitsvnextmodules, with the URL as that file gives it.
        for (Iterator it = SvnSubmodules.load(SubmoduleSource.of(repository), null).getEntries().iterator(); it.hasNext();) {
            SvnSubmoduleEntry entry = (SvnSubmoduleEntry) it.next();
            definitions.add(new SvnModuleDefinition(entry.getPath(), entry.getDefinition().getRelativeUrl()));
        }
        // Wrapped unmodifiable, so the list cannot be changed through this object after load.
        return new ModuleDefinitions(Collections.unmodifiableList(definitions));
    }

    /**
     * The definition of the submodule at the path, or null where the file defines none there.
     */
    @Nullable
    public ModuleDefinition find(@NotNull VfsPath path) {
        // A linear scan in load order: the first definition at an equal path wins, and later
        // duplicates are never returned.
        for (Iterator it = definitions.iterator(); it.hasNext();) {
            ModuleDefinition definition = (ModuleDefinition) it.next();
            if (definition.getPath().equals(path)) {
                return definition;
            }
        }
        return null;
    }
}
