package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Completes local paths in the URL field. Only relative paths starting with "../" without
 * backslashes get suggestions.
 */
final class LocalRepositoryChooser extends TextDecorator {

    LocalRepositoryChooser(PathMapper pathMapper, boolean use) {
        super(pathMapper, use);
    }

    @Override
    public List complete(String path, int maxCount) {
        // Any other input, including absolute paths, gets an empty list, so completion then offers
        // nothing.
        if (path.startsWith("../") && !StringUtil.contains(path, '\\')) {
            List list = super.complete(path, maxCount);
            if (list != null) {
                return list;
            }
        } else {
            List list = Collections.emptyList();
            if (list != null) {
                return list;
            }
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    @Override
    protected boolean isAcceptable(File directory) {
        // A folder counts as a repository only if it holds a ".git/config" file; bare repositories
        // are therefore filtered out.
        return !new File(directory, ".git/config").isFile();
    }

}
