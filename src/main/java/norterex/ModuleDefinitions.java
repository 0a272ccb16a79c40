package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules that a repository's .gitmodules file defines, by their paths in the work tree. A
 * missing or unreadable file defines none.
 */
public final class ModuleDefinitions {
    @NotNull
    private final List definitions;

    private ModuleDefinitions(@NotNull List definitions) {
        this.definitions = definitions;
    }

    /**
     * Reads the .gitmodules file of the repository's working tree.
     */
    @NotNull
    public static ModuleDefinitions load(@NotNull ProjectContext repository) {
        List definitions = new ArrayList();
        for (Iterator it = GitModulesFile.load(SubmoduleSource.of(repository), null).getEntries().iterator(); it.hasNext();) {
            GitModuleEntry entry = (GitModuleEntry) it.next();
            definitions.add(new ModuleDefinition(entry.getPath(), entry.getUrl()));
        }
        return new ModuleDefinitions(Collections.unmodifiableList(definitions));
    }

    /**
     * The definition of the submodule at the path, or null where the file defines none there.
     */
    @Nullable
    public ModuleDefinition find(@NotNull VfsPath path) {
        for (Iterator it = definitions.iterator(); it.hasNext();) {
            ModuleDefinition definition = (ModuleDefinition) it.next();
            if (definition.getPath().equals(path)) {
                return definition;
            }
        }
        return null;
    }
}
