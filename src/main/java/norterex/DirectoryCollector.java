package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * An entry visitor to collect directories.
 */
public class DirectoryCollector extends AttributeFileVisitor {

    private final Set paths;
    private final boolean topLevelOnly;
    private String basePattern;

    public DirectoryCollector(String definitionPath, boolean topLevelOnly) {
        super(definitionPath);
        this.topLevelOnly = topLevelOnly;
        this.paths = new HashSet();
        this.basePattern = definitionPath;
    }

    @Override
    public boolean matchesDirectory(AttributeFile nodeRef) {
        // Only files whose paths match the base pattern are visited.
        return PathUtil.matchesPath(this.basePattern, nodeRef.getPath(), false);
    }

    @Override
    public boolean visitEntry(AttributeFile nodeRef, PathEntry lineRef) {
        IgnorePattern pattern = lineRef.getPattern();

        // Only non-negated lines with a full path that match all parents are used.
        if (pattern != null && !pattern.isBasenameOnly() && pattern.matchesAllParents() && !pattern.isNegated()) {
            String directoryPat;
            try {
                directoryPat = compilePattern(pattern.getParentPath());
            }
            catch (RepositoryException e) {
                return true;
            }

            if (PathUtil.matchesPath(directoryPat, this.basePattern, false)) {
                // topLevelOnly keeps only the parent directory; otherwise the line's own name is
                // appended.
                String path = this.topLevelOnly ? directoryPat : directoryPat + "/" + pattern.getName();
                if (!PathUtil.matchesPath(path, this.basePattern, true)) {
                    return true;
                }

                String childPath = PathUtil.getChild(path, this.basePattern);
                // An empty child, which is the base itself, is not collected.
                if (childPath.length() > 0) {
                    this.paths.add(childPath);
                }
            }

            return true;
        }
        else {
            return true;
        }
    }

    @Override
    public void enterDirectory(AttributeFile attributesFile) {
        String unresolved = this.basePattern;
        // The base pattern is resolved against each entered file, so it changes as the walk
        // descends.
        this.basePattern = PathUtil.resolvePath(attributesFile.getPath(), this.basePattern);
        if (this.basePattern == null && unresolved.equals(attributesFile.getPath())) {
            this.basePattern = "";
        }

        LogHolder.checkNotNull(this.basePattern);
    }

    @Override
    public void leaveDirectory(AttributeFile file) {
    }

    @Override
    public void enterTree(FileList fileList) {
    }

    @Override
    public void leaveTree(FileList fileList) {
    }

    public Set getPaths() {
        return this.paths;
    }
}
