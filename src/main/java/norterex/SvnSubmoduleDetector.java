package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which paths of a working tree are SVN submodules, as the .gitsvnextmodules file of the
 * working tree defines them. Paths are relative to the working tree root.
 */
public final class SvnSubmoduleDetector {
    @NotNull
    private final VfsPath submoduleFile;
    @NotNull
    private final Set submodulePaths;

    private SvnSubmoduleDetector(@NotNull VfsPath submoduleFile, @NotNull Set submodulePaths) {
        this.submoduleFile = submoduleFile;
        this.submodulePaths = submodulePaths;
    }

    /**
     * Reads the definitions of the working tree; a missing or unreadable file defines none.
     */
    @NotNull
    public static SvnSubmoduleDetector create(@NotNull File workingTree, @NotNull LocalGitRepository repository) {
        // The file is looked up only in the root of the working tree.
        File file = new File(workingTree, SubmoduleList.FILE_NAME);
        Set paths = new HashSet();
        // A missing file is not an error and logs nothing; only a file that fails to read or parse
        // is logged.
        if (file.isFile()) {
            try {
                SubmoduleList list = new SubmoduleList();
                list.parse(Files.readAllBytes(file.toPath()), "UTF-8");
                for (Iterator it = list.iterator(); it.hasNext();) {
                    // Stored as VfsPath, so isSubmodule matches only paths created from the same
                    // relative form.
                    paths.add(VfsPath.create(((SubmoduleEntry) it.next()).getPath()));
                }
            } catch (Exception e) {
                // An unreadable or malformed file (parse throws VcsException unchecked) defines no
                // submodules.
                LogHolder.getLogger().warn("Cannot read " + file + " of " + repository.getWorkTree() + ": " + e.getMessage());
            }
        }
        // The file is reported relative to the working tree root, like the submodule paths, and
        // not as the absolute file that was read.
        return new SvnSubmoduleDetector(VfsPath.create(SubmoduleList.FILE_NAME), paths);
    }

    /**
     * The path of the file that defines the SVN submodules.
     */
    @NotNull
    public VfsPath getSubmoduleFile() {
        return submoduleFile;
    }

    /**
     * An exact match only: a path inside a submodule is not itself reported as one.
     */
    public boolean isSubmodule(@NotNull VfsPath path) {
        return submodulePaths.contains(path);
    }
}
