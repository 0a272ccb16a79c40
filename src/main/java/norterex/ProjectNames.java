package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Proposes names of new projects.
 */
public final class ProjectNames {
    private ProjectNames() {
    }

    /**
     * The name of the directory a new project is made for (for a file system root, its path). A
     * name that a stored project already shows, i.e. the name of one of its working trees, gets a
     * number appended: "repo (2)", "repo (3)" and so on.
     */
    @NotNull
    public static String defaultName(@NotNull ProjectList projects, @NotNull File directory) {
        // For a file system root such as "/", getName is empty, so the whole path serves as the
        // base.
        String base = directory.getName().length() > 0 ? directory.getName() : directory.getPath();
        Set<String> taken = new HashSet<String>();
        for (CloneHolder project : projects.getClones()) {
            for (Object tree : project.getWorkingTreeSet().getFiles()) {
                taken.add(((File) tree).getName());
            }
        }
        String name = base;
        // Numbering starts at 2 and skips every taken name. With "repo" and "repo (2)" taken, the
        // result is "repo (3)". Only the last element of each working tree path is compared.
        for (int index = 2; taken.contains(name); index++) {
            name = base + " (" + index + ")";
        }
        return name;
    }
}
